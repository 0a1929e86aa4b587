/*
 * Builds ViewModel factories for screens by assembling each repository on demand from the database
 * returned by AppDatabase.getInstance, the caller's AppExecutors and a caller-supplied service
 * interface. Each public provide function calls one private get function, which hands those three
 * pieces to that repository's getInstance and then wraps the result in the matching factory. The
 * object holds no fields, so it caches nothing itself; whether repeated calls yield the same
 * repository or database is decided inside those getInstance methods. DocumentService feeds three
 * repository kinds, StaffService feeds two, and MeetingService and UserService feed one each.
 */
package com.norvivex.huamuoa.util

import android.content.Context

import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.api.MeetingService
import com.norvivex.huamuoa.api.StaffService
import com.norvivex.huamuoa.api.UserService
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.db.DepartmentRepository
import com.norvivex.huamuoa.db.DocCommentRepository
import com.norvivex.huamuoa.db.DocumentCategoryRepository
import com.norvivex.huamuoa.db.DocumentRepository
import com.norvivex.huamuoa.db.MeetingRepository
import com.norvivex.huamuoa.db.StaffRepository
import com.norvivex.huamuoa.db.UserRepository
import com.norvivex.huamuoa.viewmodel.DepartmentViewModelFactory
import com.norvivex.huamuoa.viewmodel.DocCommentListViewModelFactory
import com.norvivex.huamuoa.viewmodel.DocumentCategoryViewModelFactory
import com.norvivex.huamuoa.viewmodel.DocumentDetailViewModelFactory
import com.norvivex.huamuoa.viewmodel.DocumentListViewModelFactory
import com.norvivex.huamuoa.viewmodel.MeetingListViewModelFactory
import com.norvivex.huamuoa.viewmodel.StaffDetailViewModelFactory
import com.norvivex.huamuoa.viewmodel.StaffListViewModelFactory
import com.norvivex.huamuoa.viewmodel.UserDetailViewModelFactory

/**
 * Static methods used to inject classes needed for various Activities and Fragments.
 */
object InjectorUtils {

    // ---------------------------------------------------------
    // Contact Repository
    // ---------------------------------------------------------

    private fun getDepartmentRepository(
        context: Context,
        executors: AppExecutors,
        apiService: StaffService
    ): DepartmentRepository {
        // The context serves only to reach AppDatabase.getInstance, and the StaffService here is
        // the same type the staff getters take, so one service object can back both the department
        // and staff repositories.
        return DepartmentRepository.getInstance(
            AppDatabase.getInstance(context),
            executors,
            apiService
        )
    }

