package com.sellelin.neptun.admin.Business.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of the statistics and user-by-site requests: a date with its pattern ("%Y-%m-%d" or
 * "%Y-%m") and a site.
 */
public class DateModel {

    @SerializedName("date")
    @Expose
    private String date;

    @SerializedName("date_format")
    @Expose
    private String date_format;

    @SerializedName("site_id")
    @Expose
    private String site_id;

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate_format(String date_format) {
        this.date_format = date_format;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }
}
