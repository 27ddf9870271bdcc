/*
 * Room implementation of UserDao for the UserEntity table. The constructor prepares the insertion
 * adapter and the shared DELETE statement once, and they are reused. Inserts and the delete each
 * run in their own transaction. The role query binds its argument at once but reads the cursor
 * only when the returned Single is subscribed, turning every row back into a UserEntity.
 */
package com.sellelin.neptun.database.user;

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
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserEntity;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserEntity = new EntityInsertionAdapter<UserEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means reloading a list whose ids are already stored replaces those
        // rows instead of adding copies.
        return "INSERT OR REPLACE INTO `UserEntity`(`id`,`name`,`username`,`email`,`mobile`,`role_id`,`site_id`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserEntity value) {
        // Bind positions 1 to 7 must follow the column order in createQuery. A null getter result
        // is bound as SQL NULL, never passed to bindString.
        stmt.bindLong(1, value.id);
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUsername());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEmail());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobile());
        }
        if (value.getRole_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRole_id());
        }
        if (value.getSite_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSite_id());
        }
      }
    };
    // acquire hands out this compiled DELETE when it is free, and release returns it for reuse.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM userentity";
        return _query;
      }
    };
  }

  @Override
  public void insertUserList(List<UserEntity> userEntityList) {
    // The whole list is one transaction: if the 30th of 50 users fails, endTransaction without
    // success rolls back, and none of the 50 stay.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserEntity.insert(userEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The statement is acquired before the transaction and released only after it has ended.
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
  public Single<List<UserEntity>> getUsersOfRole(String role_id) {
    final String _sql = "SELECT * FROM UserEntity WHERE role_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null role is bound as NULL, and because "role_id = NULL" matches no row in SQL, the result
    // is then an empty list.
    if (role_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, role_id);
    }
    // The query runs on the subscribing thread at each subscription, and Room's main-thread check
    // applies there. Every subscription reuses the statement bound above.
    return Single.fromCallable(new Callable<List<UserEntity>>() {
      @Override
      public List<UserEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up once by name; getColumnIndexOrThrow throws if the table
          // lacks a column.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
          final int _cursorIndexOfRoleId = _cursor.getColumnIndexOrThrow("role_id");
          final int _cursorIndexOfSiteId = _cursor.getColumnIndexOrThrow("site_id");
          final List<UserEntity> _result = new ArrayList<UserEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserEntity _item;
            _item = new UserEntity();
            // getString returns null for NULL columns, so null fields read back as null.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
            _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
            _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
            _item.setRole_id(_cursor.getString(_cursorIndexOfRoleId));
            _item.setSite_id(_cursor.getString(_cursorIndexOfSiteId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when this Callable is finalized, because every later
        // subscription still needs its bound argument.
        _statement.release();
      }
    });
  }
}
