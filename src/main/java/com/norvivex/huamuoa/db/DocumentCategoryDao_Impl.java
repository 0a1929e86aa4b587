/*
 * Stores and reads DocumentCategory rows in the doc_category table through Room. The constructor
 * builds insert, delete and update adapters plus two reusable delete statements, all tied to the
 * one RoomDatabase. Each write method runs inside
 * beginTransaction/setTransactionSuccessful/endTransaction, so an exception before
 * setTransactionSuccessful rolls back the whole call. Reads go through findCategoryList, which
 * hands the paging library a factory whose data sources select rows by processState and rebuild
 * entities column by column.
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

import com.norvivex.huamuoa.entity.DocumentCategory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DocumentCategoryDao_Impl implements DocumentCategoryDao {
  // Every adapter and shared statement is created against this database, and every transaction
  // begins and ends on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDocumentCategory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDocumentCategory;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDocumentCategory;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable_1;

  public DocumentCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocumentCategory = new EntityInsertionAdapter<DocumentCategory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database can pick the key for an entity
        // that has not been saved. Any other id is written as given, and OR REPLACE overwrites a
        // clashing row: inserting id 7 when row 7 exists replaces it.
        return "INSERT OR REPLACE INTO `doc_category`(`id`,`bizType`,`processState`,`number`,`indexInResponse`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentCategory value) {
        // Bind positions 1 to 5 must follow the column order in createQuery; reordering one side
        // without the other stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getBizType());
        stmt.bindLong(3, value.getProcessState());
        stmt.bindLong(4, value.getNumber());
        stmt.bindLong(5, value.getIndexInResponse());
      }
    };
    this.__deletionAdapterOfDocumentCategory = new EntityDeletionOrUpdateAdapter<DocumentCategory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `doc_category` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentCategory value) {
        // Rows are matched by id alone, so the other fields of the passed entity play no part in a
        // delete.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDocumentCategory = new EntityDeletionOrUpdateAdapter<DocumentCategory>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement instead of silently resolving
        // it; the sixth parameter locates the row being changed.
        return "UPDATE OR ABORT `doc_category` SET `id` = ?,`bizType` = ?,`processState` = ?,`number` = ?,`indexInResponse` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocumentCategory value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getBizType());
        stmt.bindLong(3, value.getProcessState());
        stmt.bindLong(4, value.getNumber());
        stmt.bindLong(5, value.getIndexInResponse());
        // The WHERE id is the same value as the SET id, so an update rewrites a row in place and
        // can never move it to a new key.
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only the rows whose processState equals the single bound parameter.
        final String _query = "DELETE FROM doc_category WHERE processState=?";
        return _query;
      }
    };
    this.__preparedStmtOfNukeTable_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no parameters and empties the table.
        final String _query = "DELETE FROM doc_category";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(DocumentCategory... args) {
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order; a replaced row still reports an id.
      long[] _result = __insertionAdapterOfDocumentCategory.insertAndReturnIdsArray(args);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<? extends DocumentCategory> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocumentCategory.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DocumentCategory... args) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element; an entity whose id has no row changes
      // nothing.
      __deletionAdapterOfDocumentCategory.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DocumentCategory... args) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDocumentCategory.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable(int state) {
    // The shared statement is handed back in the finally block, so it can be reused even when
    // execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The state is bound to the only parameter before each run, replacing any value left from an
      // earlier call.
      _stmt.bindLong(_argIndex, state);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public void nukeTable() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable_1.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeTable_1.release(_stmt);
    }
  }

  @Override
  public DataSource.Factory<Integer, DocumentCategory> findCategoryList(int state) {
    final String _sql = "SELECT * FROM doc_category WHERE processState=?";
    // The query and its bound state are built once per call and shared by every data source this
    // factory creates.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, state);
    return new DataSource.Factory<Integer, com.norvivex.huamuoa.entity.DocumentCategory>() {
      @Override
      public LimitOffsetDataSource<com.norvivex.huamuoa.entity.DocumentCategory> create(
          ) {
        // false means the query is not wrapped in a transaction; naming doc_category makes the
        // data source invalid when that table changes, so paging builds a fresh one.
        return new LimitOffsetDataSource<DocumentCategory>(__db, _statement, false, "doc_category") {
          @Override
          protected List<com.norvivex.huamuoa.entity.DocumentCategory> convertRows(
              Cursor cursor) {
            // Column positions are looked up by name once per page; getColumnIndexOrThrow fails
            // fast if a column is missing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(cursor, "bizType");
            final int _cursorIndexOfProcessState = CursorUtil.getColumnIndexOrThrow(cursor, "processState");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final List<com.norvivex.huamuoa.entity.DocumentCategory> _result = new ArrayList<com.norvivex.huamuoa.entity.DocumentCategory>(cursor.getCount());
            while(cursor.moveToNext()) {
              final com.norvivex.huamuoa.entity.DocumentCategory _item;
              final int _tmpBizType;
              _tmpBizType = cursor.getInt(_cursorIndexOfBizType);
              final int _tmpProcessState;
              _tmpProcessState = cursor.getInt(_cursorIndexOfProcessState);
              final int _tmpNumber;
              _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
              // The constructor takes only three fields; id and indexInResponse are set afterwards
              // through setters.
              _item = new com.norvivex.huamuoa.entity.DocumentCategory(_tmpBizType,_tmpProcessState,_tmpNumber);
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final int _tmpIndexInResponse;
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              _item.setIndexInResponse(_tmpIndexInResponse);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }
}
