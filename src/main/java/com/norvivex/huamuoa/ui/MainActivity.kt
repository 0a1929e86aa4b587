/*
 * Hosts the app's main tabbed screen and, once a user is signed in, reports the push client id to
 * the server and checks for a newer APK. onCreate builds three tabs and sends users without a
 * positive stored id to the login screen; otherwise it registers with EventBus and, if the stored
 * privacy flag is true, asks the server for the latest version. onResume uploads the push client
 * id only when the launching intent carries the login flag, and EventBus events switch tabs or
 * upload an id that arrives later. A newer version leads to a confirmation dialog and then a
 * DownloadManager download into the public downloads folder.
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
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.CommonService
import com.norvivex.huamuoa.api.UserService
import com.norvivex.huamuoa.base.BaseActivity
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.service.MyIntentService
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.norvivex.huamuoa.widget.FragmentTabHost
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.igexin.sdk.PushManager
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainActivity : BaseActivity() {

    /**
     * Set to the download target when an update download starts; stays null until then.
     */
    private var mApkFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // setup must run before any addTab call, and tab content is placed in R.id.tab_content.
        // Tabs get indices 0, 1 and 2 in the order added, and SwitchFragmentInfo uses those
        // indices.
        findViewById<FragmentTabHost>(android.R.id.tabhost).setup(this, supportFragmentManager, R.id.tab_content)
        findViewById<FragmentTabHost>(android.R.id.tabhost).addTab(findViewById<FragmentTabHost>(android.R.id.tabhost).newTabSpec("contact_book").setIndicator(createIndicatorView(R.string.contact_book, R.drawable.selector_tab_contact)), DepartmentFragment::class.java, null)
        findViewById<FragmentTabHost>(android.R.id.tabhost).addTab(findViewById<FragmentTabHost>(android.R.id.tabhost).newTabSpec("control_panel").setIndicator(createIndicatorView(R.string.control_panel, R.drawable.selector_tab_control_panel)), ControlPanelFragment::class.java, null)
        findViewById<FragmentTabHost>(android.R.id.tabhost).addTab(findViewById<FragmentTabHost>(android.R.id.tabhost).newTabSpec("user").setIndicator(createIndicatorView(R.string.mine, R.drawable.selector_tab_user)), UserFragment::class.java, null)
        findViewById<FragmentTabHost>(android.R.id.tabhost).tabWidget.setDividerDrawable(null)
        // Opens on the control panel tab, index 1.
        findViewById<FragmentTabHost>(android.R.id.tabhost).currentTab = 1

        val userId = SpManager.getUserId(this)
        // A zero or negative id means nobody is logged in; the flags clear the task so Back cannot
        // return here. In this branch the activity is not registered with EventBus.
        if (userId <= 0) {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        } else {
            EventBus.getDefault().register(this)
            if (SpManager.getUserPrivacy(this)) {
                if (userId > 0) {
                    requestVersion()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val userId = SpManager.getUserId(this)
        // True only when the starter of this activity put "login" = true in the intent, so the
        // client id upload happens right after a login, not on every resume.
        val isLogin = intent.getBooleanExtra("login", false)
        if (SpManager.getUserPrivacy(this)) {
            if (userId > 0) {
                if (isLogin) {
                    // The SDK may not have a client id yet; updateClient then returns at once, and
                    // the id can still arrive later through a PushClientInfo event.
                    PushManager.getInstance()?.let { updateClient(it.getClientid(this)) }
                    PushManager.getInstance().registerPushIntentService(this, MyIntentService::class.java)
                }
            }
        }
    }

    private fun createIndicatorView(title: Int, icon: Int): View {
        val view = View.inflate(this, R.layout.subview_tab_indicator, null)
        val textView = view.findViewById<TextView>(R.id.indicator_text)
        val imageView = view.findViewById<ImageView>(R.id.indicator_image)
        textView.text = getString(title)
        imageView.setImageResource(icon)

        return view
    }

    /**
     * Event whose fragmentIndex selects a tab: 0 contacts, 1 control panel, 2 user.
     */
    data class SwitchFragmentInfo(var fragmentIndex: Int)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFragmentChanged(info: SwitchFragmentInfo) {
        findViewById<FragmentTabHost>(android.R.id.tabhost).currentTab = info.fragmentIndex
    }

    /**
     * Event carrying a push client id obtained after this activity started.
     */
    data class PushClientInfo(var clientId: String)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPushClientIdRetrieved(info: PushClientInfo) {
        updateClient(info.clientId)
    }

    private fun updateClient(clientId: String?) {
        if (clientId == null) return
        val retrofit = Retrofit.Builder()
                .baseUrl("http://oa.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        val service = retrofit.create(UserService::class.java)
        Log.i(TAG, "update clientid:clientId=" + clientId + " uid=" + SpManager.getUserId(this))
        // Sends the stored token (an empty string when none is stored), the user id and the client
        // id; the success log runs only when the adapter reports business success.
        service.updateInfo(SpManager.getToken(this) ?: "", SpManager.getUserId(this), clientId).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                Log.i(TAG, "Upload clientId " + clientId)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val TAG = "MainActivity"
    }

    private fun requestVersion() {
        UiUtil.showLoadingDialog(supportFragmentManager)
        val retrofit = Retrofit.Builder()
                .baseUrl("http://oa.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory()) //add call adapter for liveData
                .build()

        val service = retrofit.create(CommonService::class.java)
        // The reply's data object must contain appVersion and url; they are handed to
        // installNewVersion.
        service.getVersion(1).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonObject>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonObject>) {
                super.onBusinessSuccess(data)

                var jsonObject: JsonObject = data.data
                var newVersion: String? = jsonObject.get("appVersion").asString
                var content: String? = jsonObject.get("content").asString
                var url: String? = jsonObject.get("url").asString
                installNewVersion(newVersion!!, url!!);
            }
        })


    }

    fun installNewVersion(latestVersion: String, apkUrl: String) {
        try {
            // The running version is fixed here rather than read from the package. A negative
            // compareVersion result is taken to mean the server's version is newer, e.g. "1.2"
            // against "1.3" shows the dialog, while an equal version shows nothing.
            val curVersion = "1.2"
            if (StringUtil.compareVersion(curVersion, latestVersion) < 0) {
                showUpdateVersionDialog(latestVersion, apkUrl)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun showUpdateVersionDialog(newVersion: String, apkUrl: String?) {
        // Cancel only closes the dialog; Update starts the download, so updating is never forced.
        AlertDialog.Builder(this).setTitle(R.string.version_update)
                .setMessage(getString(R.string.latest_version_exp, newVersion))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.update) { _, _ ->
                    downloadUnForce(apkUrl)
                }.show()
    }

    private fun downloadUnForce(apkUrl: String?) {
        // A null or empty URL stops here with a toast and no download is queued.
        if (TextUtils.isEmpty(apkUrl)) {
            UiUtil.printToast(this, getString(R.string.invalid_apk_path))
            return
        }
        UiUtil.printToast(this, getString(R.string.install_apk_downloading))
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val apk = File(folder, AppConfig.DOWNLOAD_APK_NAME)
        // Removes any earlier copy so the new download can take the same file name that mApkFile
        // records.
        if (apk.exists()) apk.delete()
        mApkFile = apk
        val downloadMgr = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(apkUrl)
        val req = DownloadManager.Request(uri)
        //在通知栏中显示，下载完成后保留通知
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // Same folder and name as apk above, so mApkFile matches where DownloadManager writes the
        // file.
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, AppConfig.DOWNLOAD_APK_NAME)
        // The download then runs in the system service, independent of this activity's lifecycle.
        downloadMgr.enqueue(req)

    }
}
