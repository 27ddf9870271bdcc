/*
 * Declares the Room queries on the SiteEntity table: bulk upsert, clearing the table, reading all
 * rows, and converting between a site's name and its id. Reads return RxJava Singles, so their
 * queries run on subscription. Inserts and deletes run synchronously on the calling thread.
 */
package com.sellelin.neptun.database.site;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface SiteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSiteEntityList(List<SiteEntity> siteEntityList);

    @Query("DELETE FROM siteentity")
    void nukeTable();


    @Query("SELECT * FROM SiteEntity")
    Single<List<SiteEntity>> getAll();

    /**
     * Both lookups return a Single that fails with EmptyResultSetException when no value is found.
     */
    @Query("SELECT site_id FROM SiteEntity  where site_name = :site_name")
    Single<Long> getSiteIdFromName(String site_name);

    @Query("SELECT site_name FROM SiteEntity  where site_id = :site_id")
    Single<String> getSiteNameFromId(String site_id);

}
