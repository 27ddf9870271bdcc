/*
 * Implements the vehicle price operations on a RoomDatabase. The constructor prepares a reusable
 * insert adapter and a shared delete statement, and the two write methods run inside a
 * transaction. The two reads return Single values that run their query on subscription and map
 * each cursor row into a VehiclePriceEntity through its setters. getAll and getSiteVehicleData
 * differ only in the WHERE clause and its one bound argument and share the same row mapping, so a
 * column change must be made in the insert SQL, the bind order and both mappings.
 */
package com.sellelin.neptun.database.vehicle_price;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class VehiclePriceDao_Impl implements VehiclePriceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVehiclePriceEntity;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public VehiclePriceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Reused for every insert; bind reads the private fields through getters and fills the nine
    // placeholders in column-list order.
    this.__insertionAdapterOfVehiclePriceEntity = new EntityInsertionAdapter<VehiclePriceEntity>(__db) {
      @Override
      public String createQuery() {
        // There is no nullif here: a null vehicleId is bound as NULL and SQLite assigns a new key,
        // while a set id replaces the existing row with that key. For example, vehicleId null adds
        // a row and vehicleId 3 overwrites row 3.
        return "INSERT OR REPLACE INTO `VehiclePriceEntity`(`site_vehicle_standard_id`,`vehicleStandardName`,`PrimaryCost`,`primaryHour`,`additionalCost`,`additionalHour`,`siteId`,`siteName`,`vehicleType`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehiclePriceEntity value) {
        // The key is a boxed Long, so a null must be bound as NULL rather than unboxed.
        if (value.vehicleId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.vehicleId);
        }
        // Every text column binds NULL when its getter returns null, since bindString takes no
        // null.
        if (value.getVehicleStandardName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVehicleStandardName());
        }
        if (value.getPrimaryCost() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPrimaryCost());
        }
        if (value.getPrimaryHour() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrimaryHour());
        }
        if (value.getAdditionalCost() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAdditionalCost());
        }
        if (value.getAdditionalHour() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAdditionalHour());
        }
        if (value.getSiteId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSiteId());
        }
        if (value.getSiteName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSiteName());
        }
        if (value.getVehicleType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVehicleType());
        }
      }
    };
    // Compiled once; acquire and release let later calls reuse it.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM vehiclepriceentity";
        return _query;
      }
    };
  }

  @Override
  public void insertVehiclePriceList(List<VehiclePriceEntity> vehiclePriceEntityList) {
    // One transaction covers the whole list: an exception from any row skips
    // setTransactionSuccessful, so endTransaction rolls back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehiclePriceEntity.insert(vehiclePriceEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // Released in finally after the transaction ends, so the statement goes back to the shared
    // slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public Single<List<VehiclePriceEntity>> getAll() {
    final String _sql = "Select * From VehiclePriceEntity";
    // The statement takes no arguments and lives until the callable is finalized, so each
    // subscription reruns the same query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<VehiclePriceEntity>>() {
      @Override
      public List<VehiclePriceEntity> call() throws Exception {
        // The query runs here on whatever thread subscribes, not when getAll was called; an empty
        // table gives an empty list.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Indexes are found once by column name. These names must match the entity's field
          // names, since only the key has an explicit column name. A missing column throws before
          // any row is mapped.
          final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("site_vehicle_standard_id");
          final int _cursorIndexOfVehicleStandardName = _cursor.getColumnIndexOrThrow("vehicleStandardName");
          final int _cursorIndexOfPrimaryCost = _cursor.getColumnIndexOrThrow("PrimaryCost");
          final int _cursorIndexOfPrimaryHour = _cursor.getColumnIndexOrThrow("primaryHour");
          final int _cursorIndexOfAdditionalCost = _cursor.getColumnIndexOrThrow("additionalCost");
          final int _cursorIndexOfAdditionalHour = _cursor.getColumnIndexOrThrow("additionalHour");
          final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow("siteId");
          final int _cursorIndexOfSiteName = _cursor.getColumnIndexOrThrow("siteName");
          final int _cursorIndexOfVehicleType = _cursor.getColumnIndexOrThrow("vehicleType");
          // Sized from the row count so the list does not grow while rows are added.
          final List<VehiclePriceEntity> _result = new ArrayList<VehiclePriceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VehiclePriceEntity _item;
            _item = new VehiclePriceEntity();
            // getLong would turn NULL into 0, so the key is checked first to keep a NULL key as
            // null.
            if (_cursor.isNull(_cursorIndexOfVehicleId)) {
              _item.vehicleId = null;
            } else {
              _item.vehicleId = _cursor.getLong(_cursorIndexOfVehicleId);
            }
            final String _tmpVehicleStandardName;
            // getString returns null for a NULL cell, so text fields need no separate check.
            _tmpVehicleStandardName = _cursor.getString(_cursorIndexOfVehicleStandardName);
            _item.setVehicleStandardName(_tmpVehicleStandardName);
            final String _tmpPrimaryCost;
            _tmpPrimaryCost = _cursor.getString(_cursorIndexOfPrimaryCost);
            _item.setPrimaryCost(_tmpPrimaryCost);
            final String _tmpPrimaryHour;
            _tmpPrimaryHour = _cursor.getString(_cursorIndexOfPrimaryHour);
            _item.setPrimaryHour(_tmpPrimaryHour);
            final String _tmpAdditionalCost;
            _tmpAdditionalCost = _cursor.getString(_cursorIndexOfAdditionalCost);
            _item.setAdditionalCost(_tmpAdditionalCost);
            final String _tmpAdditionalHour;
            _tmpAdditionalHour = _cursor.getString(_cursorIndexOfAdditionalHour);
            _item.setAdditionalHour(_tmpAdditionalHour);
            final String _tmpSiteId;
            _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
            _item.setSiteId(_tmpSiteId);
            final String _tmpSiteName;
            _tmpSiteName = _cursor.getString(_cursorIndexOfSiteName);
            _item.setSiteName(_tmpSiteName);
            final String _tmpVehicleType;
            _tmpVehicleType = _cursor.getString(_cursorIndexOfVehicleType);
            _item.setVehicleType(_tmpVehicleType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failing row still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<VehiclePriceEntity>> getSiteVehicleData(String site_id) {
    // The site id is passed as a bound argument, not joined into the SQL text.
    final String _sql = "Select * From VehiclePriceEntity WHERE siteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null site id is bound as NULL; because siteId = NULL is never true in SQL, the result is
    // then an empty list.
    if (site_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, site_id);
    }
    // Same mapping as getAll; only the set of rows differs.
    return Single.fromCallable(new Callable<List<VehiclePriceEntity>>() {
      @Override
      public List<VehiclePriceEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfVehicleId = _cursor.getColumnIndexOrThrow("site_vehicle_standard_id");
          final int _cursorIndexOfVehicleStandardName = _cursor.getColumnIndexOrThrow("vehicleStandardName");
          final int _cursorIndexOfPrimaryCost = _cursor.getColumnIndexOrThrow("PrimaryCost");
          final int _cursorIndexOfPrimaryHour = _cursor.getColumnIndexOrThrow("primaryHour");
          final int _cursorIndexOfAdditionalCost = _cursor.getColumnIndexOrThrow("additionalCost");
          final int _cursorIndexOfAdditionalHour = _cursor.getColumnIndexOrThrow("additionalHour");
          final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow("siteId");
          final int _cursorIndexOfSiteName = _cursor.getColumnIndexOrThrow("siteName");
          final int _cursorIndexOfVehicleType = _cursor.getColumnIndexOrThrow("vehicleType");
          final List<VehiclePriceEntity> _result = new ArrayList<VehiclePriceEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VehiclePriceEntity _item;
            _item = new VehiclePriceEntity();
            if (_cursor.isNull(_cursorIndexOfVehicleId)) {
              _item.vehicleId = null;
            } else {
              _item.vehicleId = _cursor.getLong(_cursorIndexOfVehicleId);
            }
            final String _tmpVehicleStandardName;
            _tmpVehicleStandardName = _cursor.getString(_cursorIndexOfVehicleStandardName);
            _item.setVehicleStandardName(_tmpVehicleStandardName);
            final String _tmpPrimaryCost;
            _tmpPrimaryCost = _cursor.getString(_cursorIndexOfPrimaryCost);
            _item.setPrimaryCost(_tmpPrimaryCost);
            final String _tmpPrimaryHour;
            _tmpPrimaryHour = _cursor.getString(_cursorIndexOfPrimaryHour);
            _item.setPrimaryHour(_tmpPrimaryHour);
            final String _tmpAdditionalCost;
            _tmpAdditionalCost = _cursor.getString(_cursorIndexOfAdditionalCost);
            _item.setAdditionalCost(_tmpAdditionalCost);
            final String _tmpAdditionalHour;
            _tmpAdditionalHour = _cursor.getString(_cursorIndexOfAdditionalHour);
            _item.setAdditionalHour(_tmpAdditionalHour);
            final String _tmpSiteId;
            _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
            _item.setSiteId(_tmpSiteId);
            final String _tmpSiteName;
            _tmpSiteName = _cursor.getString(_cursorIndexOfSiteName);
            _item.setSiteName(_tmpSiteName);
            final String _tmpVehicleType;
            _tmpVehicleType = _cursor.getString(_cursorIndexOfVehicleType);
            _item.setVehicleType(_tmpVehicleType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As in getAll, closing in finally frees the cursor even when a row fails to map.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here ties the statement, and its bound site id, to the Single's lifetime, so
        // every resubscription reuses the same argument.
        _statement.release();
      }
    });
  }
}
