/*
 * Stores Department rows in the department table through Room and reads them back as a paged list.
 * The constructor builds an insert adapter, a delete adapter, an update adapter and a clear-table
 * statement, all tied to the same RoomDatabase. Each write method runs its adapter inside a
 * transaction on that database, so a batch either commits whole or rolls back. findDepartmentList
 * returns a DataSource factory whose data sources read pages of the table and are replaced when
 * department or Staff changes.
 */
package com.norvivex.huamuoa.db;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norvivex.huamuoa.entity.Department;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DepartmentDao_Impl implements DepartmentDao {
  /**
   * Database that every adapter, statement and transaction in this class runs against.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDepartment;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDepartment;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDepartment;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public DepartmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDepartment = new EntityInsertionAdapter<Department>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a department whose departmentId already exists overwrite that row
        // instead of failing. There is no nullif on the key, so an id of 0 is written as 0.
        return "INSERT OR REPLACE INTO `department`(`departmentId`,`name`,`staffNum`,`orderIndex`,`createTime`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Department value) {
        stmt.bindLong(1, value.getDepartmentId());
        // Nullable String fields map Java null to SQL NULL, while the numeric fields are always
        // bound as numbers.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getStaffNum());
        stmt.bindLong(4, value.getOrderIndex());
        if (value.getCreateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateTime());
        }
      }
    };
    this.__deletionAdapterOfDepartment = new EntityDeletionOrUpdateAdapter<Department>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so the other fields of the passed entity are ignored. An id with
        // no matching row deletes nothing and raises no error.
        return "DELETE FROM `department` WHERE `departmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Department value) {
        stmt.bindLong(1, value.getDepartmentId());
      }
    };
    this.__updateAdapterOfDepartment = new EntityDeletionOrUpdateAdapter<Department>(__db) {
      @Override
      public String createQuery() {
        // The key is set and matched with the same value, so an update never moves a row to a new
        // key. OR ABORT makes a constraint clash throw, which skips setTransactionSuccessful and
        // rolls back the whole batch.
        return "UPDATE OR ABORT `department` SET `departmentId` = ?,`name` = ?,`staffNum` = ?,`orderIndex` = ?,`createTime` = ? WHERE `departmentId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Department value) {
        stmt.bindLong(1, value.getDepartmentId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getStaffNum());
        stmt.bindLong(4, value.getOrderIndex());
        if (value.getCreateTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCreateTime());
        }
        stmt.bindLong(6, value.getDepartmentId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM department";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(Department... averages) {
    // Every entity goes in one transaction. If any insert throws, setTransactionSuccessful is
    // never reached and endTransaction rolls back the earlier inserts too.
    __db.beginTransaction();
    try {
      // Returns one row id per entity in argument order, so three departments give a long[3].
      long[] _result = __insertionAdapterOfDepartment.insertAndReturnIdsArray(averages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<? extends Department> averages) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDepartment.insert(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Department... averages) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDepartment.handleMultiple(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Department... averages) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDepartment.handleMultiple(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it is handed back even when the delete throws.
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
  public DataSource.Factory<Integer, Department> findDepartmentList() {
    // The LEFT OUTER JOIN keeps departments with no matching Staff row. GROUP BY c1.name folds the
    // result to one row per department name, so two departments sharing a name show as one. ORDER
    // BY orderIndex fixes the list order.
    final String _sql = "SELECT c1.* FROM department c1 LEFT OUTER JOIN Staff c2 ON c1.name=c2.departmentName GROUP BY c1.name ORDER BY orderIndex";
    // Acquired once per call and shared by every data source this factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, Department>() {
      @Override
      public LimitOffsetDataSource<Department> create() {
        // Staff is watched along with department, so a change to either table invalidates the
        // current data source and paging asks the factory for a new one. Each page wraps the query
        // in LIMIT and OFFSET; for example, 20 rows from position 40.
        return new LimitOffsetDataSource<Department>(__db, _statement, false, "department","Staff") {
          @Override
          protected List<Department> convertRows(Cursor cursor) {
            // Column indexes are looked up once per page, and a missing column throws instead of
            // giving a default.
            final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(cursor, "departmentId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfStaffNum = CursorUtil.getColumnIndexOrThrow(cursor, "staffNum");
            final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderIndex");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            final List<Department> _result = new ArrayList<Department>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Department _item;
              _item = new Department();
              final long _tmpDepartmentId;
              _tmpDepartmentId = cursor.getLong(_cursorIndexOfDepartmentId);
              _item.setDepartmentId(_tmpDepartmentId);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final int _tmpStaffNum;
              _tmpStaffNum = cursor.getInt(_cursorIndexOfStaffNum);
              _item.setStaffNum(_tmpStaffNum);
              final int _tmpOrderIndex;
              _tmpOrderIndex = cursor.getInt(_cursorIndexOfOrderIndex);
              _item.setOrderIndex(_tmpOrderIndex);
              final String _tmpCreateTime;
              _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
              _item.setCreateTime(_tmpCreateTime);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
