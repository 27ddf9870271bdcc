/*
 * Holds one vehicle in/out record as a table row. Its public fields are read and written directly
 * by the DAO, and getters and setters expose the same fields. Costs and duration are kept as text,
 * the entry time as a nullable count of milliseconds, and the sync state as a boolean stored as 0
 * or 1.
 */
package com.sellelin.neptun.database.vehicle_in_out;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class InOutEntity {


    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "in_out_id")
    public int inOutId;

    @ColumnInfo(name = "unique_id")
    public String uniqueId;


    @ColumnInfo(name = "v_number")
    public String vNumber;

    @ColumnInfo(name = "v_type")
    public String vType;

    /**
     * Nullable so an unknown entry time stays null through a save and reload rather than turning
     * into 0.
     */
    @ColumnInfo(name = "in_date_time")
    public Long inDateTimeInMiliSec;

    @ColumnInfo(name = "primary_cost")
    public String primaryCost;

    @ColumnInfo(name = "addition_cost")
    public String additionCost;


    @ColumnInfo(name = "duration")
    public String duration;

    @ColumnInfo(name = "total_cost")
    public String totalCost;


    /**
     * Stored as 1 for true and 0 for false.
     */
    @ColumnInfo(name = "is_synced")
    public boolean isSynced;


    /**
     * Lists every field for logging; a null text field prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "InOutEntity{" +
                "inOutId=" + inOutId +
                ", uniqueId='" + uniqueId + '\'' +
                ", vNumber='" + vNumber + '\'' +
                ", vType='" + vType + '\'' +
                ", inDateTimeInMiliSec=" + inDateTimeInMiliSec +
                ", primaryCost='" + primaryCost + '\'' +
                ", additionCost='" + additionCost + '\'' +
                ", duration='" + duration + '\'' +
                ", totalCost='" + totalCost + '\'' +
                ", isSynced=" + isSynced +
                '}';
    }

    public int getInOutId() {
        return inOutId;
    }

    public void setInOutId(int inOutId) {
        this.inOutId = inOutId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getvNumber() {
        return vNumber;
    }

    public void setvNumber(String vNumber) {
        this.vNumber = vNumber;
    }

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    public Long getInDateTimeInMiliSec() {
        return inDateTimeInMiliSec;
    }

    public void setInDateTimeInMiliSec(Long inDateTimeInMiliSec) {
        this.inDateTimeInMiliSec = inDateTimeInMiliSec;
    }

    public String getPrimaryCost() {
        return primaryCost;
    }

    public void setPrimaryCost(String primaryCost) {
        this.primaryCost = primaryCost;
    }

    public String getAdditionCost() {
        return additionCost;
    }

    public void setAdditionCost(String additionCost) {
        this.additionCost = additionCost;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public boolean isSynced() {
        return isSynced;
    }

    /**
     * The setter is named for the property synced while the getter is isSynced; both act on the
     * same field.
     */
    public void setSynced(boolean synced) {
        isSynced = synced;
    }
}
