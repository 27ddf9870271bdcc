/*
 * Implements SiteDao on a RoomDatabase with explicitly bound SQLite statements. Writes run
 * synchronously inside a transaction. Each read binds its argument when the method is called and
 * defers the query to a Single that runs it on subscription, maps the cursor onto SiteEntity
 * objects or a single value, and closes the cursor. The insert adapter and the delete statement
 * are built once in the constructor and reused by every call.
 */
package com.sellelin.neptun.database.site;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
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
public final class SiteDao_Impl implements com.sellelin.neptun.database.site.SiteDao {
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE SQL and the binding of one SiteEntity to its three placeholders.
  private final EntityInsertionAdapter __insertionAdapterOfSiteEntity;

  // Lets the compiled DELETE be reused, and each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public SiteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSiteEntity = new EntityInsertionAdapter<SiteEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order sets the bind indexes below: 1 is the id, 2 the name, 3 the parking
        // space. With OR REPLACE, a row that has the same site_id is removed and written again.
        return "INSERT OR REPLACE INTO `SiteEntity`(`site_id`,`site_name`,`parking_space`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SiteEntity value) {
        // A null id is bound as NULL, and SQLite then assigns a new rowid for the integer key. A
        // set id replaces any row that has that key.
        if (value.site_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.site_id);
        }
        if (value.getSite_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSite_name());
        }
        if (value.getParking_space() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getParking_space());
        }
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM siteentity";
        return _query;
      }
    };
  }

  @Override
  public void insertSiteEntityList(List<SiteEntity> siteEntityList) {
    // All rows go in within one transaction. If insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole list.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSiteEntity.insert(siteEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The statement is released in finally, after the transaction ends, so it returns to the
    // shared slot even if the delete throws.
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
  public Single<List<SiteEntity>> getAll() {
    final String _sql = "SELECT * FROM SiteEntity";
    // 0 is the number of bind arguments. The pooled query object is released only from finalize,
    // not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<SiteEntity>>() {
      @Override
      public List<SiteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name once, before the loop, and throw if a column is
          // missing.
          final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow("site_id");
          final int _cursorIndexOfSiteName = _cursor.getColumnIndexOrThrow("site_name");
          final int _cursorIndexOfParkingSpace = _cursor.getColumnIndexOrThrow("parking_space");
          // Sized to the row count. An empty table gives an empty list, not an error.
          final List<SiteEntity> _result = new ArrayList<SiteEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SiteEntity _item;
            _item = new SiteEntity();
            final Long _tmpSite_id;
            // site_id goes through isNull so that a NULL column gives a null Long instead of
            // whatever getLong returns for NULL.
            if (_cursor.isNull(_cursorIndexOfSiteId)) {
              _tmpSite_id = null;
            } else {
              _tmpSite_id = _cursor.getLong(_cursorIndexOfSiteId);
            }
            _item.site_id = _tmpSite_id;
            final String _tmpSite_name;
            // getString returns null for a NULL column, so the text columns need no isNull check.
            _tmpSite_name = _cursor.getString(_cursorIndexOfSiteName);
            _item.setSite_name(_tmpSite_name);
            final String _tmpParking_space;
            _tmpParking_space = _cursor.getString(_cursorIndexOfParkingSpace);
            _item.setParking_space(_tmpParking_space);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to Room's pool only when this callable is garbage collected, so the
        // Single can be subscribed again and run the query once more.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Long> getSiteIdFromName(String site_name) {
    final String _sql = "SELECT site_id FROM SiteEntity  where site_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound now, at call time, and every later subscription reuses this binding.
    if (site_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, site_name);
    }
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Long _result;
          // Only the first row is read, so when several sites share a name, the one the cursor
          // returns first wins.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // No row and a NULL site_id are treated alike. Both end the Single with
          // EmptyResultSetException, because a Single cannot emit null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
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
  public Single<String> getSiteNameFromId(String site_id) {
    final String _sql = "SELECT site_name FROM SiteEntity  where site_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as text against an integer column. SQLite applies the column's numeric
    // affinity to the bound value when comparing, so "5" matches 5.
    if (site_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, site_id);
    }
    return Single.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          // A matching row whose name is NULL is reported the same way as no row at all.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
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
