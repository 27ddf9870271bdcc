/*
 * Implements the in/out record operations on a RoomDatabase. The constructor builds one reusable
 * insert adapter and one shared delete statement. The write methods run those inside a transaction
 * that commits only when every step finishes. getAll wraps a cursor read in a Single that maps
 * each row back into an InOutEntity. Inserts and reads name the same ten columns, so a column
 * added to the entity must go into the insert SQL, the bind order and the cursor mapping.
 */
package com.sellelin.neptun.database.vehicle_in_out;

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
public final class InOutDao_Impl implements InOutDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfInOutEntity;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public InOutDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insert; bind fills the ten placeholders in the order the
    // column list names them.
    this.__insertionAdapterOfInOutEntity = new EntityInsertionAdapter<InOutEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity whose inOutId is still 0 gets a
        // new row id from SQLite, while a nonzero id replaces the row that already has it. For
        // example, inOutId 0 inserts a new row and inOutId 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `InOutEntity`(`in_out_id`,`unique_id`,`v_number`,`v_type`,`in_date_time`,`primary_cost`,`addition_cost`,`duration`,`total_cost`,`is_synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InOutEntity value) {
        stmt.bindLong(1, value.inOutId);
        // Each nullable text field binds SQL NULL when unset, since bindString cannot take a null.
        if (value.uniqueId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uniqueId);
        }
        if (value.vNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.vNumber);
        }
        if (value.vType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.vType);
        }
        // The time is a boxed Long, so a null is stored as NULL instead of being unboxed.
        if (value.inDateTimeInMiliSec == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.inDateTimeInMiliSec);
        }
        if (value.primaryCost == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.primaryCost);
        }
        if (value.additionCost == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.additionCost);
        }
        if (value.duration == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.duration);
        }
        if (value.totalCost == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.totalCost);
        }
        final int _tmp;
        // The flag is stored as 1 or 0, and getAll reads any nonzero value back as true.
        _tmp = value.isSynced ? 1 : 0;
        stmt.bindLong(10, _tmp);
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM inoutentity";
        return _query;
      }
    };
  }

  @Override
  public void insertInOutEntityList(List<InOutEntity> inOutEntityList) {
    // All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every row of the list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInOutEntity.insert(inOutEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertInOutEntity(InOutEntity inOutEntity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfInOutEntity.insert(inOutEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement is handed back even when the delete throws.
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
  public Single<List<InOutEntity>> getAll() {
    final String _sql = "Select * From InOutEntity";
    // Created when getAll is called, but the query only runs when the Single is subscribed, and
    // again on each subscription; the statement is released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<InOutEntity>>() {
      @Override
      public List<InOutEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up once by name, and a missing column throws before any
          // row is read; an empty table simply yields an empty list.
          final int _cursorIndexOfInOutId = _cursor.getColumnIndexOrThrow("in_out_id");
          final int _cursorIndexOfUniqueId = _cursor.getColumnIndexOrThrow("unique_id");
          final int _cursorIndexOfVNumber = _cursor.getColumnIndexOrThrow("v_number");
          final int _cursorIndexOfVType = _cursor.getColumnIndexOrThrow("v_type");
          final int _cursorIndexOfInDateTimeInMiliSec = _cursor.getColumnIndexOrThrow("in_date_time");
          final int _cursorIndexOfPrimaryCost = _cursor.getColumnIndexOrThrow("primary_cost");
          final int _cursorIndexOfAdditionCost = _cursor.getColumnIndexOrThrow("addition_cost");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfTotalCost = _cursor.getColumnIndexOrThrow("total_cost");
          final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("is_synced");
          final List<InOutEntity> _result = new ArrayList<InOutEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final InOutEntity _item;
            _item = new InOutEntity();
            _item.inOutId = _cursor.getInt(_cursorIndexOfInOutId);
            _item.uniqueId = _cursor.getString(_cursorIndexOfUniqueId);
            _item.vNumber = _cursor.getString(_cursorIndexOfVNumber);
            _item.vType = _cursor.getString(_cursorIndexOfVType);
            // getLong would give 0 for a NULL cell, so the null check keeps an unset time as null.
            if (_cursor.isNull(_cursorIndexOfInDateTimeInMiliSec)) {
              _item.inDateTimeInMiliSec = null;
            } else {
              _item.inDateTimeInMiliSec = _cursor.getLong(_cursorIndexOfInDateTimeInMiliSec);
            }
            _item.primaryCost = _cursor.getString(_cursorIndexOfPrimaryCost);
            _item.additionCost = _cursor.getString(_cursorIndexOfAdditionCost);
            _item.duration = _cursor.getString(_cursorIndexOfDuration);
            _item.totalCost = _cursor.getString(_cursorIndexOfTotalCost);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
            _item.isSynced = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
