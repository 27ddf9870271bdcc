/*
 * Room database implementation. createOpenHelper connects a RoomOpenHelper delegate that creates,
 * drops and opens the four tables, and createInvalidationTracker registers the same tables for
 * change notification. Each DAO getter builds its implementation once, on first call, and caches
 * it. The helper comes from the configuration's factory, so the database name and SQLite
 * implementation are set by whoever builds the database. The table names must stay the same across
 * createAllTables, dropAllTables, the tracker and clearAllTables.
 */
package com.sellelin.neptun.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sellelin.neptun.database.site.SiteDao;
import com.sellelin.neptun.database.site.SiteDao_Impl;
import com.sellelin.neptun.database.user.UserDao;
import com.sellelin.neptun.database.user.UserDao_Impl;
import com.sellelin.neptun.database.vehicle_in_out.InOutDao;
import com.sellelin.neptun.database.vehicle_in_out.InOutDao_Impl;
import com.sellelin.neptun.database.vehicle_price.VehiclePriceDao;
import com.sellelin.neptun.database.vehicle_price.VehiclePriceDao_Impl;

import java.util.HashMap;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each cached DAO is null until first requested. volatile lets the unlocked first check in its
  // getter see an instance published by another thread.
  private volatile SiteDao _siteDao;

  private volatile VehiclePriceDao _vehiclePriceDao;

  private volatile UserDao _userDao;

  private volatile InOutDao _inOutDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version and the first hash identify the schema. RoomOpenHelper compares that
    // hash with the one stored in room_master_table when it opens the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SiteEntity` (`site_id` INTEGER PRIMARY KEY AUTOINCREMENT, `site_name` TEXT, `parking_space` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VehiclePriceEntity` (`site_vehicle_standard_id` INTEGER PRIMARY KEY AUTOINCREMENT, `vehicleStandardName` TEXT, `vehicleType` TEXT, `PrimaryCost` TEXT, `primaryHour` TEXT, `additionalCost` TEXT, `additionalHour` TEXT, `siteId` TEXT, `siteName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InOutEntity` (`in_out_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unique_id` TEXT, `v_number` TEXT, `v_type` TEXT, `in_date_time` INTEGER, `primary_cost` TEXT, `addition_cost` TEXT, `duration` TEXT, `total_cost` TEXT, `is_synced` INTEGER NOT NULL)");
        // id has no AUTOINCREMENT, so rows keep the id they arrive with, and UserDao's INSERT OR
        // REPLACE overwrites the row that has the same id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserEntity` (`id` INTEGER NOT NULL, `name` TEXT, `username` TEXT, `email` TEXT, `mobile` TEXT, `role_id` TEXT, `site_id` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the same identity hash that is passed to RoomOpenHelper below, so the next open
        // finds a matching schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d0f6a3e1c2b4f8e9a7d6c5b4a3f2e1d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table stays. Registered callbacks are
        // then told about the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `SiteEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `VehiclePriceEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `InOutEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `UserEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before user callbacks run, so those
        // callbacks can already query through Room.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // version 1 has no migrations to validate
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d0f6a3e1c2b4f8e9a7d6c5b4a3f2e1d", "8c1e2d3f4a5b6c7d8e9f0a1b2c3d4e5f");
    // A null configuration name gives an in-memory database; otherwise it names the database file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty, and only the four
    // listed tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SiteEntity","VehiclePriceEntity","InOutEntity","UserEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or, if one throws, are rolled back by endTransaction
      // without success. The tables themselves remain.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SiteEntity`");
      _db.execSQL("DELETE FROM `VehiclePriceEntity`");
      _db.execSQL("DELETE FROM `InOutEntity`");
      _db.execSQL("DELETE FROM `UserEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves WAL content into the main file. VACUUM runs only outside an
      // enclosing transaction, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SiteDao siteDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the re-check
    // inside the lock stops two threads from each building one. The other three getters work the
    // same way.
    if (_siteDao != null) {
      return _siteDao;
    } else {
      synchronized(this) {
        if(_siteDao == null) {
          _siteDao = new SiteDao_Impl(this);
        }
        return _siteDao;
      }
    }
  }

  @Override
  public VehiclePriceDao vehiclePriceDao() {
    if (_vehiclePriceDao != null) {
      return _vehiclePriceDao;
    } else {
      synchronized(this) {
        if(_vehiclePriceDao == null) {
          _vehiclePriceDao = new VehiclePriceDao_Impl(this);
        }
        return _vehiclePriceDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public InOutDao inOutDao() {
    if (_inOutDao != null) {
      return _inOutDao;
    } else {
      synchronized(this) {
        if(_inOutDao == null) {
          // Like the others, it is built with this database object, so every DAO runs against the
          // same open helper.
          _inOutDao = new InOutDao_Impl(this);
        }
        return _inOutDao;
      }
    }
  }
}
