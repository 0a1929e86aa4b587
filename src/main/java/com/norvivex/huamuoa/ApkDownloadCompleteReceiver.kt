/*
 * Starts the system installer for a freshly downloaded copy of this app once DownloadManager
 * reports a completed download. onReceive drives the flow. isCompletedDownload and isOwnPackage
 * are gates that make it return early. No state is kept between broadcasts. The download id is
 * only checked for success. The file that is examined and installed is always the one at the fixed
 * Downloads path named by AppConfig.DOWNLOAD_APK_NAME.
 */
package com.norvivex.huamuoa

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

class ApkDownloadCompleteReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Log.i("##@@##", "ApkDownloadCompleteReceiver onreceive called.")
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            // -1L is the fallback when the extra is absent, and it is treated as having no
            // download to handle.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            if (downloadId == -1L || !isCompletedDownload(context, downloadId)) {
                return
            }
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AppConfig.DOWNLOAD_APK_NAME)
            Log.i("##@@##", file.path)
            // Only an archive whose package name equals this app's package name is offered for
            // install, so a missing, unparsable or foreign file stops here.
            if (!isOwnPackage(context, file)) {
                return
            }
            val install = Intent(Intent.ACTION_VIEW)
            val apkUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                apkUri = FileProvider.getUriForFile(context, "com.norvivex.huamuoa.fileprovider", file)
            } else {
                apkUri = Uri.fromFile(file)
            }
            install.setDataAndType(apkUri, "application/vnd.android.package-archive")
            // Needed because a receiver's context is not an Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Avoids ActivityNotFoundException when no installer can handle the intent.
            if (install.resolveActivity(context.packageManager) != null) {
                context.startActivity(install)
            }
        }
    }

    /**
     * Returns true only when the query yields a row whose status column equals STATUS_SUCCESSFUL.
     * A missing service, a null or empty cursor, or an absent column each give false, and use
     * closes the cursor on every path.
     */
    private fun isCompletedDownload(context: Context, downloadId: Long): Boolean {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return false
        dm.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                return index >= 0 && cursor.getInt(index) == DownloadManager.STATUS_SUCCESSFUL
            }
        }
        return false
    }

    private fun isOwnPackage(context: Context, file: File): Boolean {
        // getPackageArchiveInfo gives null for a file that cannot be parsed as a package, which
        // yields false.
        val info = context.packageManager.getPackageArchiveInfo(file.path, 0) ?: return false
        return info.packageName == context.packageName
    }

}
