/*
 * Room row for a site: an id the database assigns, plus a name and a parking space, both stored as
 * text. The id field is public, while the other two fields are reached through their accessors.
 * The DAO implementation writes and reads rows that way.
 */
package com.sellelin.neptun.database.site;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SiteEntity {

    /**
     * Long rather than long, so a new entity has a null id and SQLite assigns one on insert.
     * Entities read by getAll carry their stored id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "site_id")
    public Long site_id;
    @ColumnInfo(name = "site_name")
    private String site_name;

    /**
     * Stored as a String, so the column holds whatever text is set and no numeric range is
     * checked.
     */
    @ColumnInfo(name = "parking_space")

    private String parking_space;

    @Override
    public String toString() {
        return "SiteEntity{" +
                "site_id=" + site_id +
                ", site_name='" + site_name + '\'' +
                ", parking_space='" + parking_space + '\'' +
                '}';
    }

    public Long getSite_id() {
        return site_id;
    }

    public void setSite_id(Long site_id) {
        this.site_id = site_id;
    }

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
}
