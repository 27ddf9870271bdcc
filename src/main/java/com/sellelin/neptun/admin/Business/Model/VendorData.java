/*
 * Gson fills name and total_cost from each element of SupervisorResponse's data array. Both stay
 * Strings, so the total is text, and either is null when absent.
 */
package com.sellelin.neptun.admin.Business.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One supervisor's business total at a site.
 */
public class VendorData {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("total_cost")
    @Expose
    private String totalCost;

    public String getName() {
        return name;
    }

    public String getTotalCost() {
        return totalCost;
    }
}
