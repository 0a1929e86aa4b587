/*
 * Stores DocComment rows in doc_comment through Room and pages through the comments of one process
 * instance. Each write method runs its adapter over every passed entity within one transaction on
 * the shared RoomDatabase, so a failure rolls back the batch. nukeTable deletes every row through
 * a reused statement. findDocCommentList binds the process id once and returns a factory whose
 * data sources turn cursor rows into DocComment objects page by page; each data source is replaced
 * when doc_comment changes.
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

import com.norvivex.huamuoa.entity.DocComment;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DocCommentDao_Impl implements DocCommentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDocComment;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDocComment;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDocComment;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public DocCommentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocComment = new EntityInsertionAdapter<DocComment>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the key. Any other id is kept,
        // so id 12 replaces an existing row 12 through OR REPLACE instead of failing.
        return "INSERT OR REPLACE INTO `doc_comment`(`id`,`processInstanceId`,`grpName`,`message`,`auditTime`,`auditRoleId`,`auditUserName`,`indexInResponse`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocComment value) {
        // The eight bindings follow the column list above one for one. Reordering columns in the
        // SQL means renumbering these indexes to match.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProcessInstanceId());
        if (value.getGrpName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGrpName());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getAuditTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuditTime());
        }
        // auditRoleId and indexInResponse are ints widened to long for binding.
        stmt.bindLong(6, value.getAuditRoleId());
        if (value.getAuditUserName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAuditUserName());
        }
        stmt.bindLong(8, value.getIndexInResponse());
      }
    };
    this.__deletionAdapterOfDocComment = new EntityDeletionOrUpdateAdapter<DocComment>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id only, so the other fields of the passed comment are ignored. An id with no
        // row removes nothing.
        return "DELETE FROM `doc_comment` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocComment value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDocComment = new EntityDeletionOrUpdateAdapter<DocComment>(__db) {
      @Override
      public String createQuery() {
        // The same id fills both the SET and the WHERE key, so a comment is rewritten in place and
        // never re-keyed. OR ABORT throws on a constraint clash.
        return "UPDATE OR ABORT `doc_comment` SET `id` = ?,`processInstanceId` = ?,`grpName` = ?,`message` = ?,`auditTime` = ?,`auditRoleId` = ?,`auditUserName` = ?,`indexInResponse` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocComment value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getProcessInstanceId());
        if (value.getGrpName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGrpName());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getAuditTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAuditTime());
        }
        stmt.bindLong(6, value.getAuditRoleId());
        if (value.getAuditUserName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAuditUserName());
        }
        stmt.bindLong(8, value.getIndexInResponse());
        // Ninth placeholder is the WHERE key. If no row has this id, the update changes nothing
        // and raises no error.
        stmt.bindLong(9, value.getId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM doc_comment";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(DocComment... averages) {
    // One transaction covers every comment. An exception skips setTransactionSuccessful, so
    // endTransaction discards the whole batch.
    __db.beginTransaction();
    try {
      // Returns one row id per comment in argument order, with SQLite's assigned key for any
      // comment passed with id 0.
      long[] _result = __insertionAdapterOfDocComment.insertAndReturnIdsArray(averages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<? extends DocComment> averages) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocComment.insert(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DocComment... averages) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocComment.handleMultiple(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DocComment... averages) {
    __db.beginTransaction();
    try {
      // The update statement runs once per entity inside the shared transaction, so a failure on
      // the third comment also undoes the first two.
      __updateAdapterOfDocComment.handleMultiple(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is handed back even when the delete fails.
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
  public DataSource.Factory<Integer, DocComment> findDocCommentList(long processId) {
    // There is no ORDER BY, so rows come in whatever order SQLite returns. indexInResponse is
    // stored but not used for sorting here.
    final String _sql = "SELECT * FROM doc_comment WHERE processInstanceId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // processId is a primitive long, so it is always bound as a number and needs no null branch.
    _statement.bindLong(_argIndex, processId);
    return new DataSource.Factory<Integer, DocComment>() {
      @Override
      public LimitOffsetDataSource<DocComment> create() {
        // Only doc_comment is watched, and a change there invalidates this data source. Each page
        // runs the query wrapped in LIMIT and OFFSET, so the third page at a size of 20 reads rows
        // 40 to 59.
        return new LimitOffsetDataSource<DocComment>(__db, _statement, false, "doc_comment") {
          @Override
          protected List<DocComment> convertRows(Cursor cursor) {
            // Column indexes are looked up once per page, and a missing column throws instead of
            // giving a default.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfProcessInstanceId = CursorUtil.getColumnIndexOrThrow(cursor, "processInstanceId");
            final int _cursorIndexOfGrpName = CursorUtil.getColumnIndexOrThrow(cursor, "grpName");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(cursor, "message");
            final int _cursorIndexOfAuditTime = CursorUtil.getColumnIndexOrThrow(cursor, "auditTime");
            final int _cursorIndexOfAuditRoleId = CursorUtil.getColumnIndexOrThrow(cursor, "auditRoleId");
            final int _cursorIndexOfAuditUserName = CursorUtil.getColumnIndexOrThrow(cursor, "auditUserName");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            // Sized from the page's row count and empty, not null, when the page has no rows.
            final List<DocComment> _result = new ArrayList<DocComment>(cursor.getCount());
            while(cursor.moveToNext()) {
              final DocComment _item;
              _item = new DocComment();
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final long _tmpProcessInstanceId;
              _tmpProcessInstanceId = cursor.getLong(_cursorIndexOfProcessInstanceId);
              _item.setProcessInstanceId(_tmpProcessInstanceId);
              final String _tmpGrpName;
              _tmpGrpName = cursor.getString(_cursorIndexOfGrpName);
              _item.setGrpName(_tmpGrpName);
              final String _tmpMessage;
              _tmpMessage = cursor.getString(_cursorIndexOfMessage);
              _item.setMessage(_tmpMessage);
              final String _tmpAuditTime;
              _tmpAuditTime = cursor.getString(_cursorIndexOfAuditTime);
              _item.setAuditTime(_tmpAuditTime);
              final int _tmpAuditRoleId;
              _tmpAuditRoleId = cursor.getInt(_cursorIndexOfAuditRoleId);
              _item.setAuditRoleId(_tmpAuditRoleId);
              final String _tmpAuditUserName;
              _tmpAuditUserName = cursor.getString(_cursorIndexOfAuditUserName);
              _item.setAuditUserName(_tmpAuditUserName);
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
