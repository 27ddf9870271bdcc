/*
 * Gson fills the list from the JSON "data" key. getData returns it as parsed, or null when the key
 * is missing.
 */
package com.sellelin.neptun.admin.Business.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * data[0] holds today's total, data[1] this month's.
 */
public class MainDataResponse {

    @SerializedName("data")
    @Expose
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }
}
