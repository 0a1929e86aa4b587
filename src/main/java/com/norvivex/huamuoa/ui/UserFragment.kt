/*
 * Shows the signed-in user's page. When a stored user id is positive, it observes that user's
 * cached row from the local database, binds it, and wires buttons for logout, about, password
 * reset, file-open mode and the update check. Logout resets the stored ids, wipes four cached
 * tables on the disk-IO executor, restarts at the login screen in a fresh task, and then sends a
 * logout request with the stored token. The update check fetches version info, compares it with
 * the literal "1.2", and on confirmation hands the APK URL to the system DownloadManager.
 */
package com.norvivex.huamuoa.ui

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.CommonService
import com.norvivex.huamuoa.api.UserService
import com.norvivex.huamuoa.base.BaseFragment
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.databinding.FragmentUserBinding
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.InjectorUtils
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.norvivex.huamuoa.widget.SingleChoiceBottomSheetDialog
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.io.File
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UserFragment : BaseFragment() {

    /**
     * Set in downloadUnForce to the target path in the public Downloads directory before the
     * download is enqueued.
     */
    private var mApkFile: File? = null

    companion object {
        /**
         * Labels indexed by the open-file type saved in SpManager. onResume and the dialog index
         * this list directly with the saved value, so only 0 and 1 are valid.
         */
        val FILE_OPEN_TYPE_ARRAY = arrayListOf("外接", "内嵌")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentUserBinding.inflate(inflater, container, false)

        // 不存在用户时，不显示
        context?.let {
            // Logout writes 0 as the user id, so a value of zero or less returns the bare layout
            // with no data binding or click listeners.
            if (SpManager.getUserId(it) <= 0) {
                return binding.root
            }
        }

        context?.let { ctx ->
            val userService = createUserService()
            val userDetailViewModelFactory = InjectorUtils.provideUserDetailViewModelFactory(
                    ctx, AppExecutors(), userService
            )
            // The query result is observed for this fragment's lifecycle, so the binding refreshes
            // whenever the row changes. A null row, as after the table wipe, is skipped and the
            // previous values stay on screen.
            AppDatabase.getInstance(ctx).userDao().findOne(
                    SpManager.getUserId(ctx)
            ).observe(this, Observer {
                it?.let { user ->
                    binding.user = user
                    binding.executePendingBindings()
                }
            })

            binding.logoutBtn.setOnClickListener {
                AlertDialog.Builder(ctx)
                    .setMessage(getString(R.string.sure_to_logout))
                    .setNegativeButton(R.string.cancel) { di, _ -> di?.dismiss() }
                    .setPositiveButton(R.string.ok) { _, _ ->
                        SpManager.saveUserId(ctx, 0)
                        SpManager.saveRoleId(ctx, "")
                        // The ids are reset on the main thread first. Then the wipes, the login
                        // launch and the logout request run in that order on the disk-IO executor,
                        // so login opens only after the tables are emptied.
                        AppExecutors().diskIO().execute {
                            clearCaches()
                            // NEW_TASK together with CLEAR_TASK drops the existing back stack, so
                            // pressing back from the login screen cannot return here.
                            startActivity(
                                Intent(ctx, LoginActivity::class.java)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            )
                            requestLogout()

                        }
                    }
                    .show()

            }

            binding.aboutTv.setOnClickListener {
                pushActivity(Intent(ctx, AboutActivity::class.java).putExtra(ToolbarActivity.KEY_PREVIOUS_TOOLBAR_TITLE, this.getString(R.string.mine)))
            }

            binding.modifyPwdTv.setOnClickListener {
                pushActivity(Intent(ctx, ResetPasswordActivity::class.java).putExtra(ToolbarActivity.KEY_PREVIOUS_TOOLBAR_TITLE, this.getString(R.string.mine)))
            }

            binding.openFileTypeLy.setOnClickListener {
                showOpenFileTypeDialog()
            }

            binding.updateVersionLy.setOnClickListener {
                requestVersion()
            }

            // installNewVersion compares against the same literal "1.2", so the shown version and
            // the compared version must be changed together.
            binding.versionTv.text = "v1.2"
            
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // The label is reloaded on every resume from the saved index, so a stored value outside
        // 0..1 would throw here.
        context?.let { ctx ->
            view?.findViewById<TextView>(R.id.open_file_type_tv)?.text =
                    FILE_OPEN_TYPE_ARRAY[SpManager.getOpenFileType(ctx)]
        }


    }

    private fun requestVersion(){
        activity?.let { ctx ->
            UiUtil.showLoadingDialog(ctx.supportFragmentManager)
            val retrofit = Retrofit.Builder()
                    .baseUrl("http://oa.example:1081")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .build()
            // The base URL and factories repeat those in createUserService and requestLogout, so a
            // host change must be made in all three.
            val service = retrofit.create(CommonService::class.java)

            // 设备类型 1：安卓
            service.getVersion(1)
                    .enqueue(object : RetrofitCallAdapter<ResponseBean<JsonObject>>(ctx) {
                        override fun onBusinessSuccess(data: ResponseBean<JsonObject>) {
                            super.onBusinessSuccess(data)

                            // get returns null for a missing key, so each asString assumes the
                            // response data holds appVersion, content and url as strings.
                            val version = data.data.asJsonObject.get("appVersion").asString
                            val content = data.data.asJsonObject.get("content").asString
                            val path = data.data.asJsonObject.get("url").asString

                            installNewVersion(version, path)

                        }
                    })
        }
    }

    /**
     * 比较当前安装版本，如果需要升级，则提示升级
     */
    fun installNewVersion(latestVersion: String, apkUrl: String) {
        // A negative compareVersion("1.2", latest) result opens the update dialog. Any other
        // result shows the already-latest toast.
        context?.let { ctx ->
            try {
                // 比较当前版本是否更新
                if (StringUtil.compareVersion("1.2", latestVersion) < 0) {
                    showUpdateVersionDialog(latestVersion, apkUrl)
                } else {
                    UiUtil.printToast(ctx, getString(R.string.current_version_already_latest))
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }

    }

    /**
     * 提示升级对话框
     */
    private fun showUpdateVersionDialog(newVersion: String, apkUrl: String) {
        context?.let {
            AlertDialog.Builder(it)
                    .setTitle(R.string.version_update)
                    .setMessage(getString(R.string.latest_version_exp, newVersion))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.update) { _, _ ->
                        downloadUnForce(apkUrl)
                    }
                    .show()
        }

    }

    /**
     * 下载APK
     */
    private fun downloadUnForce(apkUrl: String) {
        context?.let { ctx ->

            if (TextUtils.isEmpty(apkUrl)) {
                // An empty or null URL stops here before any file is touched.
                UiUtil.printToast(ctx, getString(R.string.invalid_apk_path))
                return
            }
            val fileName = AppConfig.DOWNLOAD_APK_NAME
            val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName
            )
            // Any earlier APK with the fixed name is removed first, because the new download
            // targets exactly that path.
            if (file.exists()) {
                file.delete()
            }
            mApkFile = file

            val downloadManager = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri = Uri.parse(apkUrl)
            val request = DownloadManager.Request(uri)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            // The returned download id is not kept, so this fragment does not follow progress or
            // completion. The system notification is the only signal.
            downloadManager.enqueue(request)
        }

    }

    private fun showOpenFileTypeDialog() {
        context?.let { ctx ->
            val arrays = FILE_OPEN_TYPE_ARRAY
            // Starts the dialog at the currently saved index. The listener below overwrites it
            // with each choice.
            var selectedPosition = SpManager.getOpenFileType(ctx)
            val dialog = SingleChoiceBottomSheetDialog(ctx, arrays, selectedPosition)
            dialog.setOnItemChosenListener(object : SingleChoiceBottomSheetDialog.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    selectedPosition = position
                    // The choice is saved before the label changes, so onResume later shows the
                    // same value. requireView throws if the view is gone while the dialog is still
                    // open.
                    SpManager.saveOpenFileType(ctx, selectedPosition)
                    requireView().findViewById<TextView>(R.id.open_file_type_tv)?.text =
                            arrays[position]
                }
            })
            dialog.show()
        }

    }

    private fun clearCaches() {
        // This runs on the disk-IO thread during logout. If the fragment is already detached,
        // context is null and no table is wiped.
        context?.let { ctx ->
            AppDatabase.getInstance(ctx).userDao().nukeTable()
            AppDatabase.getInstance(ctx).documentCategoryDao().nukeTable()
            AppDatabase.getInstance(ctx).documentDao().nukeTable()
            AppDatabase.getInstance(ctx).docCommentDao().nukeTable()
        }
    }

    /**
     * A new Retrofit instance is built on each call.
     */
    private fun createUserService(): UserService {
        val retrofit = Retrofit.Builder()
                .baseUrl("http://oa.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
        return retrofit.create(UserService::class.java)
    }

    private fun requestLogout() {
        context?.let { ctx ->
            val retrofit = Retrofit.Builder()
                    .baseUrl("http://oa.example:1081")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .build()
            val service = retrofit.create(UserService::class.java)
            // If no token is stored, an empty string is sent. The token is not cleared by logout.
            val token = SpManager.getToken(ctx) ?: ""
            service.logOut(token).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(ctx) {
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)
                }
            })
        }
    }
}
