/*
 * Defines the Room database with its ten entity tables, Calendar conversion and DAO accessors, and
 * hands out one lazily built instance per process. When Room first creates the database file, it
 * enqueues a one-time PrepareDataWorker, so that work runs in the background after creation.
 */
package com.norvivex.huamuoa.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.norvivex.huamuoa.entity.Department
import com.norvivex.huamuoa.entity.DocAttachment
import com.norvivex.huamuoa.entity.DocComment
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.DocumentCategory
import com.norvivex.huamuoa.entity.Leader
import com.norvivex.huamuoa.entity.Meeting
import com.norvivex.huamuoa.entity.OpenComp
import com.norvivex.huamuoa.entity.Staff
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.worker.PrepareDataWorker

@Database(
    entities = [Department::class, Staff::class, User::class, Document::class, DocAttachment::class, DocumentCategory::class, Meeting::class, Leader::class, DocComment::class, OpenComp::class],
    version = 1, exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun departmentDao(): DepartmentDao
    abstract fun staffDao(): StaffDao
    abstract fun userDao(): UserDao
    abstract fun documentDao(): DocumentDao
    abstract fun docAttachmentDao(): DocAttachmentDao
    abstract fun documentCategoryDao(): DocumentCategoryDao
    abstract fun meetingDao(): MeetingDao
    abstract fun openCompDao(): OpenCompDao
    abstract fun docCommentDao(): DocCommentDao

    companion object {
        /**
         * Volatile makes the write from the synchronized block visible to threads taking the
         * unlocked fast path.
         */
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Context): AppDatabase {
            // Double-checked locking: the outer check skips the lock once the database is built,
            // and the inner check stops two threads that both saw null from building two
            // databases.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(context, AppDatabase::class.java, "huamuoa.db")
                .addCallback(object : RoomDatabase.Callback() {
                    // Room calls this only when it creates the file and not on later opens, so the
                    // worker is enqueued once for each fresh or wiped database.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        val request =
                            OneTimeWorkRequestBuilder<PrepareDataWorker>().build()
                        WorkManager.getInstance().enqueue(request)
                    }
                })
                .build()
        }
    }
}
