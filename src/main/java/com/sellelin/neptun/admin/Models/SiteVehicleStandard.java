/*
 * Describes one vehicle standard of a site: an id, a name, a vehicle type, a primary cost and
 * hour, and an additional cost and hour, all kept unvalidated with plain getters and setters.
 */
package com.sellelin.neptun.admin.Models;

public class SiteVehicleStandard {


    /**
     * Every value here, including the id and the cost and hour figures, is a String, so callers
     * must parse numbers themselves, and any field never set reads as null.
     */
    private String site_vehicle_standard_id ;
    private  String site_vehicle_standard_name ;
    /**
     * No method in this class combines or checks the cost and hour fields against each other; each
     * is stored and returned exactly as set.
     */
    private String primary_cost ;
    private String primary_hour ;
    private String additional_cost ;
    private String vehicle_type ;
    private String additional_hour ;

    public String getSite_vehicle_standard_id() {
        return site_vehicle_standard_id;
    }

    public void setSite_vehicle_standard_id(String site_vehicle_standard_id) {
        this.site_vehicle_standard_id = site_vehicle_standard_id;
    }

    public String getSite_vehicle_standard_name() {
        return site_vehicle_standard_name;
    }

    public void setSite_vehicle_standard_name(String site_vehicle_standard_name) {
        this.site_vehicle_standard_name = site_vehicle_standard_name;
    }

    public String getPrimary_cost() {
        return primary_cost;
    }

    public void setPrimary_cost(String primary_cost) {
        this.primary_cost = primary_cost;
    }

    public String getPrimary_hour() {
        return primary_hour;
    }

    public void setPrimary_hour(String primary_hour) {
        this.primary_hour = primary_hour;
    }

    public String getAdditional_cost() {
        return additional_cost;
    }

    public void setAdditional_cost(String additional_cost) {
        this.additional_cost = additional_cost;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getAdditional_hour() {
        return additional_hour;
    }

    public void setAdditional_hour(String additional_hour) {
        this.additional_hour = additional_hour;
    }
}
