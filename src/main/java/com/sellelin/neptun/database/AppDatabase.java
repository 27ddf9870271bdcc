/*
 * Room database declaration listing the four entity tables at schema version 1, with schema export
 * off. AppDatabase_Impl implements each abstract accessor by building one DAO per table on first
 * use and then caching it.
 */
package com.sellelin.neptun.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.sellelin.neptun.database.site.SiteDao;
import com.sellelin.neptun.database.site.SiteEntity;
import com.sellelin.neptun.database.user.UserDao;
import com.sellelin.neptun.database.user.UserEntity;
import com.sellelin.neptun.database.vehicle_in_out.InOutDao;
import com.sellelin.neptun.database.vehicle_in_out.InOutEntity;
import com.sellelin.neptun.database.vehicle_price.VehiclePriceDao;
import com.sellelin.neptun.database.vehicle_price.VehiclePriceEntity;

/**
 * The version here matches the 1 given to RoomOpenHelper.Delegate in AppDatabase_Impl, and the
 * entity list matches the tables it creates.
 */
@Database(entities = {SiteEntity.class, VehiclePriceEntity.class, InOutEntity.class, UserEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract SiteDao siteDao();

    public abstract VehiclePriceDao vehiclePriceDao();

    public abstract UserDao userDao();

    public abstract InOutDao inOutDao();
}
