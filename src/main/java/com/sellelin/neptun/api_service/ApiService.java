/*
 * Declares the REST endpoints as a Retrofit interface. Each method returns an RxJava Single that
 * emits one parsed response or an error. Every method except getOauthToken takes a header map, so
 * the caller chooses the headers for each request. getOauthToken sends form fields instead. The
 * paths are relative and resolve against the base URL of the Retrofit instance that creates this
 * interface.
 */
package com.sellelin.neptun.api_service;

import com.sellelin.neptun.admin.Business.Model.DateModel;
import com.sellelin.neptun.admin.Business.Model.DateResponse;
import com.sellelin.neptun.admin.Business.Model.MainDataResponse;
import com.sellelin.neptun.admin.Business.Model.ManagerUserList;
import com.sellelin.neptun.admin.Business.Model.SupervisorResponse;
import com.sellelin.neptun.admin.Models.SiteAddModel;
import com.sellelin.neptun.admin.Models.UserAddResponse;
import com.sellelin.neptun.admin.Models.UserServerModel;
import com.sellelin.neptun.api_service.Model.OauthResponse;
import com.sellelin.neptun.api_service.Model.SiteListResponse;
import com.sellelin.neptun.api_service.Model.UserDetailsResponse;
import com.sellelin.neptun.api_service.Model.UserListResponse;
import com.sellelin.neptun.database.site.SiteEntity;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiService {
    @GET("api/user_list")
    Single<UserListResponse> getUserList(@HeaderMap Map<String, String> headerMap);

    /**
     * The body is parsed directly into the Room entity type, so the response converter must map
     * the server's JSON onto SiteEntity's fields.
     */
    @GET("api/sites")
    Single<List<SiteEntity>> getAllSites(@HeaderMap Map<String, String> headerMap);

    @GET("api/site_list")
    Single<SiteListResponse> getSiteList(@HeaderMap Map<String, String> headerMap);


    @FormUrlEncoded
    @POST("api/login")
    Single<OauthResponse> getOauthToken(
            @Field("grant_type") String grant_type,
            @Field("client_id") String client_id,
            @Field("client_secret") String client_secret,
            @Field("username") String username,
            @Field("password") String password,
            @Field("scope") String scope,
            @Field("type") String type);


    @GET("api/user_detail")
    Single<UserDetailsResponse> getUserDetails(@HeaderMap Map<String, String> headerMap);

    @POST("api/register")
    Single<UserAddResponse> addUser(@HeaderMap Map<String, String> headerMap, @Body UserServerModel userServerModel);

    /**
     * Logout is a GET that carries only headers, and its reply reuses the UserAddResponse shape.
     */
    @GET("api/logout")
    Single<UserAddResponse> logout(@HeaderMap Map<String, String> headerMap);

    @POST("api/site_store")
    Single<UserAddResponse> addSite(@HeaderMap Map<String, String> headerMap, @Body SiteAddModel siteAddModel);

    /**
     * site_id is substituted, URL-encoded, for {id} in the path, and the body carries the new
     * values.
     */
    @PUT("api/site_update/{id}")
    Single<UserAddResponse> upDateSite(@HeaderMap Map<String, String> headerMap, @Path("id") String site_id, @Body SiteAddModel siteAddModel);

    @PUT("api/update_user/{id}")
    Single<UserAddResponse> upDateUser(@HeaderMap Map<String, String> headerMap, @Path("id") String id, @Body UserServerModel userServerModel);


    @GET("api/statistics_total")
    Single<MainDataResponse> getMainStats(@HeaderMap Map<String, String> headerMap);


    /**
     * The date-filtered statistics calls here and below send a DateModel as a POST body instead of
     * using query parameters.
     */
    @POST("api/statistics_total_site_wise")
    Single<DateResponse> getSiteWiseData(@HeaderMap Map<String, String> headerMap, @Body DateModel date);


    @POST("api/statistics_total_site_wise_supervisor_wise")
    Single<SupervisorResponse> getSupervisorWiseData(@HeaderMap Map<String, String> headerMap, @Body DateModel date);


    @POST("api/user_list_by_site_id")
    Single<ManagerUserList> getUserListBySiteId(@HeaderMap Map<String, String> headerMap, @Body DateModel date);

}
