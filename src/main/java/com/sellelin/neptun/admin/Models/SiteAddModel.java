/*
 * Carries the data for adding a site: a name, a parking space value and a list of
 * SiteVehicleStandard entries, all stored as given with plain getters and setters and no checks.
 */
package com.sellelin.neptun.admin.Models;

import java.util.List;

public class SiteAddModel {
    private String site_name ;
    private  String parking_space ;
    /**
     * The setter keeps the list it is passed and the getter returns that same list, so later
     * changes to it show in this model; it stays null until set.
     */
    private List<SiteVehicleStandard> site_vehicle_standard ;

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getParking_space() {
        return parking_space;
    }

    public void setParking_space(String parking_space) {
        this.parking_space = parking_space;
    }

    public List<SiteVehicleStandard> getSite_vehicle_standard() {
        return site_vehicle_standard;
    }

    public void setSite_vehicle_standard(List<SiteVehicleStandard> site_vehicle_standard) {
        this.site_vehicle_standard = site_vehicle_standard;
    }
}
