/*
 * Gson fills data with SiteData entries, each holding a site's id, name and total cost.
 */
package com.sellelin.neptun.admin.Business.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DateResponse {

    @SerializedName("data")
    @Expose
    private List<SiteData> data;

    public List<SiteData> getData() {
        return data;
    }
}
