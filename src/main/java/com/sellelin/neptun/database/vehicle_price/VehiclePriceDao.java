/*
 * Declares storage for vehicle price rows: a replace-on-conflict insert of a list, a delete of
 * every row, and deferred reads of either all rows or the rows for one site id.
 */
package com.sellelin.neptun.database.vehicle_price;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface VehiclePriceDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertVehiclePriceList(List<VehiclePriceEntity> vehiclePriceEntityList);

    @Query("Delete From vehiclepriceentity")
    void nukeTable();

    @Query("Select * From VehiclePriceEntity")
    Single<List<VehiclePriceEntity>> getAll();

    @Query("Select * From VehiclePriceEntity WHERE siteId = :site_id")
    Single<List<VehiclePriceEntity>> getSiteVehicleData(String site_id);
}
