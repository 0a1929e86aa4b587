/*
 * A bottom sheet that lists up to four apps able to view a given local file and launches the one
 * chosen. newInstance puts the path in the fragment arguments, and onViewCreated reads it and
 * builds a single ACTION_VIEW intent. The item views and both buttons share that intent and the
 * selected ComponentName. The always button also saves the choice for the file's extension to the
 * database on the disk executor before launching.
 */
package com.norvivex.huamuoa.widget

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.FileProvider

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.OpenComp
import com.norvivex.huamuoa.util.UiUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.File

import kotlin.math.min

/**
 * 用某种方式打开文件
 *
 */
class OpenWithDialog : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.dialog_open_with, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Without a path argument the sheet stays empty and its buttons get no listeners.
            val filePath = it.getString(ARG_FILE_PATH)
            if (null != filePath) {
                loadOpenWithApps(filePath)
            }
        }
    }

    private fun loadOpenWithApps(filePath: String) {
        val context = context ?: return
        val file = File(filePath)
        val intent = Intent(Intent.ACTION_VIEW).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString())
        // MimeTypeMap returns null for an extension it does not know, so type may be null when it
        // is set on the intent.
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        /** 存储选中app的ComponentName，如果未选中，为null */
        var selectedComp: ComponentName? = null
        // From Android N on, the file is shared as a content URI through the FileProvider
        // authority with read permission granted. Older versions pass the raw file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            val fileUri = FileProvider.getUriForFile(
                context,
                "com.norvivex.huamuoa.fileprovider",
                file
            )
            Log.i("####@@###", fileUri.toString())
            //设置intent的data和Type属性。
            intent.setDataAndType(fileUri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }
        // Only activities that resolve this exact intent are listed. With six matches, count
        // becomes min(6, 4) = 4 and items 0 to 3 are shown.
        val list = context.packageManager.queryIntentActivities(intent, 0)
        var count = list.size
        // 最多显示4个选择项
        count = min(count, 4)
        repeat(count) { i ->
            // 获取对应的ResolveInfo
            val info = list[i]

            // 获得应用程序的Label
            val name = info.loadLabel(context.packageManager)
            // 获得应用程序的图标
            val icon = info.loadIcon(context.packageManager)

            // If the fragment is detached during the loop, this item is skipped and each later
            // iteration checks again.
            val itemContext = this.context ?: return@repeat

            // 数据准备好了，现在是显示到界面上的时候了
            val itemView = LayoutInflater.from(itemContext)
                .inflate(R.layout.listitem_open_with_app, null).apply {
                    val iconIv = findViewById<ImageView>(R.id.icon_iv)
                    val nameTv = findViewById<TextView>(R.id.name_tv)
                    iconIv.setImageDrawable(icon)
                    nameTv.text = name
                    nameTv.gravity = Gravity.CENTER
                }
            // Zero width with weight 1 splits the row equally among the shown items.
            val layoutParams = RadioGroup.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                if (i < list.size) {
                    leftMargin = itemContext.resources
                        .getDimensionPixelOffset(R.dimen.activity_horizontal_margin)

                }
                weight = 1F
            }

            requireView().findViewById<LinearLayout>(R.id.app_ly).addView(itemView, layoutParams)

            // An app whose label contains the checked text is preselected, so it becomes the
            // target without a tap.
            if (name.contains("QQ")) {
                setItemSelected(itemView)
                selectedComp = ComponentName(
                    info.activityInfo.packageName,
                    info.activityInfo.name
                )
            }

            // Tapping an item moves the highlight to it and replaces selectedComp, which both
            // buttons read when clicked.
            itemView.setOnClickListener {
                setItemSelected(it)
                val element = list[i]
                selectedComp = ComponentName(
                    element.activityInfo.packageName,
                    element.activityInfo.name
                )
            }
        }

        requireView().findViewById<Button>(R.id.always_btn).setOnClickListener {

            // With no selection nothing is saved and the intent launches without an explicit
            // component.
            selectedComp?.let {
                intent.component = selectedComp
                val comp = OpenComp()
                comp.fileType = ext
                comp.packageName = it.packageName
                comp.clsName = it.className
                AppExecutors().diskIO().execute(object : Runnable {
                    override fun run() {
                        // The database write runs off the main thread; the launch below does not
                        // wait for it.
                        AppDatabase.getInstance(context).openCompDao().insert(comp)
                    }
                })
            }
            // The sheet is dismissed, allowing state loss, before launching, and the captured
            // context is still used to start the activity.
            dismissAllowingStateLoss()
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                UiUtil.printToast(context, "没有可以打开此文件的应用")
            }
        }

        requireView().findViewById<Button>(R.id.once_btn).setOnClickListener {
            if (null != selectedComp) {
                // Without a selection the system resolves the implicit intent itself.
                intent.component = selectedComp
            }
            dismissAllowingStateLoss()
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                UiUtil.printToast(context, "没有可以打开此文件的应用")
            }
        }
    }

    /**
     * 设置指定的选项显示状态
     * @return 选中项的下标，没有选中项时返回 -1
     */
    fun setItemSelected(itemView: View): Int {

        // Marks only the child identical to itemView as selected and returns its index. An
        // itemView that is not in the row deselects every child and yields -1.
        val len = requireView().findViewById<LinearLayout>(R.id.app_ly).childCount
        var selectedIndex = -1
        for (i in 0 until len) {
            val child = requireView().findViewById<LinearLayout>(R.id.app_ly).getChildAt(i) ?: continue
            child.isSelected = itemView == child
            if (child.isSelected) {
                selectedIndex = i
            }
        }
        return selectedIndex
    }

    companion object {

        /**
         * 要打开的文件路径
         */
        const val ARG_FILE_PATH = "__file:path__"

        /**
         * The path is stored in the arguments so it is restored when the fragment is recreated.
         */
        fun newInstance(filePath: String): OpenWithDialog {
            return OpenWithDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_FILE_PATH, filePath)
                }
            }
        }
    }
}
