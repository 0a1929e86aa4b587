/*
 * Persists user settings, login details and one-time UI flags as key/value pairs in one private
 * SharedPreferences file, named by the R.string.sp_key_user_config resource. Every accessor is a
 * static companion function that takes a Context, opens that same file, and then reads with a
 * default or writes with apply(). Callers share state only through that file, so whatever one save
 * call stores is what the matching getter returns later. No call order is required: each getter
 * falls back to its default when the key has never been written.
 */
package com.norvivex.huamuoa.util

import android.content.Context
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.R

/**
 * Description: SharedPreferences管理类
 */
class SpManager {
    /**
     * Holds only constants and stateless functions, so no instance of SpManager is needed. Every
     * call re-resolves the file by name instead of caching a handle.
     */
    companion object {
        /**
         * These key strings are the on-disk identity of each value. Renaming one silently resets
         * that setting to its getter's default for existing installs.
         */
        private const val SP_KEY_AUTO_DOWNLOAD_TIP = "__sp_key:auto_download_display_flag__"
        private const val SP_KEY_AUTO_CLEAR_CACHE_DAYS = "__sp_key:auto_clear_cache_days__"
        private const val SP_KEY_AUTO_CLEAR_CACHE_SPACES = "__sp_key:auto_clear_cache_spaces__"
        private const val SP_KEY_AUTO_CLEAR_CACHE_FLAG = "__sp_key:auto_clear_cache_flag__"
        private const val SP_KEY_AUTO_CACHE_DICOM_NUMBER = "__sp_key:auto_cache_dicom_number__"
        private const val SP_KEY_LOGIN_NAME = "__sp_key:login_name__"
        private const val SP_KEY_LOGIN_PASSWORD = "__sp_key:login_password__"
        private const val SP_KEY_TOKEN = "__sp_key:auth_token__"
        private const val SP_KEY_USER_ID = "__sp_key:user_id__"
        private const val SP_KEY_ROLE_ID = "__sp_key:role_id__"
        private const val SP_KEY_PRIVACY = "__sp_key:privacy_id__"
        private const val SP_KEY_DICOM_GUIDE_SHOWN = "__sp_key:dicom_guide_shown__"
        private const val SP_KEY_DICOM_EDIT_GUIDE_SHOWN = "__sp_key:dicom_edit_guide_shown__"
        /**
         * These three keys end in a single underscore rather than the double one used above.
         * Because they are matched literally, changing them to fit the pattern would orphan stored
         * values.
         */
        private const val SP_KEY_REMEMBER_PASSWORD = "__sp_key:remember_pwd_"
        private const val SP_KEY_LOAD_TBS = "__sp_key:need_load_tbs_"
        private const val SP_KEY_OPEN_FILE_TYPE = "__sp_key:open_file_type_"

        /**
         * Writes false under a key whose getter defaults to true. The tip therefore counts as
         * pending until this has been called once.
         */
        fun markAutoDownloadDisplayed(context: Context) {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sp.edit().putBoolean(SP_KEY_AUTO_DOWNLOAD_TIP, false).apply()
        }

        /**
         * Returns true on a fresh install, because the key is absent. It returns false after
         * markAutoDownloadDisplayed has run.
         */
        fun isAutoDownloadShouldDisplay(context: Context): Boolean {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sp.getBoolean(SP_KEY_AUTO_DOWNLOAD_TIP, true)
        }

        /**
         * Stores the value as an Int under this key. Reading the same key with a different typed
         * getter would throw ClassCastException, so every accessor of a key must keep one type.
         */
        fun saveAutoClearCacheDays(context: Context, days: Int) {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sp.edit().putInt(SP_KEY_AUTO_CLEAR_CACHE_DAYS, days).apply()
        }

        /**
         * Falls back to AppConfig.DEFAULT_EXCEED_DAYS when nothing has been saved. A stored value,
         * including 0, always takes precedence over that default.
         */
        fun getAutoClearCacheDays(context: Context): Int {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sp.getInt(SP_KEY_AUTO_CLEAR_CACHE_DAYS, AppConfig.DEFAULT_EXCEED_DAYS)
        }

        /**
         * Returns 0 when never saved, so a caller cannot tell an unset value from an explicit 0.
         */
        fun getAutoClearCacheSpaces(context: Context): Int {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sp.getInt(SP_KEY_AUTO_CLEAR_CACHE_SPACES, 0)
        }

        fun saveAutoClearCacheSpaces(context: Context, spaces: Int) {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sp.edit().putInt(SP_KEY_AUTO_CLEAR_CACHE_SPACES, spaces).apply()
        }

        /**
         * The flag defaults to false in isAutoClearEnabled, so automatic clearing stays off until
         * this is called with true.
         */
        fun saveAutoClearFlag(context: Context, isAutoCacheEnabled: Boolean) {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sp.edit().putBoolean(SP_KEY_AUTO_CLEAR_CACHE_FLAG, isAutoCacheEnabled).apply()
        }

        fun isAutoClearEnabled(context: Context): Boolean {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sp.getBoolean(SP_KEY_AUTO_CLEAR_CACHE_FLAG, false)
        }

        /**
         * Falls back to AppConfig.DEFAULT_AUTO_CACHE_DICOM_NUMBER when unset. No range check is
         * applied here or in the matching save.
         */
        fun getAutoCacheDicomNumber(context: Context): Int {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sp.getInt(SP_KEY_AUTO_CACHE_DICOM_NUMBER, AppConfig.DEFAULT_AUTO_CACHE_DICOM_NUMBER)
        }

        fun saveAutoCacheDicomNumber(context: Context, number: Int) {
            val sp = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sp.edit().putInt(SP_KEY_AUTO_CACHE_DICOM_NUMBER, number).apply()
        }

        /**
         * apply() updates the in-memory copy at once and writes to disk asynchronously. A getter
         * called right after therefore already sees the new value.
         */
        fun saveLoginName(context: Context, loginName: String) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(SP_KEY_LOGIN_NAME, loginName).apply()
        }

