/*
 * Holds a day total and a month total of statistics as text, read from and written to the JSON
 * keys total_statistics_day and total_statistics_month.
 */
package com.sellelin.neptun.admin.Business.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("total_statistics_day")
    @Expose
    private String totalStatisticsDay;
    @SerializedName("total_statistics_month")
    @Expose
    private String totalStatisticsMonth;

    public String getTotalStatisticsDay() {
        return totalStatisticsDay;
    }

    public void setTotalStatisticsDay(String totalStatisticsDay) {
        this.totalStatisticsDay = totalStatisticsDay;
    }

    public String getTotalStatisticsMonth() {
        return totalStatisticsMonth;
    }

    public void setTotalStatisticsMonth(String totalStatisticsMonth) {
        this.totalStatisticsMonth = totalStatisticsMonth;
    }

}