    /**
     * Returns a fresh DepartmentViewModelFactory on every call; only the repository inside it can
     * be shared, and that depends on DepartmentRepository.getInstance.
     */
    fun provideDepartmentViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: StaffService
    ): DepartmentViewModelFactory {
        val departmentRepository = getDepartmentRepository(context, executors, apiService)
        return DepartmentViewModelFactory(departmentRepository)
    }


    /**
     * The staff list and detail factories both go through this.
     */
    private fun getStaffRepository(
        context: Context,
        executors: AppExecutors,
        apiService: StaffService
    ): StaffRepository {
        // Arguments go by position in the order database, executors, service, matching the other
        // non-document getters, while the document-side getters pass the same three by name.
        return StaffRepository.getInstance(AppDatabase.getInstance(context), executors, apiService)
    }


    /**
     * A new StaffListViewModelFactory is built per call, so nothing held by one factory instance
     * is seen by another; shared state can only come through the repository.
     */
    fun provideStaffListViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: StaffService
    ): StaffListViewModelFactory {
        val staffRepository = getStaffRepository(context, executors, apiService)
        return StaffListViewModelFactory(staffRepository)
    }

    fun provideStaffDetailViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: StaffService
    ): StaffDetailViewModelFactory {
        // Uses the same getStaffRepository path as the list factory. Any sharing between list
        // and detail depends on StaffRepository.getInstance.
        val staffRepository = getStaffRepository(context, executors, apiService)
        return StaffDetailViewModelFactory(staffRepository)
    }

    /**
     * Same shape as the staff path but typed on UserService, so a StaffService cannot be passed
     * here by mistake.
     */
    private fun getUserRepository(
        context: Context,
        executors: AppExecutors,
        apiService: UserService
    ): UserRepository {
        return UserRepository.getInstance(AppDatabase.getInstance(context), executors, apiService)
    }

    /**
     * Users get only a detail factory; this object has no user list factory.
     */
    fun provideUserDetailViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: UserService
    ): UserDetailViewModelFactory {
        val userRepository = getUserRepository(context, executors, apiService)
        return UserDetailViewModelFactory(userRepository)
    }

    // ---------------------------------------------------------
    // Document Repository
    // ---------------------------------------------------------
    private fun getDocumentRepository(
        context: Context,
        executors: AppExecutors,
        apiService: DocumentService
    ): DocumentRepository {
        // Named arguments pin each value to db, appExecutors and apiService, so the mapping holds
        // even if that getInstance lists its parameters in another order.
        return DocumentRepository.getInstance(
            db = AppDatabase.getInstance(context),
            appExecutors = executors,
            apiService = apiService
        )
    }

    fun provideDocumentListViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: DocumentService
    ): DocumentListViewModelFactory {
        val documentRepository = getDocumentRepository(context, executors, apiService)
        return DocumentListViewModelFactory(documentRepository)
    }

    /**
     * Goes through getDocumentRepository with the same three inputs as the list factory, so list
     * and detail receive whatever DocumentRepository.getInstance returns for them.
     */
    fun provideDocumentDetailViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: DocumentService
    ): DocumentDetailViewModelFactory {
        val documentRepository = getDocumentRepository(context, executors, apiService)
        return DocumentDetailViewModelFactory(documentRepository)
    }

    private fun getDocumentCategoryRepository(
        context: Context,
        executors: AppExecutors,
        apiService: DocumentService
    ): DocumentCategoryRepository {
        // Categories take a DocumentService too rather than a service of their own, so one service
        // object can back documents, categories and comments.
        return DocumentCategoryRepository.getInstance(
            db = AppDatabase.getInstance(context),
            appExecutors = executors,
            apiService = apiService
        )
    }

    fun provideDocumentCategoryViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: DocumentService
    ): DocumentCategoryViewModelFactory {
        val documentCategoryRepository =
            getDocumentCategoryRepository(context, executors, apiService)
        return DocumentCategoryViewModelFactory(documentCategoryRepository)
    }


    // ---------------------------------------------------------
    // Meeting Repository
    // ---------------------------------------------------------

    private fun getMeetingRepository(
        context: Context,
        executors: AppExecutors,
        apiService: MeetingService
    ): MeetingRepository {
        // MeetingService is used only by this repository; meetings have a list factory and no
        // detail factory here.
        return MeetingRepository.getInstance(
            AppDatabase.getInstance(context),
            executors,
            apiService
        )
    }

    fun provideMeetingListViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: MeetingService
    ): MeetingListViewModelFactory {
        val meetingRepository = getMeetingRepository(context, executors, apiService)
        return MeetingListViewModelFactory(meetingRepository)
    }


    // ---------------------------------------------------------
    // Document Comment Repository
    // ---------------------------------------------------------
    private fun getDocCommentRepository(
        context: Context,
        executors: AppExecutors,
        apiService: DocumentService
    ): DocCommentRepository {
        // Comments are fetched through DocumentService as well and are passed by name like the
        // other document-side getters.
        return DocCommentRepository.getInstance(
            db = AppDatabase.getInstance(context),
            appExecutors = executors,
            apiService = apiService
        )
    }

    /**
     * Each call returns a new DocCommentListViewModelFactory around the repository from
     * getDocCommentRepository.
     */
    fun provideDocCommentListViewModelFactory(
        context: Context,
        executors: AppExecutors,
        apiService: DocumentService
    ): DocCommentListViewModelFactory {
        val docCommentRepository = getDocCommentRepository(context, executors, apiService)
        return DocCommentListViewModelFactory(docCommentRepository)
    }
}
