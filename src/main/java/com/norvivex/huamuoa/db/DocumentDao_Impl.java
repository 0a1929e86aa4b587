/*
 * Stores and loads Document records in the document table of a Room database: each Document field
 * maps to one column, writes bind forty values by position, and reads copy them back by column
 * name. The constructor builds the reusable write statements once. Each insert, delete, update and
 * nukeTable call then runs inside its own transaction, so a whole batch is kept or rolled back
 * together. Reads come in three forms: a paged factory filtered by businessType and processState,
 * an observed single row looked up by officialDocId, and one-shot "count plus one" queries. All of
 * them go through the one RoomDatabase held in __db, and the observed reads watch the "document"
 * table name, so writes made through Room to that table make them re-query.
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

import com.norvivex.huamuoa.entity.Document;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method is stateless apart from the final fields set in the constructor, so one instance
 * can serve all callers of the database it was built with.
 */
public final class DocumentDao_Impl implements DocumentDao {
  /**
   * Source of every transaction, cursor and invalidation signal used below; each statement and
   * adapter is bound to this same database.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Document rows with INSERT OR REPLACE; used by both insert overloads.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDocument;

  /**
   * Deletes rows matched only on officialDocId; the other fields of the passed Document are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDocument;

  /**
   * Rewrites every column of the row whose officialDocId equals the Document's own id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDocument;

  /**
   * Reusable DELETE narrowed to one businessType and processState pair; the arguments are bound
   * anew on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  /**
   * Reusable DELETE with no WHERE clause, so it empties the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfNukeAll;

  /**
   * Only builds the adapters and shared statements; no SQL runs here. Each createQuery string is
   * used when a statement is first needed and the compiled statement is then reused.
   */
  public DocumentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // In this insert adapter and in the update adapter below, the bind order must follow the
    // column list in the SQL string exactly: position 1 is officialDocId, position 40 is period.
    // Adding a column to Document means adding it to the string, to both bind methods and to both
    // row readers, in the same position each time.
    this.__insertionAdapterOfDocument = new EntityInsertionAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing key is deleted and written again
        // from the new Document, so inserting a document already on file overwrites all of its
        // columns rather than failing.
        return "INSERT OR REPLACE INTO `document`(`officialDocId`,`content`,`businessType`,`bodyUrl`,`bodySize`,`attachmentUrl`,`attachmentSize`,`attachmentUrl2`,`attachmentSize2`,`attachmentUrl3`,`attachmentSize3`,`attachmentUrl4`,`attachmentSize4`,`attachmentUrl5`,`attachmentSize5`,`processInstanceId`,`createUserId`,`createTime`,`endTime`,`status`,`formUrl`,`busType`,`createdUserName`,`auditTime`,`taskDefinitionKey`,`bodyFileName`,`attachmentFileName`,`realName`,`taskId`,`taskName`,`processState`,`indexInResponse`,`lastCommentDepartment`,`lastComment`,`lastCommentTime`,`sms`,`sltedAssignees`,`sltedAssigneesNames`,`auditMode`,`period`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        if (value.getOfficialDocId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOfficialDocId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        // businessType is a primitive int widened to long, so it is never NULL in the table; an
        // unset value is stored as 0. The nukeTable, findDocumentList and getStartIndex filters
        // compare against this stored number.
        stmt.bindLong(3, value.getBusinessType());
        if (value.getBodyUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBodyUrl());
        }
        if (value.getBodySize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBodySize());
        }
        if (value.getAttachmentUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAttachmentUrl());
        }
        if (value.getAttachmentSize() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAttachmentSize());
        }
        if (value.getAttachmentUrl2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAttachmentUrl2());
        }
        if (value.getAttachmentSize2() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAttachmentSize2());
        }
        if (value.getAttachmentUrl3() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAttachmentUrl3());
        }
        if (value.getAttachmentSize3() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAttachmentSize3());
        }
        if (value.getAttachmentUrl4() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAttachmentUrl4());
        }
        if (value.getAttachmentSize4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAttachmentSize4());
        }
        if (value.getAttachmentUrl5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAttachmentUrl5());
        }
        if (value.getAttachmentSize5() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAttachmentSize5());
        }
        // Positions 16 and 17 hold long values; the readers below fetch them with getLong, so
        // values beyond the int range survive the round trip.
        stmt.bindLong(16, value.getProcessInstanceId());
        stmt.bindLong(17, value.getCreateUserId());
        if (value.getCreateTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCreateTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getEndTime());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStatus());
        }
        if (value.getFormUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getFormUrl());
        }
        if (value.getBusType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getBusType());
        }
        if (value.getCreatedUserName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreatedUserName());
        }
        if (value.getAuditTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getAuditTime());
        }
        if (value.getTaskDefinitionKey() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTaskDefinitionKey());
        }
        if (value.getBodyFileName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getBodyFileName());
        }
        if (value.getAttachmentFileName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAttachmentFileName());
        }
        if (value.getRealName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getRealName());
        }
        // taskId is another long bound straight, with no null case.
        stmt.bindLong(29, value.getTaskId());
        if (value.getTaskName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTaskName());
        }
        // processState is the second filter column used by the list, delete and count queries.
        // indexInResponse sits next to it and is bound as a plain int with no null case.
        stmt.bindLong(31, value.getProcessState());
        stmt.bindLong(32, value.getIndexInResponse());
        if (value.getLastCommentDepartment() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getLastCommentDepartment());
        }
        if (value.getLastComment() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getLastComment());
        }
        if (value.getLastCommentTime() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getLastCommentTime());
        }
        if (value.getSms() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getSms());
        }
        if (value.getSltedAssignees() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getSltedAssignees());
        }
        if (value.getSltedAssigneesNames() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getSltedAssigneesNames());
        }
        // auditMode is an int, so a Document that never set it is stored as 0.
        stmt.bindLong(39, value.getAuditMode());
        if (value.getPeriod() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getPeriod());
        }
      }
    };
    // Deletion binds only the key. If getOfficialDocId() is null, the WHERE clause compares with
    // NULL, which matches no row in SQL, so nothing is deleted and no error is raised.
    this.__deletionAdapterOfDocument = new EntityDeletionOrUpdateAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `document` WHERE `officialDocId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        if (value.getOfficialDocId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOfficialDocId());
        }
      }
    };
    // The update binds the same forty columns as the insert, plus a forty-first value for the
    // WHERE clause.
    this.__updateAdapterOfDocument = new EntityDeletionOrUpdateAdapter<Document>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw. Inside update() that skips
        // setTransactionSuccessful, so every document in the same call is rolled back, not just
        // the failing one.
        return "UPDATE OR ABORT `document` SET `officialDocId` = ?,`content` = ?,`businessType` = ?,`bodyUrl` = ?,`bodySize` = ?,`attachmentUrl` = ?,`attachmentSize` = ?,`attachmentUrl2` = ?,`attachmentSize2` = ?,`attachmentUrl3` = ?,`attachmentSize3` = ?,`attachmentUrl4` = ?,`attachmentSize4` = ?,`attachmentUrl5` = ?,`attachmentSize5` = ?,`processInstanceId` = ?,`createUserId` = ?,`createTime` = ?,`endTime` = ?,`status` = ?,`formUrl` = ?,`busType` = ?,`createdUserName` = ?,`auditTime` = ?,`taskDefinitionKey` = ?,`bodyFileName` = ?,`attachmentFileName` = ?,`realName` = ?,`taskId` = ?,`taskName` = ?,`processState` = ?,`indexInResponse` = ?,`lastCommentDepartment` = ?,`lastComment` = ?,`lastCommentTime` = ?,`sms` = ?,`sltedAssignees` = ?,`sltedAssigneesNames` = ?,`auditMode` = ?,`period` = ? WHERE `officialDocId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Document value) {
        // Positions 1 to 40 repeat the insert adapter's bind order exactly; a change to one list
        // has to be made in the other as well.
        if (value.getOfficialDocId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOfficialDocId());
        }
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getBusinessType());
        if (value.getBodyUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBodyUrl());
        }
        if (value.getBodySize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBodySize());
        }
        if (value.getAttachmentUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAttachmentUrl());
        }
        if (value.getAttachmentSize() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAttachmentSize());
        }
        if (value.getAttachmentUrl2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAttachmentUrl2());
        }
        if (value.getAttachmentSize2() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAttachmentSize2());
        }
        if (value.getAttachmentUrl3() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAttachmentUrl3());
        }
        if (value.getAttachmentSize3() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAttachmentSize3());
        }
        if (value.getAttachmentUrl4() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAttachmentUrl4());
        }
        if (value.getAttachmentSize4() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAttachmentSize4());
        }
        if (value.getAttachmentUrl5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAttachmentUrl5());
        }
        if (value.getAttachmentSize5() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAttachmentSize5());
        }
        stmt.bindLong(16, value.getProcessInstanceId());
        stmt.bindLong(17, value.getCreateUserId());
        if (value.getCreateTime() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCreateTime());
        }
        if (value.getEndTime() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getEndTime());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getStatus());
        }
        if (value.getFormUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getFormUrl());
        }
        if (value.getBusType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getBusType());
        }
        if (value.getCreatedUserName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCreatedUserName());
        }
        if (value.getAuditTime() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getAuditTime());
        }
        if (value.getTaskDefinitionKey() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTaskDefinitionKey());
        }
        if (value.getBodyFileName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getBodyFileName());
        }
        if (value.getAttachmentFileName() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getAttachmentFileName());
        }
        if (value.getRealName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getRealName());
        }
        stmt.bindLong(29, value.getTaskId());
        if (value.getTaskName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getTaskName());
        }
        stmt.bindLong(31, value.getProcessState());
        stmt.bindLong(32, value.getIndexInResponse());
        if (value.getLastCommentDepartment() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getLastCommentDepartment());
        }
        if (value.getLastComment() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getLastComment());
        }
        if (value.getLastCommentTime() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getLastCommentTime());
        }
        if (value.getSms() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getSms());
        }
        if (value.getSltedAssignees() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getSltedAssignees());
        }
        if (value.getSltedAssigneesNames() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getSltedAssigneesNames());
        }
        stmt.bindLong(39, value.getAuditMode());
        if (value.getPeriod() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getPeriod());
        }
        // The WHERE key is read from the same getter as position 1, so the row is found by its
        // current id and that column is written back unchanged. There is no way to rename a
        // document's id through update(). A null id matches no row, and a Document with no stored
        // row is skipped silently.
        if (value.getOfficialDocId() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getOfficialDocId());
        }
      }
    };
    // Passed to acquire() in nukeTable(int, int). The two placeholders are filled by position, so
    // businessType must be bound at 1 and state at 2.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM document WHERE businessType=? AND processState=?";
        return _query;
      }
    };
    // Takes no arguments, so the statement can be reused without binding anything.
    this.__preparedStmtOfNukeAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM document";
        return _query;
      }
    };
  }

  /**
   * Returns one rowid per argument, in argument order. For example, three documents give an array
   * of length three. Because the work runs in a transaction, either all the documents are written
   * or, if one throws, none are.
   */
  @Override
  public long[] insert(Document... documents) {
    __db.beginTransaction();
    try {
      // The rowids come from SQLite, not from officialDocId. With OR REPLACE, a replaced row is
      // reported with the id of the newly written row.
      long[] _result = __insertionAdapterOfDocument.insertAndReturnIdsArray(documents);
      // Only reached when every insert succeeded. If this is skipped by an exception,
      // endTransaction in the finally block rolls the batch back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same write as the varargs insert, but no ids are returned. An empty list opens and commits an
   * empty transaction.
   */
  @Override
  public void insert(List<? extends Document> documents) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocument.insert(documents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Each document is deleted by id in turn, within one transaction. The affected-row count that
   * handleMultiple returns is not used, so callers cannot tell how many rows actually went away.
   */
  @Override
  public void delete(Document... documents) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocument.handleMultiple(documents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Applies a full-row update for each document within one transaction. Documents whose id has no
   * stored row change nothing and raise no error.
   */
  @Override
  public void update(Document... documents) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDocument.handleMultiple(documents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes only the rows whose businessType and processState both match, leaving other lists
   * intact. If no row matches, it completes without error.
   */
  @Override
  public void nukeTable(int businessType, int state) {
    // The shared statement is taken before the transaction starts and handed back after it ends.
    // If it were not released, later calls could not reuse the compiled statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      // Bindings stay on a shared statement from one use to the next, so both placeholders are set
      // on every call.
      _stmt.bindLong(1, businessType);
      _stmt.bindLong(2, state);
      // executeUpdateDelete returns the number of rows removed, which is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Placed in finally so the statement is returned even when the delete or the commit throws.
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  /**
   * Wipes every row regardless of list. It follows the same acquire, transaction and release order
   * as the filtered variant.
   */
  @Override
  public void nukeTable() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfNukeAll.release(_stmt);
    }
  }

  /**
   * The two arguments are bound once, when the factory is built. Every DataSource the factory
   * later creates, including the new ones made after the table changes, pages through the same
   * filtered query, so showing a different list needs a new call.
   */
  @Override
  public DataSource.Factory<Integer, Document> findDocumentList(int businessType, int state) {
    // There is no ORDER BY, so rows come back in SQLite's scan order for this query rather than
    // sorted by any Document field.
    final String _sql = "SELECT * FROM document WHERE businessType=? AND processState=?";
    // The pooled query is sized for exactly two arguments, matching the two placeholders in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, businessType);
    _statement.bindLong(2, state);
    // The factory, not this method, runs the SQL. Nothing touches the database until a pager calls
    // create() and loads a page.
    return new DataSource.Factory<Integer, Document>() {
      @Override
      public LimitOffsetDataSource<Document> create() {
        // LimitOffsetDataSource runs the query in LIMIT/OFFSET slices and watches the "document"
        // table. A write to that table invalidates the source, and the pager then asks the factory
        // for a fresh one. The false flag means the page loads are not wrapped in a transaction.
        return new LimitOffsetDataSource<Document>(__db, _statement, false, "document") {
          @Override
          protected List<Document> convertRows(Cursor cursor) {
            final int _cursorIndexOfOfficialDocId = CursorUtil.getColumnIndexOrThrow(cursor, "officialDocId");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int _cursorIndexOfBusinessType = CursorUtil.getColumnIndexOrThrow(cursor, "businessType");
            final int _cursorIndexOfBodyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "bodyUrl");
            final int _cursorIndexOfBodySize = CursorUtil.getColumnIndexOrThrow(cursor, "bodySize");
            final int _cursorIndexOfAttachmentUrl = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentUrl");
            final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentSize");
            final int _cursorIndexOfAttachmentUrl2 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentUrl2");
            final int _cursorIndexOfAttachmentSize2 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentSize2");
            final int _cursorIndexOfAttachmentUrl3 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentUrl3");
            final int _cursorIndexOfAttachmentSize3 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentSize3");
            final int _cursorIndexOfAttachmentUrl4 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentUrl4");
            final int _cursorIndexOfAttachmentSize4 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentSize4");
            final int _cursorIndexOfAttachmentUrl5 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentUrl5");
            final int _cursorIndexOfAttachmentSize5 = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentSize5");
            final int _cursorIndexOfProcessInstanceId = CursorUtil.getColumnIndexOrThrow(cursor, "processInstanceId");
            final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(cursor, "createUserId");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfFormUrl = CursorUtil.getColumnIndexOrThrow(cursor, "formUrl");
            final int _cursorIndexOfBusType = CursorUtil.getColumnIndexOrThrow(cursor, "busType");
            final int _cursorIndexOfCreatedUserName = CursorUtil.getColumnIndexOrThrow(cursor, "createdUserName");
            final int _cursorIndexOfAuditTime = CursorUtil.getColumnIndexOrThrow(cursor, "auditTime");
            final int _cursorIndexOfTaskDefinitionKey = CursorUtil.getColumnIndexOrThrow(cursor, "taskDefinitionKey");
            final int _cursorIndexOfBodyFileName = CursorUtil.getColumnIndexOrThrow(cursor, "bodyFileName");
            final int _cursorIndexOfAttachmentFileName = CursorUtil.getColumnIndexOrThrow(cursor, "attachmentFileName");
            final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(cursor, "realName");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(cursor, "taskName");
            final int _cursorIndexOfProcessState = CursorUtil.getColumnIndexOrThrow(cursor, "processState");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfLastCommentDepartment = CursorUtil.getColumnIndexOrThrow(cursor, "lastCommentDepartment");
            final int _cursorIndexOfLastComment = CursorUtil.getColumnIndexOrThrow(cursor, "lastComment");
            final int _cursorIndexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(cursor, "lastCommentTime");
            final int _cursorIndexOfSms = CursorUtil.getColumnIndexOrThrow(cursor, "sms");
            final int _cursorIndexOfSltedAssignees = CursorUtil.getColumnIndexOrThrow(cursor, "sltedAssignees");
            final int _cursorIndexOfSltedAssigneesNames = CursorUtil.getColumnIndexOrThrow(cursor, "sltedAssigneesNames");
            final int _cursorIndexOfAuditMode = CursorUtil.getColumnIndexOrThrow(cursor, "auditMode");
            final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(cursor, "period");
            // The list is sized to the page's row count. An empty page yields an empty list, never
            // null.
            final List<Document> _result = new ArrayList<Document>(cursor.getCount());
            while(cursor.moveToNext()) {
              // Each row gets a new Document filled through its setters. getString returns null
              // for a NULL column, while getInt and getLong return 0.
              final Document _item = new Document();
              final String _tmpOfficialDocId;
              _tmpOfficialDocId = cursor.getString(_cursorIndexOfOfficialDocId);
              _item.setOfficialDocId(_tmpOfficialDocId);
              final String _tmpContent;
              _tmpContent = cursor.getString(_cursorIndexOfContent);
              _item.setContent(_tmpContent);
              final int _tmpBusinessType;
              // A NULL businessType would read back as 0 here. The same rule holds for
              // processState, indexInResponse and auditMode below, and for the long columns
              // through getLong.
              _tmpBusinessType = cursor.getInt(_cursorIndexOfBusinessType);
              _item.setBusinessType(_tmpBusinessType);
              final String _tmpBodyUrl;
              _tmpBodyUrl = cursor.getString(_cursorIndexOfBodyUrl);
              _item.setBodyUrl(_tmpBodyUrl);
              final String _tmpBodySize;
              _tmpBodySize = cursor.getString(_cursorIndexOfBodySize);
              _item.setBodySize(_tmpBodySize);
              final String _tmpAttachmentUrl;
              _tmpAttachmentUrl = cursor.getString(_cursorIndexOfAttachmentUrl);
              _item.setAttachmentUrl(_tmpAttachmentUrl);
              final String _tmpAttachmentSize;
              _tmpAttachmentSize = cursor.getString(_cursorIndexOfAttachmentSize);
              _item.setAttachmentSize(_tmpAttachmentSize);
              final String _tmpAttachmentUrl2;
              _tmpAttachmentUrl2 = cursor.getString(_cursorIndexOfAttachmentUrl2);
              _item.setAttachmentUrl2(_tmpAttachmentUrl2);
              final String _tmpAttachmentSize2;
              _tmpAttachmentSize2 = cursor.getString(_cursorIndexOfAttachmentSize2);
              _item.setAttachmentSize2(_tmpAttachmentSize2);
              final String _tmpAttachmentUrl3;
              _tmpAttachmentUrl3 = cursor.getString(_cursorIndexOfAttachmentUrl3);
              _item.setAttachmentUrl3(_tmpAttachmentUrl3);
              final String _tmpAttachmentSize3;
              _tmpAttachmentSize3 = cursor.getString(_cursorIndexOfAttachmentSize3);
              _item.setAttachmentSize3(_tmpAttachmentSize3);
              final String _tmpAttachmentUrl4;
              _tmpAttachmentUrl4 = cursor.getString(_cursorIndexOfAttachmentUrl4);
              _item.setAttachmentUrl4(_tmpAttachmentUrl4);
              final String _tmpAttachmentSize4;
              _tmpAttachmentSize4 = cursor.getString(_cursorIndexOfAttachmentSize4);
              _item.setAttachmentSize4(_tmpAttachmentSize4);
              final String _tmpAttachmentUrl5;
              _tmpAttachmentUrl5 = cursor.getString(_cursorIndexOfAttachmentUrl5);
              _item.setAttachmentUrl5(_tmpAttachmentUrl5);
              final String _tmpAttachmentSize5;
              _tmpAttachmentSize5 = cursor.getString(_cursorIndexOfAttachmentSize5);
              _item.setAttachmentSize5(_tmpAttachmentSize5);
              final long _tmpProcessInstanceId;
              // Read with getLong to match the long bound on insert. Reading it with getInt would
              // cut off values above the int range.
              _tmpProcessInstanceId = cursor.getLong(_cursorIndexOfProcessInstanceId);
              _item.setProcessInstanceId(_tmpProcessInstanceId);
              final long _tmpCreateUserId;
              _tmpCreateUserId = cursor.getLong(_cursorIndexOfCreateUserId);
              _item.setCreateUserId(_tmpCreateUserId);
              final String _tmpCreateTime;
              _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
              _item.setCreateTime(_tmpCreateTime);
              final String _tmpEndTime;
              _tmpEndTime = cursor.getString(_cursorIndexOfEndTime);
              _item.setEndTime(_tmpEndTime);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              _item.setStatus(_tmpStatus);
              final String _tmpFormUrl;
              _tmpFormUrl = cursor.getString(_cursorIndexOfFormUrl);
              _item.setFormUrl(_tmpFormUrl);
              final String _tmpBusType;
              _tmpBusType = cursor.getString(_cursorIndexOfBusType);
              _item.setBusType(_tmpBusType);
              final String _tmpCreatedUserName;
              _tmpCreatedUserName = cursor.getString(_cursorIndexOfCreatedUserName);
              _item.setCreatedUserName(_tmpCreatedUserName);
              final String _tmpAuditTime;
              _tmpAuditTime = cursor.getString(_cursorIndexOfAuditTime);
              _item.setAuditTime(_tmpAuditTime);
              final String _tmpTaskDefinitionKey;
              _tmpTaskDefinitionKey = cursor.getString(_cursorIndexOfTaskDefinitionKey);
              _item.setTaskDefinitionKey(_tmpTaskDefinitionKey);
              final String _tmpBodyFileName;
              _tmpBodyFileName = cursor.getString(_cursorIndexOfBodyFileName);
              _item.setBodyFileName(_tmpBodyFileName);
              final String _tmpAttachmentFileName;
              _tmpAttachmentFileName = cursor.getString(_cursorIndexOfAttachmentFileName);
              _item.setAttachmentFileName(_tmpAttachmentFileName);
              final String _tmpRealName;
              _tmpRealName = cursor.getString(_cursorIndexOfRealName);
              _item.setRealName(_tmpRealName);
              final long _tmpTaskId;
              _tmpTaskId = cursor.getLong(_cursorIndexOfTaskId);
              _item.setTaskId(_tmpTaskId);
              final String _tmpTaskName;
              _tmpTaskName = cursor.getString(_cursorIndexOfTaskName);
              _item.setTaskName(_tmpTaskName);
              final int _tmpProcessState;
              _tmpProcessState = cursor.getInt(_cursorIndexOfProcessState);
              _item.setProcessState(_tmpProcessState);
              final int _tmpIndexInResponse;
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              _item.setIndexInResponse(_tmpIndexInResponse);
              final String _tmpLastCommentDepartment;
              _tmpLastCommentDepartment = cursor.getString(_cursorIndexOfLastCommentDepartment);
              _item.setLastCommentDepartment(_tmpLastCommentDepartment);
              final String _tmpLastComment;
              _tmpLastComment = cursor.getString(_cursorIndexOfLastComment);
              _item.setLastComment(_tmpLastComment);
              final String _tmpLastCommentTime;
              _tmpLastCommentTime = cursor.getString(_cursorIndexOfLastCommentTime);
              _item.setLastCommentTime(_tmpLastCommentTime);
              final String _tmpSms;
              _tmpSms = cursor.getString(_cursorIndexOfSms);
              _item.setSms(_tmpSms);
              final String _tmpSltedAssignees;
              _tmpSltedAssignees = cursor.getString(_cursorIndexOfSltedAssignees);
              _item.setSltedAssignees(_tmpSltedAssignees);
              final String _tmpSltedAssigneesNames;
              _tmpSltedAssigneesNames = cursor.getString(_cursorIndexOfSltedAssigneesNames);
              _item.setSltedAssigneesNames(_tmpSltedAssigneesNames);
              final int _tmpAuditMode;
              _tmpAuditMode = cursor.getInt(_cursorIndexOfAuditMode);
              _item.setAuditMode(_tmpAuditMode);
              final String _tmpPeriod;
              _tmpPeriod = cursor.getString(_cursorIndexOfPeriod);
              _item.setPeriod(_tmpPeriod);
              // Rows are added in cursor order, so the list order is the page order from the
              // query.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns a LiveData rather than a Document. The lookup runs in the background while the
   * LiveData has active observers, and runs again whenever the document table is written through
   * Room. Observers get null while no row has this id.
   */
  @Override
  public LiveData<Document> findOne(String docId) {
    final String _sql = "SELECT * FROM document WHERE officialDocId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null docId is bound as NULL, and `officialDocId = NULL` is never true in SQL, so the
    // LiveData then always yields null.
    if (docId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, docId);
    }
    // The table name array decides which writes trigger a re-query. Only changes to "document"
    // refresh this value.
    return __db.getInvalidationTracker().createLiveData(new String[]{"document"}, new Callable<Document>() {
      @Override
      public Document call() throws Exception {
        // call() may run many times over the LiveData's life, so it reuses the one bound
        // _statement and opens a fresh cursor on each run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfOfficialDocId = CursorUtil.getColumnIndexOrThrow(_cursor, "officialDocId");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfBusinessType = CursorUtil.getColumnIndexOrThrow(_cursor, "businessType");
          final int _cursorIndexOfBodyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyUrl");
          final int _cursorIndexOfBodySize = CursorUtil.getColumnIndexOrThrow(_cursor, "bodySize");
          final int _cursorIndexOfAttachmentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUrl");
          final int _cursorIndexOfAttachmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize");
          final int _cursorIndexOfAttachmentUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUrl2");
          final int _cursorIndexOfAttachmentSize2 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize2");
          final int _cursorIndexOfAttachmentUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUrl3");
          final int _cursorIndexOfAttachmentSize3 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize3");
          final int _cursorIndexOfAttachmentUrl4 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUrl4");
          final int _cursorIndexOfAttachmentSize4 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize4");
          final int _cursorIndexOfAttachmentUrl5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentUrl5");
          final int _cursorIndexOfAttachmentSize5 = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentSize5");
          final int _cursorIndexOfProcessInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "processInstanceId");
          final int _cursorIndexOfCreateUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "createUserId");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFormUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "formUrl");
          final int _cursorIndexOfBusType = CursorUtil.getColumnIndexOrThrow(_cursor, "busType");
          final int _cursorIndexOfCreatedUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "createdUserName");
          final int _cursorIndexOfAuditTime = CursorUtil.getColumnIndexOrThrow(_cursor, "auditTime");
          final int _cursorIndexOfTaskDefinitionKey = CursorUtil.getColumnIndexOrThrow(_cursor, "taskDefinitionKey");
          final int _cursorIndexOfBodyFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyFileName");
          final int _cursorIndexOfAttachmentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentFileName");
          final int _cursorIndexOfRealName = CursorUtil.getColumnIndexOrThrow(_cursor, "realName");
          final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
          final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "taskName");
          final int _cursorIndexOfProcessState = CursorUtil.getColumnIndexOrThrow(_cursor, "processState");
          final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
          final int _cursorIndexOfLastCommentDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentDepartment");
          final int _cursorIndexOfLastComment = CursorUtil.getColumnIndexOrThrow(_cursor, "lastComment");
          final int _cursorIndexOfLastCommentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastCommentTime");
          final int _cursorIndexOfSms = CursorUtil.getColumnIndexOrThrow(_cursor, "sms");
          final int _cursorIndexOfSltedAssignees = CursorUtil.getColumnIndexOrThrow(_cursor, "sltedAssignees");
          final int _cursorIndexOfSltedAssigneesNames = CursorUtil.getColumnIndexOrThrow(_cursor, "sltedAssigneesNames");
          final int _cursorIndexOfAuditMode = CursorUtil.getColumnIndexOrThrow(_cursor, "auditMode");
          final int _cursorIndexOfPeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "period");
          final Document _result;
          // Only the first row is read. If several rows shared the id, the rest would be ignored,
          // and an empty result gives null.
          if(_cursor.moveToFirst()) {
            _result = new Document();
            final String _tmpOfficialDocId;
            _tmpOfficialDocId = _cursor.getString(_cursorIndexOfOfficialDocId);
            _result.setOfficialDocId(_tmpOfficialDocId);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _result.setContent(_tmpContent);
            final int _tmpBusinessType;
            _tmpBusinessType = _cursor.getInt(_cursorIndexOfBusinessType);
            _result.setBusinessType(_tmpBusinessType);
            final String _tmpBodyUrl;
            _tmpBodyUrl = _cursor.getString(_cursorIndexOfBodyUrl);
            _result.setBodyUrl(_tmpBodyUrl);
            final String _tmpBodySize;
            _tmpBodySize = _cursor.getString(_cursorIndexOfBodySize);
            _result.setBodySize(_tmpBodySize);
            final String _tmpAttachmentUrl;
            _tmpAttachmentUrl = _cursor.getString(_cursorIndexOfAttachmentUrl);
            _result.setAttachmentUrl(_tmpAttachmentUrl);
            final String _tmpAttachmentSize;
            _tmpAttachmentSize = _cursor.getString(_cursorIndexOfAttachmentSize);
            _result.setAttachmentSize(_tmpAttachmentSize);
            final String _tmpAttachmentUrl2;
            _tmpAttachmentUrl2 = _cursor.getString(_cursorIndexOfAttachmentUrl2);
            _result.setAttachmentUrl2(_tmpAttachmentUrl2);
            final String _tmpAttachmentSize2;
            _tmpAttachmentSize2 = _cursor.getString(_cursorIndexOfAttachmentSize2);
            _result.setAttachmentSize2(_tmpAttachmentSize2);
            final String _tmpAttachmentUrl3;
            _tmpAttachmentUrl3 = _cursor.getString(_cursorIndexOfAttachmentUrl3);
            _result.setAttachmentUrl3(_tmpAttachmentUrl3);
            final String _tmpAttachmentSize3;
            _tmpAttachmentSize3 = _cursor.getString(_cursorIndexOfAttachmentSize3);
            _result.setAttachmentSize3(_tmpAttachmentSize3);
            final String _tmpAttachmentUrl4;
            _tmpAttachmentUrl4 = _cursor.getString(_cursorIndexOfAttachmentUrl4);
            _result.setAttachmentUrl4(_tmpAttachmentUrl4);
            final String _tmpAttachmentSize4;
            _tmpAttachmentSize4 = _cursor.getString(_cursorIndexOfAttachmentSize4);
            _result.setAttachmentSize4(_tmpAttachmentSize4);
            final String _tmpAttachmentUrl5;
            _tmpAttachmentUrl5 = _cursor.getString(_cursorIndexOfAttachmentUrl5);
            _result.setAttachmentUrl5(_tmpAttachmentUrl5);
            final String _tmpAttachmentSize5;
            _tmpAttachmentSize5 = _cursor.getString(_cursorIndexOfAttachmentSize5);
            _result.setAttachmentSize5(_tmpAttachmentSize5);
            final long _tmpProcessInstanceId;
            _tmpProcessInstanceId = _cursor.getLong(_cursorIndexOfProcessInstanceId);
            _result.setProcessInstanceId(_tmpProcessInstanceId);
            final long _tmpCreateUserId;
            _tmpCreateUserId = _cursor.getLong(_cursorIndexOfCreateUserId);
            _result.setCreateUserId(_tmpCreateUserId);
            final String _tmpCreateTime;
            _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            _result.setCreateTime(_tmpCreateTime);
            final String _tmpEndTime;
            _tmpEndTime = _cursor.getString(_cursorIndexOfEndTime);
            _result.setEndTime(_tmpEndTime);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final String _tmpFormUrl;
            _tmpFormUrl = _cursor.getString(_cursorIndexOfFormUrl);
            _result.setFormUrl(_tmpFormUrl);
            final String _tmpBusType;
            _tmpBusType = _cursor.getString(_cursorIndexOfBusType);
            _result.setBusType(_tmpBusType);
            final String _tmpCreatedUserName;
            _tmpCreatedUserName = _cursor.getString(_cursorIndexOfCreatedUserName);
            _result.setCreatedUserName(_tmpCreatedUserName);
            final String _tmpAuditTime;
            _tmpAuditTime = _cursor.getString(_cursorIndexOfAuditTime);
            _result.setAuditTime(_tmpAuditTime);
            final String _tmpTaskDefinitionKey;
            _tmpTaskDefinitionKey = _cursor.getString(_cursorIndexOfTaskDefinitionKey);
            _result.setTaskDefinitionKey(_tmpTaskDefinitionKey);
            final String _tmpBodyFileName;
            _tmpBodyFileName = _cursor.getString(_cursorIndexOfBodyFileName);
            _result.setBodyFileName(_tmpBodyFileName);
            final String _tmpAttachmentFileName;
            _tmpAttachmentFileName = _cursor.getString(_cursorIndexOfAttachmentFileName);
            _result.setAttachmentFileName(_tmpAttachmentFileName);
            final String _tmpRealName;
            _tmpRealName = _cursor.getString(_cursorIndexOfRealName);
            _result.setRealName(_tmpRealName);
            final long _tmpTaskId;
            _tmpTaskId = _cursor.getLong(_cursorIndexOfTaskId);
            _result.setTaskId(_tmpTaskId);
            final String _tmpTaskName;
            _tmpTaskName = _cursor.getString(_cursorIndexOfTaskName);
            _result.setTaskName(_tmpTaskName);
            final int _tmpProcessState;
            _tmpProcessState = _cursor.getInt(_cursorIndexOfProcessState);
            _result.setProcessState(_tmpProcessState);
            final int _tmpIndexInResponse;
            _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
            _result.setIndexInResponse(_tmpIndexInResponse);
            final String _tmpLastCommentDepartment;
            _tmpLastCommentDepartment = _cursor.getString(_cursorIndexOfLastCommentDepartment);
            _result.setLastCommentDepartment(_tmpLastCommentDepartment);
            final String _tmpLastComment;
            _tmpLastComment = _cursor.getString(_cursorIndexOfLastComment);
            _result.setLastComment(_tmpLastComment);
            final String _tmpLastCommentTime;
            _tmpLastCommentTime = _cursor.getString(_cursorIndexOfLastCommentTime);
            _result.setLastCommentTime(_tmpLastCommentTime);
            final String _tmpSms;
            _tmpSms = _cursor.getString(_cursorIndexOfSms);
            _result.setSms(_tmpSms);
            final String _tmpSltedAssignees;
            _tmpSltedAssignees = _cursor.getString(_cursorIndexOfSltedAssignees);
            _result.setSltedAssignees(_tmpSltedAssignees);
            final String _tmpSltedAssigneesNames;
            _tmpSltedAssigneesNames = _cursor.getString(_cursorIndexOfSltedAssigneesNames);
            _result.setSltedAssigneesNames(_tmpSltedAssigneesNames);
            final int _tmpAuditMode;
            _tmpAuditMode = _cursor.getInt(_cursorIndexOfAuditMode);
            _result.setAuditMode(_tmpAuditMode);
            final String _tmpPeriod;
            _tmpPeriod = _cursor.getString(_cursorIndexOfPeriod);
            _result.setPeriod(_tmpPeriod);
          } else {
            // Observers see null both before the document is stored and after it is deleted.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every run, including when reading a column throws, so repeated
          // re-queries do not leave cursors open.
          _cursor.close();
        }
      }

      // The bound statement has to stay alive for as long as the Callable can be re-run. It goes
      // back to Room's query pool only when the Callable itself is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the number of rows in the whole table plus one. For example, an empty table gives 1
   * and a table of 5 rows gives 6. It runs synchronously on the calling thread and is not
   * observed, so the value goes stale after the next insert or delete.
   */
  @Override
  public int getStartIndex() {
    // The "+ 1" is done in SQL, so the cursor already holds the next free position and needs no
    // arithmetic on the Java side.
    final String _sql = "SELECT COUNT(*) + 1 FROM document";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // A plain one-shot read. Unlike findOne, nothing re-runs this query when the table changes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) with no GROUP BY always produces exactly one row, so the 0 fallback is reached
      // only if the cursor returns no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the single read, because this query object is not kept for later
      // runs.
      _statement.release();
    }
  }

  /**
   * Gives the count plus one for a single businessType and processState pair. For example, if 4
   * rows have businessType 2 and processState 1, getStartIndex(2, 1) returns 5. A pair with no
   * rows gives 1.
   */
  @Override
  public int getStartIndex(int businessType, int state) {
    // Counts only the rows of one list, in the order of the WHERE clause's two arguments.
    final String _sql = "SELECT COUNT(*) + 1 FROM document WHERE businessType=? AND processState=?";
    // The pooled query holds exactly two argument slots, filled by position below: businessType
    // first, then state.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, businessType);
    _statement.bindLong(2, state);
    // The query runs at once on the caller's thread, with the filter values already bound.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column the SELECT produces, the filtered count plus one.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both the cursor and the pooled statement are freed in finally, so an exception while
      // reading still returns the statement to the pool.
      _statement.release();
    }
  }
}
