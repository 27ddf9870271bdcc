/*
 * Holds token_type and access_token from a token response as Strings; each getter returns null
 * when its key is absent.
 */
package com.sellelin.neptun.api_service.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OauthResponse {

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
