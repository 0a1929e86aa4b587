/*
 * Shows the document or image whose URL arrives in the ARG_URL extra, and lets the user share the
 * local copy. onCreate asks for storage permissions, then loadTbs sets up the X5 core when needed
 * and hands over to loadData. loadData calls initDoc, which finds or downloads a cached copy and
 * passes it to displayFile. displayFile shows images in a zoomable view through Glide and opens
 * other files in a TbsReaderView. When the core or reader cannot open the file, the activity
 * finishes with a result asking the caller to open the URL elsewhere. mLocalPath links the display
 * step to the share menu, and mDownloadingUrl carries a URL across a permission request.
 */
package com.norvivex.huamuoa.ui

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.util.FileUtils
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.norvivex.huamuoa.widget.ZoomImageView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsReaderView

import java.io.File
import java.util.Locale

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acting as the ReaderCallback lets the activity be passed straight to the TbsReaderView it
 * creates.
 */
class FileViewerActivity : ToolbarActivity(), TbsReaderView.ReaderCallback {


    /**
     * Created once per initDoc and stopped in onDestroy; null until a document has started
     * loading.
     */
    private var mTbsReaderView: TbsReaderView? = null
    private var mUrl: String? = null
    /**
     * Kept between attemptDownload and onRequestPermissionsResult so the download can resume once
     * permission is granted.
     */
    private var mDownloadingUrl: String? = null
    private var mImageView: ImageView? = null
    /**
     * Path of the file on disk, set by displayFile. The share action does nothing while this is
     * still null.
     */
    private var mLocalPath: String? = null
    /**
     * Full path chosen by downloadFile; it stays empty until that runs.
     */
    private var mTargetDownloadPath: String = ""

