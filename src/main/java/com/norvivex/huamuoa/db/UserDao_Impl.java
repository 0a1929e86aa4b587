/*
 * Implements UserDao on a RoomDatabase. The constructor prepares an insert, a delete and an update
 * statement for User rows, plus one statement that empties the table. Every write method runs its
 * statement inside a transaction on __db. findOne binds one id into a query and hands it to the
 * invalidation tracker, so the returned LiveData reads the row again whenever the user table
 * changes while it is observed.
 */
package com.norvivex.huamuoa.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvivex.huamuoa.entity.User;

import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting a User whose sysUserId already exists replaces that row
  // instead of failing.
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  // Matches rows only by sysUserId. Every other field of the passed User is ignored, so an
  // outdated copy still deletes the row.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  // UPDATE OR ABORT sets all six columns and finds the row through the seventh placeholder. A User
  // with no matching row changes nothing and is not inserted.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  // Deletes every row of user, since the query has no WHERE clause.
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user`(`sysUserId`,`userName`,`mobile`,`loginPassword`,`token`,`roleId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Placeholder numbers follow the column list of the query: 1 is sysUserId and 2 to 6 are
        // the string columns. The primitive long is always bound, and each string is bound as NULL
        // when its getter returns null.
        stmt.bindLong(1, value.getSysUserId());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getLoginPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLoginPassword());
        }
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
        if (value.getRoleId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRoleId());
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `sysUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getSysUserId());
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `user` SET `sysUserId` = ?,`userName` = ?,`mobile` = ?,`loginPassword` = ?,`token` = ?,`roleId` = ? WHERE `sysUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getSysUserId());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMobile());
        }
        if (value.getLoginPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLoginPassword());
        }
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
        if (value.getRoleId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRoleId());
        }
        // The key in WHERE comes from the same getter as column 1, so an update can never move a
        // row to another sysUserId.
        stmt.bindLong(7, value.getSysUserId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(User... args) {
    // If the adapter throws part-way, setTransactionSuccessful is skipped and endTransaction in
    // finally rolls back. None of the passed users then stay inserted.
    __db.beginTransaction();
    try {
      // Holds one row id per argument, in argument order.
      long[] _result = __insertionAdapterOfUser.insertAndReturnIdsArray(args);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<? extends User> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(User... args) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per user. One failure rolls back the deletes already
      // done in this call; update below follows the same rule.
      __deletionAdapterOfUser.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(User... args) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The shared statement is taken before the transaction and given back in finally, after
    // endTransaction, so it is released even when the delete throws.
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
  public LiveData<User> findOne(long id) {
    final String _sql = "SELECT * FROM user WHERE sysUserId=?";
    // The query has one argument slot, filled with id once here. Every later run of the Callable
    // reuses this bound statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The Callable runs again each time the user table is invalidated while the LiveData is
    // active.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name on every run. A missing column throws rather
          // than reading the wrong index.
          final int _cursorIndexOfSysUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "sysUserId");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfLoginPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "loginPassword");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
          final User _result;
          // Only the first row is read, and with no row the LiveData gets null. Example:
          // findOne(5) with no user 5 emits null, then emits the user once a later insert of id 5
          // invalidates the table.
          if(_cursor.moveToFirst()) {
            _result = new User();
            final long _tmpSysUserId;
            _tmpSysUserId = _cursor.getLong(_cursorIndexOfSysUserId);
            _result.setSysUserId(_tmpSysUserId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            _result.setMobile(_tmpMobile);
            final String _tmpLoginPassword;
            _tmpLoginPassword = _cursor.getString(_cursorIndexOfLoginPassword);
            _result.setLoginPassword(_tmpLoginPassword);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _result.setToken(_tmpToken);
            final String _tmpRoleId;
            _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
            _result.setRoleId(_tmpRoleId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closes the cursor after each run, even if reading a column throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled statement only when this Callable is finalized, because the
        // statement has to serve every run until then.
        _statement.release();
      }
    });
  }
}
