/*
 * Stores and reads Meeting rows in the meeting table through Room, following the same pattern as
 * the other DAOs: adapters built once in the constructor, and each write wrapped in a transaction
 * that rolls back if it throws. String columns may hold NULL and are bound and read accordingly.
 * Two read paths exist: findList gives the paging library a factory of pages ordered by
 * orderIndex, and findOne gives a LiveData that re-runs its single-row query whenever the meeting
 * table changes.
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

import com.norvivex.huamuoa.entity.Meeting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MeetingDao_Impl implements MeetingDao {
  private final RoomDatabase __db;

  // Shared by both insert methods, so single and list inserts follow the same conflict rules.
  private final EntityInsertionAdapter __insertionAdapterOfMeeting;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMeeting;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMeeting;

  private final SharedSQLiteStatement __preparedStmtOfNukeTable;

  public MeetingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeeting = new EntityInsertionAdapter<Meeting>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `meeting`(`id`,`name`,`createTime`,`room`,`orderIndex`,`url`,`image`,`volumes`,`facitilies`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Meeting value) {
        stmt.bindLong(1, value.getId());
        // Nullable strings are bound as NULL explicitly, because the platform's bindString rejects
        // a null argument.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateTime());
        }
        if (value.getRoom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRoom());
        }
        // Primitive fields cannot be null, so they are bound directly.
        stmt.bindLong(5, value.getOrderIndex());
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        // volumes is bound at position 8, matching the eighth column in the insert list.
        stmt.bindLong(8, value.getVolumes());
        if (value.getFacitilies() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFacitilies());
        }
      }
    };
    this.__deletionAdapterOfMeeting = new EntityDeletionOrUpdateAdapter<Meeting>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `meeting` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Meeting value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMeeting = new EntityDeletionOrUpdateAdapter<Meeting>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint violation; the tenth parameter selects the
        // row by its id.
        return "UPDATE OR ABORT `meeting` SET `id` = ?,`name` = ?,`createTime` = ?,`room` = ?,`orderIndex` = ?,`url` = ?,`image` = ?,`volumes` = ?,`facitilies` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Meeting value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCreateTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCreateTime());
        }
        if (value.getRoom() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRoom());
        }
        stmt.bindLong(5, value.getOrderIndex());
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        stmt.bindLong(8, value.getVolumes());
        if (value.getFacitilies() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFacitilies());
        }
        // The WHERE id is the same value as the SET id, so an update never changes a row's key.
        stmt.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Clears the whole table; it takes no parameters.
        final String _query = "DELETE FROM meeting";
        return _query;
      }
    };
  }

  @Override
  public long[] insert(Meeting... args) {
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order.
      long[] _result = __insertionAdapterOfMeeting.insertAndReturnIdsArray(args);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<? extends Meeting> list) {
    __db.beginTransaction();
    try {
      // The list is inserted inside one transaction, so a failure part way through undoes the rows
      // already written.
      __insertionAdapterOfMeeting.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Meeting... args) {
    __db.beginTransaction();
    try {
      // Each element is deleted by id; unmatched ids change nothing.
      __deletionAdapterOfMeeting.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Meeting... args) {
    __db.beginTransaction();
    try {
      __updateAdapterOfMeeting.handleMultiple(args);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    // The shared statement is released in the finally block so later calls can reuse it even if
    // this one throws.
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
  public DataSource.Factory<Integer, Meeting> findList() {
    // Pages are cut with LIMIT/OFFSET over this ordering; rows that share an orderIndex have no
    // fixed relative order.
    final String _sql = "SELECT * FROM meeting ORDER BY orderIndex";
    // Zero arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, com.norvivex.huamuoa.entity.Meeting>() {
      @Override
      public LimitOffsetDataSource<com.norvivex.huamuoa.entity.Meeting> create() {
        // Naming the meeting table makes any write to it invalidate the data source, so paging
        // reloads from a fresh one.
        return new LimitOffsetDataSource<Meeting>(__db, _statement, false, "meeting") {
          @Override
          protected List<com.norvivex.huamuoa.entity.Meeting> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "createTime");
            final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(cursor, "room");
            final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "orderIndex");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
            final int _cursorIndexOfVolumes = CursorUtil.getColumnIndexOrThrow(cursor, "volumes");
            final int _cursorIndexOfFacitilies = CursorUtil.getColumnIndexOrThrow(cursor, "facitilies");
            // Sized from the cursor's row count, which is the page size fetched.
            final List<com.norvivex.huamuoa.entity.Meeting> _result = new ArrayList<com.norvivex.huamuoa.entity.Meeting>(cursor.getCount());
            while(cursor.moveToNext()) {
              final com.norvivex.huamuoa.entity.Meeting _item;
              // Meeting is built with its no-argument constructor and filled entirely through
              // setters.
              _item = new com.norvivex.huamuoa.entity.Meeting();
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpName;
              // getString returns null for a NULL column, matching the bindNull path used on
              // write.
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpCreateTime;
              _tmpCreateTime = cursor.getString(_cursorIndexOfCreateTime);
              _item.setCreateTime(_tmpCreateTime);
              final String _tmpRoom;
              _tmpRoom = cursor.getString(_cursorIndexOfRoom);
              _item.setRoom(_tmpRoom);
              final int _tmpOrderIndex;
              _tmpOrderIndex = cursor.getInt(_cursorIndexOfOrderIndex);
              _item.setOrderIndex(_tmpOrderIndex);
              final String _tmpUrl;
              _tmpUrl = cursor.getString(_cursorIndexOfUrl);
              _item.setUrl(_tmpUrl);
              final String _tmpImage;
              _tmpImage = cursor.getString(_cursorIndexOfImage);
              _item.setImage(_tmpImage);
              final int _tmpVolumes;
              _tmpVolumes = cursor.getInt(_cursorIndexOfVolumes);
              _item.setVolumes(_tmpVolumes);
              final String _tmpFacitilies;
              _tmpFacitilies = cursor.getString(_cursorIndexOfFacitilies);
              _item.setFacitilies(_tmpFacitilies);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public LiveData<Meeting> findOne(long id) {
    final String _sql = "SELECT * FROM meeting WHERE id=?";
    // One placeholder, filled with the id below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Observes the whole meeting table, so the callable re-runs after any change to it, not only
    // changes to this id.
    return __db.getInvalidationTracker().createLiveData(new String[]{"meeting"}, new Callable<Meeting>() {
      @Override
      public Meeting call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
          final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "orderIndex");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfVolumes = CursorUtil.getColumnIndexOrThrow(_cursor, "volumes");
          final int _cursorIndexOfFacitilies = CursorUtil.getColumnIndexOrThrow(_cursor, "facitilies");
          final com.norvivex.huamuoa.entity.Meeting _result;
          // Only the first row is read; when no row has the id, the LiveData receives null.
          if(_cursor.moveToFirst()) {
            _result = new com.norvivex.huamuoa.entity.Meeting();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpCreateTime;
            _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
            _result.setCreateTime(_tmpCreateTime);
            final String _tmpRoom;
            _tmpRoom = _cursor.getString(_cursorIndexOfRoom);
            _result.setRoom(_tmpRoom);
            final int _tmpOrderIndex;
            _tmpOrderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
            _result.setOrderIndex(_tmpOrderIndex);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _result.setUrl(_tmpUrl);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _result.setImage(_tmpImage);
            final int _tmpVolumes;
            _tmpVolumes = _cursor.getInt(_cursorIndexOfVolumes);
            _result.setVolumes(_tmpVolumes);
            final String _tmpFacitilies;
            _tmpFacitilies = _cursor.getString(_cursorIndexOfFacitilies);
            _result.setFacitilies(_tmpFacitilies);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after every run, including when mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is reused on each re-run, so it is released only when the callable itself is
        // finalized.
        _statement.release();
      }
    });
  }
}
