/*
 * Implements StaffDao over Room. Three statement adapters prepared in the constructor write Staff
 * objects into the staff table by insert-or-replace, delete by id and update by id, while a shared
 * statement empties the table. Every write runs inside its own transaction, so a batch is applied
 * whole or rolled back. Reads map cursor rows to Staff by column name, either as a paged source of
 * one department's staff or as a LiveData that re-queries one staff member, joined with its
 * department name, whenever either table changes.
 */
package com.norvivex.huamuoa.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvivex.huamuoa.entity.Staff;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StaffDao_Impl implements StaffDao {
  private final RoomDatabase __db;

  // Serves both insert overloads.
  private final EntityInsertionAdapter __insertionAdapterOfStaff;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfStaff;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfStaff;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public StaffDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // If the new row breaks a uniqueness constraint, such as an existing key, SQLite deletes the
    // old row first, so saving a fetched list again overwrites instead of failing.
    this.__insertionAdapterOfStaff = new EntityInsertionAdapter<Staff>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `staff`(`id`,`departmentId`,`departmentName`,`name`,`avatar`,`mobile`,`fixed`,`extension`,`shortNum`,`orderIndex`,`createTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Staff value) {
        // The eleven placeholders are bound in column order. The three numeric fields go straight
        // to bindLong, and the eight strings each get a null check.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDepartmentId());
        // bindString doesn't accept null, so a null field is written as SQL NULL through bindNull.
        if (value.getDepartmentName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDepartmentName());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMobile());
        }
        if (value.getFixed() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFixed());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtension());
        }
        if (value.getShortNum() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShortNum());
        }
        stmt.bindLong(10, value.getOrderIndex());
        // createTime is stored as whatever string the getter returns, with no conversion here.
        if (value.getCreateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreateTime());
        }
      }
    };
    // Only the id is bound, so every other field of the passed Staff is ignored, and an id with no
    // row deletes nothing.
    this.__deletionAdapterOfStaff = new EntityDeletionOrUpdateAdapter<Staff>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `staff` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Staff value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfStaff = new EntityDeletionOrUpdateAdapter<Staff>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: eleven new column values and the id again for WHERE. OR ABORT makes
        // a constraint violation fail the statement with an error.
        return "UPDATE OR ABORT `staff` SET `id` = ?,`departmentId` = ?,`departmentName` = ?,`name` = ?,`avatar` = ?,`mobile` = ?,`fixed` = ?,`extension` = ?,`shortNum` = ?,`orderIndex` = ?,`createTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Staff value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDepartmentId());
        if (value.getDepartmentName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDepartmentName());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAvatar());
        }
        if (value.getMobile() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMobile());
        }
        if (value.getFixed() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFixed());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtension());
        }
        if (value.getShortNum() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShortNum());
        }
        stmt.bindLong(10, value.getOrderIndex());
        if (value.getCreateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreateTime());
        }
        // Both id bindings read the same getter, so the row updated is the one whose id the object
        // carries, and that id is written back unchanged.
        stmt.bindLong(12, value.getId());
      }
    };
    // Reused across nukeTable calls: acquire hands out the prepared statement and release returns
    // it.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM staff";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(Staff... args) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls back every row of this call.
    __db.beginTransaction();
    try {
      // Row ids come back in argument order, one per Staff, and no arguments gives an empty array.
      long[] _result = __insertionAdapterOfStaff.insertAndReturnIdsArray(args);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<Staff> list) {
    __db.beginTransaction();
    try {
      // Same all-or-nothing transaction as the array form, but the new row ids are not returned.
      __insertionAdapterOfStaff.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Staff... args) {
    __db.beginTransaction();
    try {
      // A failure on any element rolls back the deletes already made for earlier elements in this
      // call.
      __deletionAdapterOfStaff.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Staff... args) {
    __db.beginTransaction();
    try {
      // An OR ABORT error on one Staff throws out of handleMultiple, and the whole batch is rolled
      // back.
      __updateAdapterOfStaff.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The statement is acquired before the transaction and released in finally, so the shared
    // statement is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, Staff> findContactList(Long departmentId) {
    // Rows with equal orderIndex come back in no guaranteed order.
    final String _sql = "SELECT * FROM staff WHERE departmentId=? ORDER BY orderIndex";
    // The statement is bound once here and shared by every data source the factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and departmentId=NULL is never true in SQL, so null yields an empty
    // list rather than staff without a department.
    if (departmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, departmentId);
    }
    return new DataSource.Factory<Integer, Staff>() {
      @Override
      public LimitOffsetDataSource<Staff> create() {
        // Loads pages by wrapping the query with LIMIT and OFFSET and is invalidated when the
        // staff table changes. The false argument means pages are not read inside a transaction.
        return new LimitOffsetDataSource<Staff>(__db, _statement, false, "staff") {
          @Override
          protected List<Staff> convertRows(Cursor cursor) {
            // Column positions are resolved by name for each page, and the lookup throws if a
            // column is missing from the result.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(cursor, "departmentId");
            final int _cursorIndexOfDepartmentName = CursorUtil.getColumnIndexOrThrow(cursor, "departmentName");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(cursor, "avatar");
            final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
            final int _cursorIndexOfFixed = CursorUtil.getColumnIndexOrThrow(cursor, "fixed");
            final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(cursor, "extension");
            final int _cursorIndexOfShortNum = CursorUtil.getColumnIndexOrThrow(cursor, "shortNum");
            final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderIndex");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            // Sized by the page's row count, so the list doesn't grow while it fills.
            final List<Staff> _result = new ArrayList<Staff>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Staff _item;
              _item = new Staff();
              final long _tmpId;
              // A NULL in a numeric column reads as 0 from getLong or getInt, unlike getString,
              // which returns null.
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final long _tmpDepartmentId;
              _tmpDepartmentId = cursor.getLong(_cursorIndexOfDepartmentId);
              _item.setDepartmentId(_tmpDepartmentId);
              final String _tmpDepartmentName;
              _tmpDepartmentName = cursor.getString(_cursorIndexOfDepartmentName);
              _item.setDepartmentName(_tmpDepartmentName);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpAvatar;
              _tmpAvatar = cursor.getString(_cursorIndexOfAvatar);
              _item.setAvatar(_tmpAvatar);
              final String _tmpMobile;
              _tmpMobile = cursor.getString(_cursorIndexOfMobile);
              _item.setMobile(_tmpMobile);
              final String _tmpFixed;
              _tmpFixed = cursor.getString(_cursorIndexOfFixed);
              _item.setFixed(_tmpFixed);
              final String _tmpExtension;
              _tmpExtension = cursor.getString(_cursorIndexOfExtension);
              _item.setExtension(_tmpExtension);
              final String _tmpShortNum;
              _tmpShortNum = cursor.getString(_cursorIndexOfShortNum);
              _item.setShortNum(_tmpShortNum);
              final int _tmpOrderIndex;
              _tmpOrderIndex = cursor.getInt(_cursorIndexOfOrderIndex);
              _item.setOrderIndex(_tmpOrderIndex);
              final String _tmpCreateTime;
              _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
              _item.setCreateTime(_tmpCreateTime);
              // Each row becomes a new Staff, filled through its setters.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<Staff> findOne(long id) {
    // The left outer join keeps a staff row whose departmentId has no department, and its
    // departmentName is then null. Because department.name is renamed, name resolves only to the
    // staff column.
    final String _sql = "SELECT staff.*,department.name AS departmentName FROM staff LEFT OUTER JOIN department ON staff.departmentId=department.departmentId WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The cursor holds two departmentName columns; the lookup by name gets the last, the alias.
    return __db.getInvalidationTracker().createLiveData(new String[]{"staff","department"}, new Callable<Staff>() {
      // Room runs this on a background executor when the LiveData becomes active and again after
      // any change to staff or department, so renaming a department refreshes the emitted Staff.
      @Override
      public Staff call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
          final int _cursorIndexOfDepartmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentName");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          final int _cursorIndexOfFixed = CursorUtil.getColumnIndexOrThrow(_cursor, "fixed");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfShortNum = CursorUtil.getColumnIndexOrThrow(_cursor, "shortNum");
          final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIndex");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final Staff _result;
          // Only the first row is read, and when no staff has this id the LiveData emits null.
          if(_cursor.moveToFirst()) {
            _result = new Staff();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final long _tmpDepartmentId;
            _tmpDepartmentId = _cursor.getLong(_cursorIndexOfDepartmentId);
            _result.setDepartmentId(_tmpDepartmentId);
            final String _tmpDepartmentName;
            _tmpDepartmentName = _cursor.getString(_cursorIndexOfDepartmentName);
            _result.setDepartmentName(_tmpDepartmentName);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _result.setAvatar(_tmpAvatar);
            final String _tmpMobile;
            _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
            _result.setMobile(_tmpMobile);
            final String _tmpFixed;
            _tmpFixed = _cursor.getString(_cursorIndexOfFixed);
            _result.setFixed(_tmpFixed);
            final String _tmpExtension;
            _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
            _result.setExtension(_tmpExtension);
            final String _tmpShortNum;
            _tmpShortNum = _cursor.getString(_cursorIndexOfShortNum);
            _result.setShortNum(_tmpShortNum);
            final int _tmpOrderIndex;
            _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
            _result.setOrderIndex(_tmpOrderIndex);
            final String _tmpCreateTime;
            _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            _result.setCreateTime(_tmpCreateTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is freed even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is kept for every re-query and released only when this callable is
        // garbage-collected.
        _statement.release();
      }
    });
  }
}
