/*
 * Stores DocAttachment rows in doc_attachment through Room and exposes the attachments of one
 * document as observable LiveData. Insert, delete and update each run their adapter over all
 * passed entities inside a single transaction on the shared RoomDatabase, and nukeTable clears the
 * table through a reused statement. findDocAttachmentList binds its docId once and gives Room a
 * Callable. Room reruns that Callable whenever doc_attachment changes and rebuilds the list from
 * the cursor each time.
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

import com.norvivex.huamuoa.entity.DocAttachment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DocAttachmentDao_Impl implements DocAttachmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDocAttachment;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDocAttachment;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDocAttachment;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public DocAttachmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDocAttachment = new EntityInsertionAdapter<DocAttachment>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the row key, and
        // insertAndReturnIdsArray reports that key. Any other id is stored as given, so id 5
        // overwrites an existing row 5 through OR REPLACE.
        return "INSERT OR REPLACE INTO `doc_attachment`(`id`,`docId`,`title`,`url`,`fileSize`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocAttachment value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDocId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        // fileSize is a String here, so it is bound as text, with null becoming SQL NULL.
        if (value.getFileSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileSize());
        }
      }
    };
    this.__deletionAdapterOfDocAttachment = new EntityDeletionOrUpdateAdapter<DocAttachment>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so title, url and fileSize of the passed object play no part. An id
        // with no row deletes nothing.
        return "DELETE FROM `doc_attachment` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocAttachment value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDocAttachment = new EntityDeletionOrUpdateAdapter<DocAttachment>(__db) {
      @Override
      public String createQuery() {
        // The id is set and matched with the same value, so an update never changes a row's key. A
        // constraint clash aborts and throws, which rolls back the whole batch in update.
        return "UPDATE OR ABORT `doc_attachment` SET `id` = ?,`docId` = ?,`title` = ?,`url` = ?,`fileSize` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DocAttachment value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDocId());
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileSize());
        }
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM doc_attachment";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(DocAttachment... averages) {
    // All attachments share one transaction. If one fails, setTransactionSuccessful is skipped and
    // none of the batch is kept.
    __db.beginTransaction();
    try {
      // Ids come back in argument order, and an attachment passed with id 0 reports the key SQLite
      // assigned instead of 0.
      long[] _result = __insertionAdapterOfDocAttachment.insertAndReturnIdsArray(averages);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<? extends DocAttachment> averages) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDocAttachment.insert(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DocAttachment... averages) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDocAttachment.handleMultiple(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DocAttachment... averages) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDocAttachment.handleMultiple(averages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The shared statement is acquired before the transaction and released in finally, so it
    // returns for reuse even if the delete throws.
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
  public LiveData<List<DocAttachment>> findDocAttachmentList(String docId) {
    // If docId is null, it is bound as NULL, and docId=NULL is never true in SQL, so the list is
    // empty.
    final String _sql = "SELECT * FROM doc_attachment WHERE docId=?";
    // Bound once here. The LiveData stays tied to this docId and reruns the same statement on
    // every refresh.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (docId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, docId);
    }
    // Only doc_attachment is observed. A write to that table reruns call() and delivers a new list
    // to active observers.
    return __db.getInvalidationTracker().createLiveData(new String[] {"doc_attachment"}, new Callable<List<DocAttachment>>() {
      @Override
      public List<DocAttachment> call() throws Exception {
        // The finally block closes the cursor whether mapping finishes or throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDocId = CursorUtil.getColumnIndexOrThrow(_cursor, "docId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          // The list is sized from the row count and is empty, not null, when no attachment
          // matches.
          final List<DocAttachment> _result = new ArrayList<DocAttachment>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DocAttachment _item;
            _item = new DocAttachment();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpDocId;
            _tmpDocId = _cursor.getLong(_cursorIndexOfDocId);
            _item.setDocId(_tmpDocId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpFileSize;
            _tmpFileSize = _cursor.getString(_cursorIndexOfFileSize);
            _item.setFileSize(_tmpFileSize);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query to RoomSQLiteQuery's pool once this Callable is garbage-collected,
      // because the LiveData may rerun it at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
