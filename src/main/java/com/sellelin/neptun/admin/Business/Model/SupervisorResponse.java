/*
 * Gson reads the "data" array into VendorData entries; getData returns null when the key is
 * absent.
 */
package com.sellelin.neptun.admin.Business.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SupervisorResponse {

    @SerializedName("data")
    @Expose
    private List<VendorData> data;

    public List<VendorData> getData() {
        return data;
    }
}
