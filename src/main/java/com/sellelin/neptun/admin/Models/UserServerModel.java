/*
 * A request body that callers fill only through setters. Gson serializes the private fields by
 * reflection, so no getters are needed. Every field is a String, including role_id and site_id. A
 * field that is never set stays null, and Gson's default configuration leaves it out of the JSON.
 */
package com.sellelin.neptun.admin.Models;

/**
 * A user as it is sent to api/register and api/update_user. Under Gson's default naming these
 * field names are the JSON keys.
 */
public class UserServerModel {
    private String name;
    private String username;
    private String email;
    private String mobile;
    private String password;
    private String c_password;
    private String role_id;
    private String site_id;
    private String created_at;

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setC_password(String c_password) {
        this.c_password = c_password;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
