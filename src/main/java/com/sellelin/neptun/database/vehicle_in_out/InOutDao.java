/*
 * Declares the storage operations for vehicle in/out records: replace-on-conflict inserts of one
 * or many rows, a delete of every row, and a deferred read of all rows.
 */
package com.sellelin.neptun.database.vehicle_in_out;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface InOutDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertInOutEntityList(List<InOutEntity> inOutEntityList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertInOutEntity(InOutEntity inOutEntity);

    @Query("Delete From InOutEntity")
    void nukeTable();

    @Query("Select * From InOutEntity")
    Single<List<InOutEntity>> getAll();
}
