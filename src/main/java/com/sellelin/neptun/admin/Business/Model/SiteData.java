/*
 * One entry of DateResponse's data list. Gson fills site_id, site_name and total_cost into
 * Strings, so the total stays text and must be parsed before any arithmetic.
 */
package com.sellelin.neptun.admin.Business.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SiteData {

    @SerializedName("site_id")
    @Expose
    private String siteId;

    @SerializedName("site_name")
    @Expose
    private String siteName;

    @SerializedName("total_cost")
    @Expose
    private String totalCost;

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getTotalCost() {
        return totalCost;
    }
}
