/*
 * Describes one vehicle price row that serves both as a table row and as a target for Gson JSON
 * parsing. The SerializedName keys give the JSON field names, while the table columns take the
 * Java field names, except the key, which is named site_vehicle_standard_id. Every price, hour and
 * site field is kept as text. The DAO reads and writes the private fields only through the getters
 * and setters.
 */
package com.sellelin.neptun.database.vehicle_price;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity
public class VehiclePriceEntity {

    /**
     * Boxed so that a null id lets SQLite assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "site_vehicle_standard_id")
    public Long vehicleId;


    @SerializedName("site_vehicle_standard_name")
    private String vehicleStandardName;

    /**
     * Lists every field; a null text field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "VehiclePriceEntity{" +
                "vehicleId=" + vehicleId +
                ", vehicleStandardName='" + vehicleStandardName + '\'' +
                ", PrimaryCost='" + PrimaryCost + '\'' +
                ", primaryHour='" + primaryHour + '\'' +
                ", additionalCost='" + additionalCost + '\'' +
                ", additionalHour='" + additionalHour + '\'' +
                ", siteId='" + siteId + '\'' +
                ", siteName='" + siteName + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                '}';
    }

    @SerializedName("vehicle_type")
    private String vehicleType;


    /**
     * The capitalized field name is also the column name, PrimaryCost, so the insert SQL and the
     * cursor lookup use that exact spelling.
     */
    @SerializedName("primary_cost")
    private String PrimaryCost;

    @SerializedName("primary_hour")
    private String primaryHour;

    @SerializedName("additional_cost")
    private String additionalCost;

    @SerializedName("additional_hour")
    private String additionalHour;

    @SerializedName("site_id")
    private String siteId;

    @SerializedName("site_name")
    private String siteName;

    public Long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getPrimaryCost() {
        return PrimaryCost;
    }

    /**
     * The parameter and the field differ only in case, so the assignment needs no this.
     */
    public void setPrimaryCost(String primaryCost) {
        PrimaryCost = primaryCost;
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

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getVehicleStandardName() {
        return vehicleStandardName;
    }

    public void setVehicleStandardName(String vehicleStandardName) {
        this.vehicleStandardName = vehicleStandardName;
    }

}
