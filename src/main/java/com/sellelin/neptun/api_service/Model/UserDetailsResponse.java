/*
 * Gson fills five Strings from the user-details answer. Role and site ids arrive as text, so
 * checks against "1", "2" or "3" are string comparisons. error and message stay null unless the
 * body carries them, so the same type can also hold an error reply.
 */
package com.sellelin.neptun.api_service.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user: role "1" admin, "2" supervisor, "3" manager, and the site.
 */
public class UserDetailsResponse {

    @SerializedName("role_id")
    @Expose
    private String roleId;

    @SerializedName("site_id")
    @Expose
    private String siteId;

    @SerializedName("site_name")
    @Expose
    private String siteName;

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("message")
    @Expose
    private String message;

    public String getRoleId() {
        return roleId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
