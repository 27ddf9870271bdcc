package com.sellelin.neptun.admin.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer to adding or updating a user or site, and to logging out. error names the fields
 * the server refused, each with its messages.
 */
public class UserAddResponse {

    @SerializedName("response")
    @Expose
    private String response;

    @SerializedName("success")
    @Expose
    private String success;

    @SerializedName("error")
    @Expose
    private Error error;

    @SerializedName("message")
    @Expose
    private String message;

    public String getResponse() {
        return response;
    }

    public String getSuccess() {
        return success;
    }

    public Error getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public static class Error {

        @SerializedName("email")
        @Expose
        private List<String> email;
        @SerializedName("username")
        @Expose
        private List<String> username;

        public List<String> getEmail() {
            return email;
        }

        public List<String> getUsername() {
            return username;
        }
    }
}
