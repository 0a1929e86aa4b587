/*
 * Stores and looks up OpenComp rows in the open_comp table through Room, where the delete and
 * update statements identify a row by its fileType string. Insert, delete and update each run in a
 * transaction that rolls back if the call throws. findOne returns a LiveData that re-runs its
 * lookup whenever open_comp changes and delivers the matching entity or null.
 */
package com.norvivex.huamuoa.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvivex.huamuoa.entity.OpenComp;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OpenCompDao_Impl implements OpenCompDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOpenComp;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfOpenComp;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOpenComp;

  public OpenCompDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOpenComp = new EntityInsertionAdapter<OpenComp>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes a row that clashes on a constraint before inserting, so re-inserting
        // an entry with a stored key replaces it.
        return "INSERT OR REPLACE INTO `open_comp`(`fileType`,`packageName`,`clsName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OpenComp value) {
        // Each nullable string is bound as NULL rather than passed to bindString, which rejects
        // null.
        if (value.getFileType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileType());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getClsName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClsName());
        }
      }
    };
    this.__deletionAdapterOfOpenComp = new EntityDeletionOrUpdateAdapter<OpenComp>(__db) {
      @Override
      public String createQuery() {
        // If fileType is null the bound value is NULL, and `fileType = NULL` is never true in SQL,
        // so such a delete removes nothing.
        return "DELETE FROM `open_comp` WHERE `fileType` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OpenComp value) {
        if (value.getFileType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileType());
        }
      }
    };
    this.__updateAdapterOfOpenComp = new EntityDeletionOrUpdateAdapter<OpenComp>(__db) {
      @Override
      public String createQuery() {
        // The fourth parameter repeats fileType to find the row; as with delete, a null fileType
        // matches no row and the update changes nothing.
        return "UPDATE OR ABORT `open_comp` SET `fileType` = ?,`packageName` = ?,`clsName` = ? WHERE `fileType` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OpenComp value) {
        if (value.getFileType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFileType());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getClsName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getClsName());
        }
        if (value.getFileType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileType());
        }
      }
    };
  }

  @Override
  public long[] insert(OpenComp... args) {
    __db.beginTransaction();
    try {
      // The returned values are SQLite row ids, not fileType keys.
      long[] _result = __insertionAdapterOfOpenComp.insertAndReturnIdsArray(args);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(OpenComp... args) {
    __db.beginTransaction();
    try {
      // handleMultiple deletes each element in turn inside the one transaction.
      __deletionAdapterOfOpenComp.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(OpenComp... args) {
    __db.beginTransaction();
    try {
      __updateAdapterOfOpenComp.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<OpenComp> findOne(String fileType) {
    final String _sql = "SELECT * FROM open_comp WHERE fileType=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL, which the equality test never matches, so the LiveData
    // then yields null.
    if (fileType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileType);
    }
    // Any write to open_comp triggers a re-run of this lookup.
    return __db.getInvalidationTracker().createLiveData(new String[]{"open_comp"}, new Callable<OpenComp>() {
      @Override
      public OpenComp call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
          final int _cursorIndexOfClsName = CursorUtil.getColumnIndexOrThrow(_cursor, "clsName");
          final com.norvivex.huamuoa.entity.OpenComp _result;
          // Only the first matching row is mapped; with no match the result is null.
          if(_cursor.moveToFirst()) {
            _result = new com.norvivex.huamuoa.entity.OpenComp();
            final String _tmpFileType;
            _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            _result.setFileType(_tmpFileType);
            final String _tmpPackageName;
            _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            _result.setPackageName(_tmpPackageName);
            final String _tmpClsName;
            _tmpClsName = _cursor.getString(_cursorIndexOfClsName);
            _result.setClsName(_tmpClsName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is kept for re-runs and released only when the callable is finalized.
        _statement.release();
      }
    });
  }
}
