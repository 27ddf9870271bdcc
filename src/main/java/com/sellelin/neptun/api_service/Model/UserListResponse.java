/*
 * Gson maps the "data" array straight into UserEntity objects, the type that
 * UserDao.insertUserList stores. error and message stay null unless present, and ManagerUserList
 * reuses this class unchanged.
 */
package com.sellelin.neptun.api_service.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sellelin.neptun.database.user.UserEntity;

import java.util.List;

public class UserListResponse {

    @SerializedName("data")
    @Expose
    private List<UserEntity> userEntities;

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("message")
    @Expose
    private String message;

    public List<UserEntity> getUserEntities() {
        return userEntities;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