    override fun getToolbarTitle(): String? {
        return getString(R.string.document_content)
    }

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_file_viewer, null)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.send, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> {
                // The extra URL is used only for its extension, which gives the MIME type. The
                // shared bytes come from mLocalPath.
                intent?.getStringExtra(ARG_URL)?.let { fileUrl ->
                    mLocalPath?.let { localPath ->
                        val file = File(localPath)
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val ext = FileUtils.getExtension(fileUrl)
                        val uri: Uri
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            uri = FileProvider.getUriForFile(
                                this,
                                "com.norvivex.huamuoa.fileprovider",
                                file
                            )
                            grantUriPermission(
                                packageName,
                                uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            )
                        } else {
                            uri = Uri.fromFile(file)
                        }
                        // The MIME type is looked up from the URL's extension and is null for
                        // extensions the map does not know.
                        intent.type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        startActivity(Intent.createChooser(intent, "发送到："))
                    }
                }
                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Returns true only when both write and read external storage are granted.
     */
    private fun hasReadStoragePermission(): Boolean {
        return (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
                == PackageManager.PERMISSION_GRANTED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUrl = intent?.getStringExtra(ARG_URL)
        EventBus.getDefault().register(this)
        // The permission request comes first. With permission granted, loading (and X5 set-up
        // where needed) starts here; otherwise it waits for onRequestPermissionsResult.
        if (!hasReadStoragePermission() && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                PERMISSION_WRITE_STORAGE_INIT
            )
        } else {
            loadTbs()
        }
    }

    /**
     * Re-reads the URL from the intent, so it works the same whether it is reached directly, after
     * X5 set-up or from the event bus.
     */
    private fun loadData() {
        intent?.getStringExtra(ARG_URL)?.let {
            initDoc(it)
            mUrl = it
        }
    }

    private fun loadTbs() {
        // X5 is set up when the SDK reports a first-time need, or when the saved flag shows no
        // earlier successful load. The load_tbs_tv text stays visible while this runs.
        if (QbSdk.isNeedInitX5FirstTime() || !SpManager.getLoadTbsFlag(this)) {
            val tbsView: TextView = findViewById(R.id.load_tbs_tv)
            tbsView.visibility = View.VISIBLE
            var cb = object : QbSdk.PreInitCallback {
                /**
                 * x5内核初始化完成回调
                 *
                 * @param isLoaded 表示x5内核加载 成功 或失败
                 */
                override fun onViewInitFinished(isLoaded: Boolean) {
                    Log.d("######", " onViewInitFinished is $isLoaded")
                    if (isLoaded) {
                        // Saving the flag lets later openings skip straight to loadData.
                        SpManager.saveLoadTbsFlag(this@FileViewerActivity, true)
                        loadData()

                        val tbsView: TextView = findViewById(R.id.load_tbs_tv)
                        tbsView.visibility = View.GONE

                    } else {
                        postFileOpenFailed()
                    }
                }

                /**
                 * 内核初始化后的回调
                 */
                override fun onCoreInitFinished() {
                    Log.d("######", "onCoreInitFinished")
                }
            }
            QbSdk.initX5Environment(applicationContext, cb)
        } else {
            loadData()
        }
    }

    private fun initDoc(docUrl: String) {
        // The reader view fills the tbsView container before the file type is known. An image
        // later adds a ZoomImageView on top of it in the same container.
        mTbsReaderView = TbsReaderView(this, this)
        findViewById<RelativeLayout>(R.id.tbsView).addView(
            mTbsReaderView, RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val segments = docUrl.split("/")
        if (segments.isEmpty()) {
            return
        }
        val fileName = segments[segments.size - 1]
        Log.d("print", "---substring---$fileName")
        // The cache name joins the last four non-empty path segments, so a URL ending in
        // /p/q/r/a.pdf is stored as "pqra.pdf".
        val arrList = docUrl.split(Regex("\\/")).dropLastWhile { it.isEmpty() }.toTypedArray()
        //拼接日期和文件名
        val splitUrl = arrList[arrList.size - 4] + arrList[arrList.size - 3] +
                arrList[arrList.size - 2] + arrList[arrList.size - 1]
        Log.d("print", "截取带时间---$splitUrl")
        // A cached copy is kept under the joined name, so two URLs ending in the same file name
        // keep apart.
        val fileLocal = File(STORAGE_DIR, splitUrl)
        if (fileLocal.exists()) {
            Log.d("print", "本地存在")
            displayFile(fileLocal.toString(), docUrl)
        } else {
            //下载文件,实时更新下载进度
            OkGo.get(docUrl)
                .tag(this)
                .execute(object : FileCallback(STORAGE_DIR, splitUrl) {

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        // A download cancelled in onDestroy reports nothing.
                        if (!isDestroyed) UiUtil.printToast(this@FileViewerActivity, "文件下载失败")
                    }

                    override fun onSuccess(file: File, call: Call, response: Response) {
                        Log.d("print", "下载文件成功")
                        // STORAGE_DIR already ends with a slash, so plain string joining gives a
                        // valid path.
                        displayFile(STORAGE_DIR + file.name, docUrl)
                        Log.d("print", file.name)

                    }

                    override fun downloadProgress(
                        currentSize: Long,
                        totalSize: Long,
                        progress: Float,
                        networkSpeed: Long
                    ) {
                        Log.d("print", "总大小---$totalSize" + "---文件下载进度---$progress")
                    }
                })
        }
    }


    /**
     * 打开文件
     * @param filePath      下载到本地的路径
     * @param docUrl        网络路径
     */
    internal fun displayFile(filePath: String, docUrl: String) {
        mLocalPath = filePath
        // Images are matched by the network URL, not by the local path, and are loaded from that
        // URL. mLocalPath still points at the cached copy for sharing.
        if (isImageFormat(docUrl)) {
            mImageView = ZoomImageView(this)
            findViewById<RelativeLayout>(R.id.tbsView).addView(
                mImageView, RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            val circularProgressDrawable = CircularProgressDrawable(this)
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.start()
            Glide.with(this)
                .load(Uri.parse(docUrl))
                .addListener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false from either listener method leaves Glide to update the
                        // target itself. The listener only toggles the progress bar.
                        val progress = findViewById<ProgressBar>(R.id.progress)
                        progress.visibility = View.VISIBLE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        val progress = findViewById<ProgressBar>(R.id.progress)
                        progress.visibility = View.GONE
                        return false
                    }
                })
                .into(mImageView!!)
            return
        }

        // The reader needs a temp directory. A failed mkdir is only logged, and opening goes ahead
        // anyway.
        val tbsReaderTempFile = File(TBS_READER_TEMP)

        if (!tbsReaderTempFile.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！")
            if (!tbsReaderTempFile.mkdir()) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！")
            }
        }

        val bundle = Bundle()
        Log.d("print", "filePath$filePath")
        Log.d("print", "tempPath\$")
        bundle.putString("filePath", filePath)
        bundle.putString("tempPath", TBS_READER_TEMP)
        // preOpen checks whether the reader supports this extension. A null result, from a missing
        // reader, counts as not openable.
        var canOpen = mTbsReaderView?.preOpen(getFileType(filePath), false)
        Log.d("print", "查看文档---$canOpen")
        if (canOpen != null && canOpen) {
            mTbsReaderView?.openFile(bundle)
        } else {
            postFileOpenFailed()
        }
    }

    private fun postFileOpenFailed() {
        UiUtil.printToast(this, "文件浏览内核加载失败，正在切换到外接打开模式")
        // RESULT_OK with isOpenFileFailure set to true and the original url hands the file back to
        // the caller to open by other means.
        setResult(Activity.RESULT_OK, Intent().putExtra("isOpenFileFailure", true).putExtra("url", mUrl))
        finish()
    }

    //判断网址是否是图片格式
    private fun isImageFormat(fileName: String): Boolean {
        // The whole URL is lowercased before the suffix test, so "A.JPG" matches "jpg".
        return IMAGE_EXTENSIONS.any { fileName.lowercase(Locale.getDefault()).endsWith(it) }
    }

    /**
     * Returns the text after the last dot, so "/x/huamu/a.PDF" gives "PDF", keeping its case. An
     * empty path, or one with no dot, gives "".
     */
    private fun getFileType(filePath: String): String {
        if (TextUtils.isEmpty(filePath)) {
            Log.d("print", "paramString---->null")
            return ""
        }
        Log.d("print", "paramString:$filePath")
        val i = filePath.lastIndexOf('.')
        if (i <= -1) {
            Log.d("print", "i <= -1")
            return ""
        }
        val extension = filePath.substring(i + 1)
        Log.d("print", "paramString.substring(i + 1)------>$extension")
        return extension
    }


    override fun onDestroy() {
        super.onDestroy()
        if (mTbsReaderView != null) {
            // Stops the reader so it lets go of the open document.
            mTbsReaderView!!.onStop()
        }
        // A document still downloading is not wanted any more.
        OkGo.getInstance().cancelTag(this)
        // Matches the register call in onCreate, so the bus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTbsLoaded(info: LoadTbsCallbackInfo) {
        if (info.isLoaded) {
            loadData()
        } else {
            loadTbs()
        }

    }

    /**
     * Remembers the URL before asking for permission so that the permission result can start the
     * download.
     */
    private fun attemptDownload(url: String) {
        mDownloadingUrl = url
        if (!hasReadStoragePermission()) {
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    PERMISSION_WRITE_STORAGE_DOWNLOAD
                )
            }
        } else {
            downloadFile(url)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, which is the write permission, is checked. The request code picks
        // which flow resumes.
        if (grantResults.isNotEmpty() && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
            if (PERMISSION_WRITE_STORAGE_DOWNLOAD == requestCode) {
                mDownloadingUrl?.let { downloadFile(it) }
            } else if (PERMISSION_WRITE_STORAGE_INIT == requestCode) {
                loadTbs()
            }
        }
    }

    private fun downloadFile(url: String) {
        // The name is everything after the last slash, so "…/dir/b.docx" gives "b.docx".
        val i = url.lastIndexOf("/") + 1
        val j = url.length
        val fileName = url.substring(i, j)
        val fileLocal = File(STORAGE_DIR, fileName)
        mTargetDownloadPath = fileLocal.path
        // An existing file of that name is reported with a toast and is not downloaded again.
        if (fileLocal.exists()) {
            UiUtil.printToast(this, "文件已下载至$mTargetDownloadPath")
        } else {
            // 判断需要存储的文件夹是否创建
            val pathFolder = File(STORAGE_DIR)
            if (!pathFolder.exists()) {
                pathFolder.mkdir()
            }
            val downloadManager =
                getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)

            //仅允许移动网络已连接或wifi已链接
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or
                    DownloadManager.Request.NETWORK_MOBILE)
                //Notification bar 显示名称
                .setTitle(fileName) //在通知栏中显示
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) //设置文件存放目录
                .setDestinationInExternalPublicDir(STORAGE_DIR, fileName)
            // The system DownloadManager carries out the download and shows a notification on
            // completion. Nothing in this activity waits for it to finish.
            downloadManager.enqueue(request)
        }
    }

    /**
     * Reader actions are received here but not acted on.
     */
    override fun onCallBackAction(integer: Int?, obj1: Any, obj2: Any) {

    }

    /**
     * Event posted on the EventBus to report whether the X5 core finished loading.
     */
    data class LoadTbsCallbackInfo(var isLoaded: Boolean)

    companion object {

        /**
         * Intent extra key for the URL of the file to show.
         */
        const val ARG_URL = "__url__"

        // 存放下载文件的文件夹名称
        val STORAGE_DIR = Environment.getExternalStorageDirectory().toString() +
                "/" + Environment.DIRECTORY_DOWNLOADS + "/huamu/"
        val TBS_READER_TEMP = Environment.getExternalStorageDirectory().toString() +
                "/" + Environment.DIRECTORY_DOWNLOADS + "/TbsReaderTemp"

        //图片格式
        val IMAGE_EXTENSIONS = arrayOf("jpg", "png", "gif", "jpeg")

        // 用来标记权限申请，写入权限
        const val PERMISSION_WRITE_STORAGE_INIT = 0xC001


        // 用来标记权限申请，写入权限
        const val PERMISSION_WRITE_STORAGE_DOWNLOAD = 0xC002
    }

}
