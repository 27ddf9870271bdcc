/*
 * Mutable holder for the details gathered for a new site: name, address, parking total, manager
 * list, vehicle cost entities and a QR-code flag. Each one is read and written through its own
 * getter and setter, with no checks or conversion.
 */
package com.sellelin.neptun.admin.add_site;

import androidx.annotation.NonNull;

import com.sellelin.neptun.database.site_cost_vehicle.SiteVehicleEntity;

import java.util.List;

public class AddSiteStructure {

    private String siteName;
    private String siteAddress;
    /**
     * Kept as text rather than a number; nothing here parses it, so any string, empty or null, is
     * stored as given.
     */
    private String totalNumberOfParking;
    /**
     * Both list setters store the caller's reference without copying, so later changes to that
     * list show through the getter.
     */
    private List<String> managerList;
    private List<SiteVehicleEntity> siteVehicleEntityList;
    /**
     * Text rather than a boolean; no value is checked here.
     */
    private String isQrCodeAvailable;

    @Override
    @NonNull
    public String toString() {
        // String concatenation prints null fields as the word null and prints each list through
        // its own toString.
        return "AddSiteStructure{" +
                "siteName='" + siteName + '\'' +
                ", siteAddress='" + siteAddress + '\'' +
                ", totalNumberOfParking='" + totalNumberOfParking + '\'' +
                ", managerList=" + managerList +
                ", siteVehicleEntityList=" + siteVehicleEntityList +
                ", isQrCodeAvailable='" + isQrCodeAvailable + '\'' +
                '}';
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getTotalNumberOfParking() {
        return totalNumberOfParking;
    }

    public void setTotalNumberOfParking(String totalNumberOfParking) {
        this.totalNumberOfParking = totalNumberOfParking;
    }

    public List<String> getManagerList() {
        return managerList;
    }

    public void setManagerList(List<String> managerList) {
        this.managerList = managerList;
    }

    public List<SiteVehicleEntity> getSiteVehicleEntityList() {
        return siteVehicleEntityList;
    }

    public void setSiteVehicleEntityList(List<SiteVehicleEntity> siteVehicleEntityList) {
        this.siteVehicleEntityList = siteVehicleEntityList;
    }

    public String getIsQrCodeAvailable() {
        return isQrCodeAvailable;
    }

    public void setIsQrCodeAvailable(String isQrCodeAvailable) {
        this.isQrCodeAvailable = isQrCodeAvailable;
    }
}
