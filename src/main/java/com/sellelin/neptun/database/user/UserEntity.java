/*
 * Room entity for one user, filled by Gson from the server's user list and stored as a row of its
 * own table keyed by id. Role and site ids are kept as text, so role lookups match strings such as
 * "2" or "3", not numbers.
 */
package com.sellelin.neptun.database.user;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A user as the server lists it; Gson reads the field names as the JSON keys.
 */
@Entity
public class UserEntity {

    /**
     * The key is a public field with a getter but no setter, so Room and Gson write it directly.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    public int id;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "username")
    private String username;

    @ColumnInfo(name = "email")
    private String email;

    @ColumnInfo(name = "mobile")
    private String mobile;

    /**
     * "1" admin, "2" supervisor, "3" manager.
     */
    @ColumnInfo(name = "role_id")
    private String role_id;

    /**
     * Ties a user to a site by its id as text; a manager's users share the manager's site id.
     */
    @ColumnInfo(name = "site_id")
    private String site_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }
}
