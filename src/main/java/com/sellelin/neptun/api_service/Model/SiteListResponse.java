package com.sellelin.neptun.api_service.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sellelin.neptun.database.vehicle_price.VehiclePriceEntity;

import java.util.List;

/**
 * The vehicle standards of all sites. Error bodies are read with it too, for their message.
 */
public class SiteListResponse {

    @SerializedName("data")
    @Expose
    private List<VehiclePriceEntity> vehiclePriceEntityList;

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("message")
    @Expose
    private String message;

    public List<VehiclePriceEntity> getVehiclePriceEntityList() {
        return vehiclePriceEntityList;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
