/*
 * Companion helpers for common Android UI work: converting between px, mm, sp and dp with the
 * context's display metrics, showing a short toast, showing and hiding one loading dialog, and
 * opening a file in another app. showLoadingDialog finds the dialog by the LoadingDialog tag, and
 * hideLoadingDialog finds it by type. Both open methods build the same ACTION_VIEW intent. The
 * MIME type comes from the file's extension, and on Android N and later the data is a FileProvider
 * content URI instead of a file URI. openFileCustom then reads the app stored for that extension
 * from AppDatabase, and it shows OpenWithDialog when no usable app is found.
 */
package com.norvivex.huamuoa.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.ui.LoadingDialog
import com.norvivex.huamuoa.entity.OpenComp
import com.norvivex.huamuoa.widget.OpenWithDialog

import java.io.File

class UiUtil {
    companion object {
        fun printToast(context: Context, message: String) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }

        /**
         * Divides by the pixels in one millimetre, which for MM depends on the screen's xdpi. For
         * example, at 254 xdpi one millimetre is 10 px, so 50 px gives 5 mm.
         */
        fun pxToMm(px: Float, context: Context): Float {
            return px / TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM,
                1f,
                context.resources.displayMetrics
            )
        }

        fun mmToPx(mm: Float, context: Context): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM,
                mm,
                context.resources.displayMetrics
            )
        }

        /**
         * toInt truncates toward zero, so a result of 10.9 px comes back as 10.
         */
        fun spToPx(sp: Float, context: Context): Int {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                context.resources.displayMetrics
            ).toInt()
        }

        /**
         * Reusing the fragment found under the tag keeps a second LoadingDialog instance from
         * being created; one already added is left showing.
         */
        fun showLoadingDialog(fragmentManager: FragmentManager) {
            var loadingDialog =
                fragmentManager.findFragmentByTag(LoadingDialog.TAG) as DialogFragment?
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog()
            }
            if (!loadingDialog.isAdded) loadingDialog.show(fragmentManager, LoadingDialog.TAG)
        }

        /**
         * This matches fragments by type, not by tag, so it dismisses every added LoadingDialog in
         * this manager. dismissAllowingStateLoss does not throw when called after the activity has
         * saved its state.
         */
        fun hideLoadingDialog(fragmentManager: FragmentManager) {
            val fragments = fragmentManager.fragments ?: return
            for (fragment in fragments) {
                if (fragment == null || !fragment.isAdded) continue
                if (fragment is LoadingDialog) {
                    fragment.dismissAllowingStateLoss()
                }

            }
        }

        /**
         * Multiplies by the display density. For example, 16 dp at density 2.0 gives 32 px. A null
         * context returns -1 instead of a size, so callers must check for a negative result.
         */
        fun dpToPx(context: Context?, dp: Float): Float {
            return context?.let {
                val scale = context.resources.displayMetrics.density
                dp * scale
            } ?: -1F
        }

        /**
         * This is the inverse of dpToPx. For example, 32 px at density 2.0 gives 16 dp. A null
         * context also returns -1 here.
         */
        fun pxToDp(context: Context?, px: Float): Float {
            return context?.let {
                val scale = context.resources.displayMetrics.density
                px / scale
            } ?: -1F
        }


        fun openFile(context: Context, f: File) {


            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK lets startActivity run from a context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val url = Uri.fromFile(f).toString()
            // The extension is taken from the URL string. An unknown or missing extension leaves
            // mimeType null, and the intent is then sent with no type.
            val extension: String = MimeTypeMap.getFileExtensionFromUrl(url)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            // From Android N, handing a file URI to another app throws FileUriExposedException.
            // For that reason a content URI with a read grant is used there instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // The authority must match a FileProvider declared by the app, and the file must
                // sit under its configured paths. Otherwise getUriForFile throws
                // IllegalArgumentException.
                val uriForFile = FileProvider.getUriForFile(
                    context,
                    "com.norvivex.huamuoa.fileprovider", f
                )
                Log.i("####@@###", uriForFile.toString())
                context.grantUriPermission(context.packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(uriForFile, mimeType)
            } else {
                intent.setDataAndType(Uri.fromFile(f), mimeType)
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT)

            // No handler is caught here, so if no app can view the type, ActivityNotFoundException
            // reaches the caller.
            context.startActivity(intent)

        }



        /**
         * Opens the file with the app stored for its extension; falls back to
         * letting the user pick one.
         */
        fun openFileCustom(context: Context, filePath: String) {
            // The context must be a FragmentActivity. The smart cast is what lets it serve below
            // as the LiveData lifecycle owner and as the source of supportFragmentManager. Any
            // other context throws ClassCastException.
            context as FragmentActivity
            val f = File(filePath)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val url = Uri.fromFile(f).toString()
            val extension: String = MimeTypeMap.getFileExtensionFromUrl(url)
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                val uriForFile = FileProvider.getUriForFile(
                    context,
                    "com.norvivex.huamuoa.fileprovider", f
                )
                Log.i("####@@###", uriForFile.toString())
                intent.setDataAndType(uriForFile, mimeType)
            } else {
                intent.setDataAndType(Uri.fromFile(f), mimeType)

            }

            val db = AppDatabase.getInstance(context)
            // The stored choice is read once: the observer goes at its first value, so a choice
            // saved later does not open this file again.
            val stored = db.openCompDao().findOne(extension)
            // The observer is tied to the activity's lifecycle. The callback runs only once the
            // activity is at least started, and it never runs if the activity is destroyed first.
            stored.observe(context, object : Observer<OpenComp?> {
                override fun onChanged(it: OpenComp?) {
                    stored.removeObserver(this)
                    if (it != null) {
                        val componentName =
                            ComponentName(it.packageName, it.clsName)
                        // Setting an explicit component sends the intent straight to the stored
                        // app, with no chooser.
                        intent.component = componentName

                        // resolveActivity returns null when the stored component no longer exists
                        // or cannot handle this intent. In that case the user is asked to pick an
                        // app instead.
                        if (intent.resolveActivity(context.packageManager) != null )  {
                            context.startActivity(intent)
                        }else{
                            OpenWithDialog.newInstance(filePath)
                                .show(context.supportFragmentManager, "")
                        }
                    }else{
                        OpenWithDialog.newInstance(filePath)
                            .show(context.supportFragmentManager, "")
                    }
                }
            })
        }

    }
}