        /**
         * Declared nullable to match getString, but with the "" default an absent key yields an
         * empty string.
         */
        fun getLoginName(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getString(SP_KEY_LOGIN_NAME, "")
        }

        fun saveLoginPassword(context: Context, password: String) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(SP_KEY_LOGIN_PASSWORD, password).apply()
        }

        fun getLoginPassword(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getString(SP_KEY_LOGIN_PASSWORD, "")
        }

        /**
         * Accepts null. Per the SharedPreferences contract, putString with a null value removes
         * the key, so getToken then returns "".
         */
        fun saveAuthToken(context: Context, token: String?) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(SP_KEY_TOKEN, token).apply()
        }

        /**
         * Returns "" both when no token was ever saved and after saveAuthToken(null). Callers
         * should treat empty as "no token".
         */
        fun getToken(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getString(SP_KEY_TOKEN, "")
        }

        /**
         * Both guide flags default to false in their getters, so each guide counts as not yet
         * shown until its save call stores true.
         */
        fun saveDicomGuideShown(context: Context, isShown: Boolean) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean(SP_KEY_DICOM_GUIDE_SHOWN, isShown).apply()
        }

        fun getDicomGuideShown(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(SP_KEY_DICOM_GUIDE_SHOWN, false)
        }

        fun getDicomEditGuideShown(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(SP_KEY_DICOM_EDIT_GUIDE_SHOWN, false)
        }

        fun saveDicomEditGuideShown(context: Context, isShown: Boolean) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean(SP_KEY_DICOM_EDIT_GUIDE_SHOWN, isShown).apply()
        }

        /**
         * Stored as a Long. getUserId returns 0 when unset, so 0 also means "no user saved".
         */
        fun saveUserId(context: Context, userId: Long) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putLong(SP_KEY_USER_ID, userId).apply()
        }

        fun getUserId(context: Context): Long {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getLong(SP_KEY_USER_ID, 0)
        }

        /**
         * The agreement defaults to false in getUserPrivacy until this stores true.
         */
        fun saveUserPrivacy(context: Context, isAgree: Boolean) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean(SP_KEY_PRIVACY, isAgree).apply()
        }

        fun getUserPrivacy(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(SP_KEY_PRIVACY, false)
        }

        /**
         * The role string is stored exactly as given. getRoleIdList later splits it on commas, so
         * a comma-joined string is the form that yields several roles.
         */
        fun saveRoleId(context: Context, roleId: String) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putString(SP_KEY_ROLE_ID, roleId).apply()
        }

        fun getRoleId(context: Context): String? {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getString(SP_KEY_ROLE_ID, "")
        }

        /**
         * Builds a fresh mutable list on every call, so callers may modify it without affecting
         * stored data.
         */
        fun getRoleIdList(context: Context): java.util.ArrayList<String> {
            val roleId = getRoleId(context)
            // An empty stored value would otherwise split into a list holding one empty string.
            // Returning early gives [] instead.
            if (roleId?.isEmpty() == true) {
                return arrayListOf()
            }
            // The split does no trimming and keeps blank entries. For example, "1,2" gives [1, 2],
            // "1,,2" gives [1, "", 2], and "1, 2" gives [1, " 2"]. A null value skips the split
            // and addAll, so the result is an empty list.
            val split = roleId?.split(",")
            val arrayList = arrayListOf<String>()
            split?.let {
                arrayList.addAll(it)
            }
            return arrayList
        }

        /**
         * Defaults to false, so the remember-password option starts off until
         * saveRememberPasswordFlag stores true.
         */
        fun getRememberPasswordFlag(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(SP_KEY_REMEMBER_PASSWORD, false)
        }

        fun saveRememberPasswordFlag(context: Context, isRemember: Boolean) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean(SP_KEY_REMEMBER_PASSWORD, isRemember).apply()
        }

        /**
         * Defaults to false when never saved.
         */
        fun getLoadTbsFlag(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getBoolean(SP_KEY_LOAD_TBS, false)
        }

        fun saveLoadTbsFlag(context: Context, isLoaded: Boolean) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putBoolean(SP_KEY_LOAD_TBS, isLoaded).apply()
        }

        /**
         * Returns 0 when unset. Any other Int stored by saveOpenFileType is returned unchanged,
         * with no validation.
         */
        fun getOpenFileType(context: Context): Int {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            return sharedPreferences.getInt(SP_KEY_OPEN_FILE_TYPE, 0)
        }

        fun saveOpenFileType(context: Context, type: Int) {
            val sharedPreferences = context.getSharedPreferences(context.getString(R.string.sp_key_user_config), Context.MODE_PRIVATE)
            sharedPreferences.edit().putInt(SP_KEY_OPEN_FILE_TYPE, type).apply()
        }
    }
}
