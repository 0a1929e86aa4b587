/*
 * Implements the app's Room database over SQLite: it defines a ten-table schema at version 1,
 * checks a migrated file against that schema, and hands out one DAO object per accessor.
 * createOpenHelper wraps a RoomOpenHelper delegate in the configured SupportSQLiteOpenHelper
 * factory. The delegate creates tables on a new file, validates them after migrations, and on
 * every open stores the handle and starts invalidation tracking. createInvalidationTracker lists
 * the same ten tables so that writes to them reach observers. clearAllTables empties every table
 * in one transaction and then compacts the file. Each DAO getter builds its object once, passing
 * this database in, using double-checked locking on a volatile field.
 */
package com.norvivex.huamuoa.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete subclass of AppDatabase. It implements the parent's schema hooks and DAO accessors, and
 * constructs every DAO with this instance as its database.
 */
@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Lazily filled DAO cache, like the eight fields below. volatile makes a thread that sees a
   * non-null value outside the lock also see the finished object, which the unlocked fast path in
   * the getter relies on.
   */
  private volatile DepartmentDao _departmentDao;

  private volatile StaffDao _staffDao;

  private volatile UserDao _userDao;

  private volatile DocumentDao _documentDao;

  private volatile DocAttachmentDao _docAttachmentDao;

  private volatile DocumentCategoryDao _documentCategoryDao;

  private volatile MeetingDao _meetingDao;

  private volatile DocCommentDao _docCommentDao;

  private volatile OpenCompDao _openCompDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The two strings passed after the delegate are the
    // identity hash and legacy hash that RoomOpenHelper compares with the row in
    // room_master_table. A mismatch on open means the file's schema does not belong to this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes the statement harmless on a file that already has the table. The
        // columns, types and NOT NULL flags here must match the TableInfo built for the same table
        // in validateMigration, or opening after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `department` (`departmentId` INTEGER NOT NULL, `name` TEXT NOT NULL, `staffNum` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `createTime` TEXT, PRIMARY KEY(`departmentId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `staff` (`id` INTEGER NOT NULL, `departmentId` INTEGER NOT NULL, `departmentName` TEXT, `name` TEXT, `avatar` TEXT, `mobile` TEXT, `fixed` TEXT, `extension` TEXT, `shortNum` TEXT, `orderIndex` INTEGER NOT NULL, `createTime` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`sysUserId` INTEGER NOT NULL, `userName` TEXT, `mobile` TEXT, `loginPassword` TEXT, `token` TEXT, `roleId` TEXT, PRIMARY KEY(`sysUserId`))");
        // The primary key is the text officialDocId, so two rows with the same id string cannot
        // coexist. Up to five attachments are stored as numbered URL/size column pairs on the row
        // itself, alongside the separate doc_attachment table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `document` (`officialDocId` TEXT NOT NULL, `content` TEXT, `businessType` INTEGER NOT NULL, `bodyUrl` TEXT, `bodySize` TEXT, `attachmentUrl` TEXT, `attachmentSize` TEXT, `attachmentUrl2` TEXT, `attachmentSize2` TEXT, `attachmentUrl3` TEXT, `attachmentSize3` TEXT, `attachmentUrl4` TEXT, `attachmentSize4` TEXT, `attachmentUrl5` TEXT, `attachmentSize5` TEXT, `processInstanceId` INTEGER NOT NULL, `createUserId` INTEGER NOT NULL, `createTime` TEXT, `endTime` TEXT, `status` TEXT, `formUrl` TEXT, `busType` TEXT, `createdUserName` TEXT, `auditTime` TEXT, `taskDefinitionKey` TEXT, `bodyFileName` TEXT, `attachmentFileName` TEXT, `realName` TEXT, `taskId` INTEGER NOT NULL, `taskName` TEXT, `processState` INTEGER NOT NULL, `indexInResponse` INTEGER NOT NULL, `lastCommentDepartment` TEXT, `lastComment` TEXT, `lastCommentTime` TEXT, `sms` TEXT, `sltedAssignees` TEXT, `sltedAssigneesNames` TEXT, `auditMode` INTEGER NOT NULL, `period` TEXT, PRIMARY KEY(`officialDocId`))");
        // With AUTOINCREMENT, SQLite records the highest id in sqlite_sequence and does not reuse
        // ids of deleted rows. The DELETE in clearAllTables therefore does not restart numbering:
        // after ids 1 to 3 are deleted, the next insert still gets 4.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `doc_attachment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `docId` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `fileSize` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `doc_category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bizType` INTEGER NOT NULL, `processState` INTEGER NOT NULL, `number` INTEGER NOT NULL, `indexInResponse` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `meeting` (`id` INTEGER NOT NULL, `name` TEXT, `createTime` TEXT, `room` TEXT, `orderIndex` INTEGER NOT NULL, `url` TEXT, `image` TEXT, `volumes` INTEGER NOT NULL, `facitilies` TEXT, PRIMARY KEY(`id`))");
        // The leader table is keyed by a TEXT id. Unlike most tables here, which use INTEGER keys,
        // it has no accessor among the getters in this class.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `leader` (`id` TEXT NOT NULL, `name` TEXT, `rankId` INTEGER NOT NULL, `indexInResponse` INTEGER NOT NULL, `roleId` INTEGER NOT NULL, `unSureSize` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // doc_comment rows point at a document only through processInstanceId. No foreign key is
        // declared on any table, so SQLite neither checks these links nor cascades deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `doc_comment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `processInstanceId` INTEGER NOT NULL, `grpName` TEXT, `message` TEXT, `auditTime` TEXT, `auditRoleId` INTEGER NOT NULL, `auditUserName` TEXT, `indexInResponse` INTEGER NOT NULL)");
        // fileType is the primary key, so the table holds at most one packageName/clsName pair per
        // file type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `open_comp` (`fileType` TEXT NOT NULL, `packageName` TEXT, `clsName` TEXT, PRIMARY KEY(`fileType`))");
        // room_master_table holds a single row with a fixed id. INSERT OR REPLACE overwrites that
        // row, so it ends up holding the identity hash passed to the delegate, which
        // RoomOpenHelper reads on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"90239bcc9ba6d1e061b77463fc3a3a38\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `department`");
        _db.execSQL("DROP TABLE IF EXISTS `staff`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `document`");
        _db.execSQL("DROP TABLE IF EXISTS `doc_attachment`");
        _db.execSQL("DROP TABLE IF EXISTS `doc_category`");
        _db.execSQL("DROP TABLE IF EXISTS `meeting`");
        _db.execSQL("DROP TABLE IF EXISTS `leader`");
        _db.execSQL("DROP TABLE IF EXISTS `doc_comment`");
        _db.execSQL("DROP TABLE IF EXISTS `open_comp`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle must be stored before internalInitInvalidationTracker, which sets up change
        // tracking on this same connection. User callbacks run afterwards, so they already see a
        // database whose writes are tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration. It removes the FTS content-sync triggers that Room would
        // reinstall. None of the tables created above is an FTS table, so for this schema there is
        // normally nothing to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 5 equals the number of department columns put below. Each map is keyed by
        // column name, so column order does not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsDepartment = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, type affinity, NOT NULL, and position in the primary key. For
        // example, departmentId is INTEGER, NOT NULL and key column 1, while a value of 0 (as for
        // name) means the column is not part of the key.
        _columnsDepartment.put("departmentId", new TableInfo.Column("departmentId", "INTEGER", true, 1));
        _columnsDepartment.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsDepartment.put("staffNum", new TableInfo.Column("staffNum", "INTEGER", true, 0));
        _columnsDepartment.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0));
        _columnsDepartment.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        // Both sets are empty, which states that the table must have no foreign keys and no
        // indices. A migration that adds an index to department would make the comparison below
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepartment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDepartment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepartment = new TableInfo("department", _columnsDepartment, _foreignKeysDepartment, _indicesDepartment);
        final TableInfo _existingDepartment = TableInfo.read(_db, "department");
        // equals compares table name, columns, foreign keys and indices. The exception message
        // prints both descriptions so the differing column can be located.
        if (! _infoDepartment.equals(_existingDepartment)) {
          throw new IllegalStateException("Migration didn't properly handle department(com.norvivex.huamuoa.entity.Department).\n"
                  + " Expected:\n" + _infoDepartment + "\n"
                  + " Found:\n" + _existingDepartment);
        }
        final HashMap<String, TableInfo.Column> _columnsStaff = new HashMap<String, TableInfo.Column>(11);
        // The staff key is id. departmentId is only a plain NOT NULL column, not a key or foreign
        // key, so a staff row may name a department that has no row.
        _columnsStaff.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStaff.put("departmentId", new TableInfo.Column("departmentId", "INTEGER", true, 0));
        _columnsStaff.put("departmentName", new TableInfo.Column("departmentName", "TEXT", false, 0));
        _columnsStaff.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStaff.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0));
        _columnsStaff.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsStaff.put("fixed", new TableInfo.Column("fixed", "TEXT", false, 0));
        _columnsStaff.put("extension", new TableInfo.Column("extension", "TEXT", false, 0));
        _columnsStaff.put("shortNum", new TableInfo.Column("shortNum", "TEXT", false, 0));
        _columnsStaff.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0));
        _columnsStaff.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStaff = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStaff = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStaff = new TableInfo("staff", _columnsStaff, _foreignKeysStaff, _indicesStaff);
        final TableInfo _existingStaff = TableInfo.read(_db, "staff");
        if (! _infoStaff.equals(_existingStaff)) {
          throw new IllegalStateException("Migration didn't properly handle staff(com.norvivex.huamuoa.entity.Staff).\n"
                  + " Expected:\n" + _infoStaff + "\n"
                  + " Found:\n" + _existingStaff);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(6);
        // sysUserId is the only key column. All other user columns are nullable TEXT, so a
        // migrated file must not add NOT NULL to any of them.
        _columnsUser.put("sysUserId", new TableInfo.Column("sysUserId", "INTEGER", true, 1));
        _columnsUser.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
        _columnsUser.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsUser.put("loginPassword", new TableInfo.Column("loginPassword", "TEXT", false, 0));
        _columnsUser.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUser.put("roleId", new TableInfo.Column("roleId", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.norvivex.huamuoa.entity.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Capacity 40 matches the 40 columns of the document table listed in createAllTables. Any
        // column added there needs a matching put here as well.
        final HashMap<String, TableInfo.Column> _columnsDocument = new HashMap<String, TableInfo.Column>(40);
        // Expected as TEXT with key position 1, matching the CREATE statement. A migration that
        // rebuilt this key as INTEGER would fail the check.
        _columnsDocument.put("officialDocId", new TableInfo.Column("officialDocId", "TEXT", true, 1));
        _columnsDocument.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsDocument.put("businessType", new TableInfo.Column("businessType", "INTEGER", true, 0));
        _columnsDocument.put("bodyUrl", new TableInfo.Column("bodyUrl", "TEXT", false, 0));
        _columnsDocument.put("bodySize", new TableInfo.Column("bodySize", "TEXT", false, 0));
        _columnsDocument.put("attachmentUrl", new TableInfo.Column("attachmentUrl", "TEXT", false, 0));
        _columnsDocument.put("attachmentSize", new TableInfo.Column("attachmentSize", "TEXT", false, 0));
        _columnsDocument.put("attachmentUrl2", new TableInfo.Column("attachmentUrl2", "TEXT", false, 0));
        _columnsDocument.put("attachmentSize2", new TableInfo.Column("attachmentSize2", "TEXT", false, 0));
        _columnsDocument.put("attachmentUrl3", new TableInfo.Column("attachmentUrl3", "TEXT", false, 0));
        _columnsDocument.put("attachmentSize3", new TableInfo.Column("attachmentSize3", "TEXT", false, 0));
        _columnsDocument.put("attachmentUrl4", new TableInfo.Column("attachmentUrl4", "TEXT", false, 0));
        _columnsDocument.put("attachmentSize4", new TableInfo.Column("attachmentSize4", "TEXT", false, 0));
        _columnsDocument.put("attachmentUrl5", new TableInfo.Column("attachmentUrl5", "TEXT", false, 0));
        _columnsDocument.put("attachmentSize5", new TableInfo.Column("attachmentSize5", "TEXT", false, 0));
        _columnsDocument.put("processInstanceId", new TableInfo.Column("processInstanceId", "INTEGER", true, 0));
        _columnsDocument.put("createUserId", new TableInfo.Column("createUserId", "INTEGER", true, 0));
        _columnsDocument.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        _columnsDocument.put("endTime", new TableInfo.Column("endTime", "TEXT", false, 0));
        _columnsDocument.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsDocument.put("formUrl", new TableInfo.Column("formUrl", "TEXT", false, 0));
        _columnsDocument.put("busType", new TableInfo.Column("busType", "TEXT", false, 0));
        _columnsDocument.put("createdUserName", new TableInfo.Column("createdUserName", "TEXT", false, 0));
        _columnsDocument.put("auditTime", new TableInfo.Column("auditTime", "TEXT", false, 0));
        _columnsDocument.put("taskDefinitionKey", new TableInfo.Column("taskDefinitionKey", "TEXT", false, 0));
        _columnsDocument.put("bodyFileName", new TableInfo.Column("bodyFileName", "TEXT", false, 0));
        _columnsDocument.put("attachmentFileName", new TableInfo.Column("attachmentFileName", "TEXT", false, 0));
        _columnsDocument.put("realName", new TableInfo.Column("realName", "TEXT", false, 0));
        _columnsDocument.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 0));
        _columnsDocument.put("taskName", new TableInfo.Column("taskName", "TEXT", false, 0));
        _columnsDocument.put("processState", new TableInfo.Column("processState", "INTEGER", true, 0));
        _columnsDocument.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        _columnsDocument.put("lastCommentDepartment", new TableInfo.Column("lastCommentDepartment", "TEXT", false, 0));
        _columnsDocument.put("lastComment", new TableInfo.Column("lastComment", "TEXT", false, 0));
        _columnsDocument.put("lastCommentTime", new TableInfo.Column("lastCommentTime", "TEXT", false, 0));
        _columnsDocument.put("sms", new TableInfo.Column("sms", "TEXT", false, 0));
        _columnsDocument.put("sltedAssignees", new TableInfo.Column("sltedAssignees", "TEXT", false, 0));
        _columnsDocument.put("sltedAssigneesNames", new TableInfo.Column("sltedAssigneesNames", "TEXT", false, 0));
        _columnsDocument.put("auditMode", new TableInfo.Column("auditMode", "INTEGER", true, 0));
        _columnsDocument.put("period", new TableInfo.Column("period", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocument = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocument = new TableInfo("document", _columnsDocument, _foreignKeysDocument, _indicesDocument);
        final TableInfo _existingDocument = TableInfo.read(_db, "document");
        if (! _infoDocument.equals(_existingDocument)) {
          throw new IllegalStateException("Migration didn't properly handle document(com.norvivex.huamuoa.entity.Document).\n"
                  + " Expected:\n" + _infoDocument + "\n"
                  + " Found:\n" + _existingDocument);
        }
        final HashMap<String, TableInfo.Column> _columnsDocAttachment = new HashMap<String, TableInfo.Column>(5);
        // The autoincrementing id is described here simply as an INTEGER NOT NULL key column in
        // position 1.
        _columnsDocAttachment.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocAttachment.put("docId", new TableInfo.Column("docId", "INTEGER", true, 0));
        _columnsDocAttachment.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsDocAttachment.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsDocAttachment.put("fileSize", new TableInfo.Column("fileSize", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocAttachment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocAttachment = new TableInfo("doc_attachment", _columnsDocAttachment, _foreignKeysDocAttachment, _indicesDocAttachment);
        final TableInfo _existingDocAttachment = TableInfo.read(_db, "doc_attachment");
        if (! _infoDocAttachment.equals(_existingDocAttachment)) {
          throw new IllegalStateException("Migration didn't properly handle doc_attachment(com.norvivex.huamuoa.entity.DocAttachment).\n"
                  + " Expected:\n" + _infoDocAttachment + "\n"
                  + " Found:\n" + _existingDocAttachment);
        }
        final HashMap<String, TableInfo.Column> _columnsDocCategory = new HashMap<String, TableInfo.Column>(5);
        // doc_category uses its own generated id as key, so several rows may share the same
        // bizType and processState values.
        _columnsDocCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocCategory.put("bizType", new TableInfo.Column("bizType", "INTEGER", true, 0));
        _columnsDocCategory.put("processState", new TableInfo.Column("processState", "INTEGER", true, 0));
        _columnsDocCategory.put("number", new TableInfo.Column("number", "INTEGER", true, 0));
        _columnsDocCategory.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocCategory = new TableInfo("doc_category", _columnsDocCategory, _foreignKeysDocCategory, _indicesDocCategory);
        final TableInfo _existingDocCategory = TableInfo.read(_db, "doc_category");
        if (! _infoDocCategory.equals(_existingDocCategory)) {
          throw new IllegalStateException("Migration didn't properly handle doc_category(com.norvivex.huamuoa.entity.DocumentCategory).\n"
                  + " Expected:\n" + _infoDocCategory + "\n"
                  + " Found:\n" + _existingDocCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsMeeting = new HashMap<String, TableInfo.Column>(9);
        // The misspelled column name facitilies must stay exactly as written in both the CREATE
        // statement and this map, because lookup is by name.
        _columnsMeeting.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMeeting.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsMeeting.put("createTime", new TableInfo.Column("createTime", "TEXT", false, 0));
        _columnsMeeting.put("room", new TableInfo.Column("room", "TEXT", false, 0));
        _columnsMeeting.put("orderIndex", new TableInfo.Column("orderIndex", "INTEGER", true, 0));
        _columnsMeeting.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsMeeting.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsMeeting.put("volumes", new TableInfo.Column("volumes", "INTEGER", true, 0));
        _columnsMeeting.put("facitilies", new TableInfo.Column("facitilies", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeeting = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeeting = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMeeting = new TableInfo("meeting", _columnsMeeting, _foreignKeysMeeting, _indicesMeeting);
        final TableInfo _existingMeeting = TableInfo.read(_db, "meeting");
        if (! _infoMeeting.equals(_existingMeeting)) {
          throw new IllegalStateException("Migration didn't properly handle meeting(com.norvivex.huamuoa.entity.Meeting).\n"
                  + " Expected:\n" + _infoMeeting + "\n"
                  + " Found:\n" + _existingMeeting);
        }
        final HashMap<String, TableInfo.Column> _columnsLeader = new HashMap<String, TableInfo.Column>(6);
        // Expected as a TEXT key, matching the leader CREATE statement; leader is the only table
        // besides document and open_comp with a non-integer key.
        _columnsLeader.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsLeader.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLeader.put("rankId", new TableInfo.Column("rankId", "INTEGER", true, 0));
        _columnsLeader.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        _columnsLeader.put("roleId", new TableInfo.Column("roleId", "INTEGER", true, 0));
        _columnsLeader.put("unSureSize", new TableInfo.Column("unSureSize", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLeader = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLeader = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLeader = new TableInfo("leader", _columnsLeader, _foreignKeysLeader, _indicesLeader);
        final TableInfo _existingLeader = TableInfo.read(_db, "leader");
        if (! _infoLeader.equals(_existingLeader)) {
          throw new IllegalStateException("Migration didn't properly handle leader(com.norvivex.huamuoa.entity.Leader).\n"
                  + " Expected:\n" + _infoLeader + "\n"
                  + " Found:\n" + _existingLeader);
        }
        final HashMap<String, TableInfo.Column> _columnsDocComment = new HashMap<String, TableInfo.Column>(8);
        // Same generated-key shape as doc_attachment and doc_category; auditRoleId and
        // indexInResponse are NOT NULL INTEGER columns.
        _columnsDocComment.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDocComment.put("processInstanceId", new TableInfo.Column("processInstanceId", "INTEGER", true, 0));
        _columnsDocComment.put("grpName", new TableInfo.Column("grpName", "TEXT", false, 0));
        _columnsDocComment.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsDocComment.put("auditTime", new TableInfo.Column("auditTime", "TEXT", false, 0));
        _columnsDocComment.put("auditRoleId", new TableInfo.Column("auditRoleId", "INTEGER", true, 0));
        _columnsDocComment.put("auditUserName", new TableInfo.Column("auditUserName", "TEXT", false, 0));
        _columnsDocComment.put("indexInResponse", new TableInfo.Column("indexInResponse", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocComment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocComment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocComment = new TableInfo("doc_comment", _columnsDocComment, _foreignKeysDocComment, _indicesDocComment);
        final TableInfo _existingDocComment = TableInfo.read(_db, "doc_comment");
        if (! _infoDocComment.equals(_existingDocComment)) {
          throw new IllegalStateException("Migration didn't properly handle doc_comment(com.norvivex.huamuoa.entity.DocComment).\n"
                  + " Expected:\n" + _infoDocComment + "\n"
                  + " Found:\n" + _existingDocComment);
        }
        final HashMap<String, TableInfo.Column> _columnsOpenComp = new HashMap<String, TableInfo.Column>(3);
        // fileType is a NOT NULL TEXT key, while packageName and clsName may be null.
        _columnsOpenComp.put("fileType", new TableInfo.Column("fileType", "TEXT", true, 1));
        _columnsOpenComp.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
        _columnsOpenComp.put("clsName", new TableInfo.Column("clsName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOpenComp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOpenComp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOpenComp = new TableInfo("open_comp", _columnsOpenComp, _foreignKeysOpenComp, _indicesOpenComp);
        final TableInfo _existingOpenComp = TableInfo.read(_db, "open_comp");
        if (! _infoOpenComp.equals(_existingOpenComp)) {
          throw new IllegalStateException("Migration didn't properly handle open_comp(com.norvivex.huamuoa.entity.OpenComp).\n"
                  + " Expected:\n" + _infoOpenComp + "\n"
                  + " Found:\n" + _existingOpenComp);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "90239bcc9ba6d1e061b77463fc3a3a38", "f98593d94cfd3eddb4ea86c7821f4a6c");
    // The database file name comes from the builder's configuration. A null name gives an
    // in-memory database under SupportSQLiteOpenHelper's rules.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is the one set on the Room builder. The returned helper opens the file lazily,
    // so the callbacks above first run on the first readable or writable database request.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "department","staff","user","document","doc_attachment","doc_category","meeting","leader","doc_comment","open_comp");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten DELETEs run in one transaction, so the tables are emptied together or, if any
      // statement throws, not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `department`");
      _db.execSQL("DELETE FROM `staff`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `document`");
      _db.execSQL("DELETE FROM `doc_attachment`");
      _db.execSQL("DELETE FROM `doc_category`");
      _db.execSQL("DELETE FROM `meeting`");
      _db.execSQL("DELETE FROM `leader`");
      _db.execSQL("DELETE FROM `doc_comment`");
      _db.execSQL("DELETE FROM `open_comp`");
      // Reached only if every DELETE succeeded. Without it, endTransaction in the finally block
      // rolls back all the deletes.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Forces a full WAL checkpoint so the freed pages reach the main file before VACUUM. The
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. If the caller had an outer transaction open,
      // endTransaction only closed the nested level, so compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DepartmentDao departmentDao() {
    if (_departmentDao != null) {
      return _departmentDao;
    } else {
      // Every DAO getter locks on this same database object, so first-time creation of different
      // DAOs is serialized across all getters.
      synchronized(this) {
        if(_departmentDao == null) {
          _departmentDao = new DepartmentDao_Impl(this);
        }
        return _departmentDao;
      }
    }
  }

  @Override
  public StaffDao staffDao() {
    if (_staffDao != null) {
      return _staffDao;
    } else {
      synchronized(this) {
        if(_staffDao == null) {
          _staffDao = new StaffDao_Impl(this);
        }
        return _staffDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same double-checked pattern. The DAO receives this database, so its queries run through the
   * open helper and transactions managed here.
   */
  @Override
  public DocumentDao documentDao() {
    if (_documentDao != null) {
      return _documentDao;
    } else {
      synchronized(this) {
        if(_documentDao == null) {
          _documentDao = new DocumentDao_Impl(this);
        }
        return _documentDao;
      }
    }
  }

  @Override
  public DocAttachmentDao docAttachmentDao() {
    if (_docAttachmentDao != null) {
      return _docAttachmentDao;
    } else {
      synchronized(this) {
        if(_docAttachmentDao == null) {
          _docAttachmentDao = new DocAttachmentDao_Impl(this);
        }
        return _docAttachmentDao;
      }
    }
  }

  @Override
  public DocumentCategoryDao documentCategoryDao() {
    if (_documentCategoryDao != null) {
      return _documentCategoryDao;
    } else {
      synchronized(this) {
        if(_documentCategoryDao == null) {
          _documentCategoryDao = new DocumentCategoryDao_Impl(this);
        }
        return _documentCategoryDao;
      }
    }
  }

  @Override
  public MeetingDao meetingDao() {
    if (_meetingDao != null) {
      return _meetingDao;
    } else {
      synchronized(this) {
        if(_meetingDao == null) {
          _meetingDao = new MeetingDao_Impl(this);
        }
        return _meetingDao;
      }
    }
  }

  @Override
  public DocCommentDao docCommentDao() {
    if (_docCommentDao != null) {
      return _docCommentDao;
    } else {
      synchronized(this) {
        if(_docCommentDao == null) {
          _docCommentDao = new DocCommentDao_Impl(this);
        }
        return _docCommentDao;
      }
    }
  }

  /**
   * No method in this class clears the field once it is set, so every later call returns the same
   * OpenCompDao for the life of this database object.
   */
  @Override
  public OpenCompDao openCompDao() {
    if (_openCompDao != null) {
      return _openCompDao;
    } else {
      synchronized(this) {
        if(_openCompDao == null) {
          _openCompDao = new OpenCompDao_Impl(this);
        }
        return _openCompDao;
      }
    }
  }
}
