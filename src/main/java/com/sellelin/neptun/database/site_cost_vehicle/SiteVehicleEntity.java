/*
 * A mutable holder with a getter and a setter for each of six String fields and no other logic.
 * Costs and hours stay text, so callers must parse them for arithmetic, and any field never set
 * reads as null. The fields correspond to the cost, hour and type columns of the
 * VehiclePriceEntity table. The class itself is not among AppDatabase's entities, so Room never
 * persists it.
 */
package com.sellelin.neptun.database.site_cost_vehicle;

/**
 * One vehicle standard's costs while a site is added or edited; it is not stored. svName is the
 * standard ("2", "4P", "4", "6", "8"), vehicle_type "1" commercial or "2" private.
 */
public class SiteVehicleEntity {
    private String svName;
    private String primaryCost;
    private String primaryHour;
    private String additionalCost;
    private String additionalHour;
    private String vehicle_type;

    public String getSvName() {
        return svName;
    }

    public void setSvName(String svName) {
        this.svName = svName;
    }

    public String getPrimaryCost() {
        return primaryCost;
    }

    public void setPrimaryCost(String primaryCost) {
        this.primaryCost = primaryCost;
    }

    public String getPrimaryHour() {
        return primaryHour;
    }

    public void setPrimaryHour(String primaryHour) {
        this.primaryHour = primaryHour;
    }

    public String getAdditionalCost() {
        return additionalCost;
    }

    public void setAdditionalCost(String additionalCost) {
        this.additionalCost = additionalCost;
    }

    public String getAdditionalHour() {
        return additionalHour;
    }

    public void setAdditionalHour(String additionalHour) {
        this.additionalHour = additionalHour;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }
}
