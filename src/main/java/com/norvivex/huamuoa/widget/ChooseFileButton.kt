/*
 * A compound view that lets the user attach any openable document through the system picker, then
 * shows an icon for the attached file with a remove control. The add button notifies the listener
 * and launches the picker from the host Activity. The picked result goes to that Activity, which
 * must call setFileUploaded(true, url) to switch this view into its uploaded state.
 */
package com.norvivex.huamuoa.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.ui.DocumentContentFragment
import com.norvivex.huamuoa.util.StringUtil

class ChooseFileButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * The context is cast to Activity, so inflating this view with any other kind of context
     * throws ClassCastException.
     */
    private val mActivity = context as Activity

    private var mOperateListener: OnOperateListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_choose_file, this)
        // The listener hears about the tap before the picker is launched.
        findViewById<View>(R.id.add_ib).setOnClickListener {
            mOperateListener?.onAddButtonClicked()
            chooseFile()
        }
        findViewById<View>(R.id.remove_btn).setOnClickListener {
            // The view is reset before the listener runs; the empty URL is never read because only
            // the uploaded branch uses it.
            setFileUploaded(false, "")
            mOperateListener?.onRemoveButtonClicked()
        }
    }

    fun setOnOperateListener(l: OnOperateListener) {
        mOperateListener = l
    }

    private fun chooseFile() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        // The Activity, not this view, receives onActivityResult with REQUEST_CODE_PICK_FILE.
        mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_FILE)
    }

    fun setFileUploaded(isUploaded: Boolean, fileUrl: String) {
        if (isUploaded) {
            findViewById<View>(R.id.uploaded_ly).visibility = View.VISIBLE
            val imageIv = findViewById<ImageView>(R.id.image_iv)
            val fileExtension = StringUtil.getFileExtension(fileUrl)
            // When the extension has no entry in the map, the image keeps whatever drawable it
            // already showed.
            if (DocumentContentFragment.FILE_EXTENSION_MAP[fileExtension] != null) {
                imageIv.setImageResource(DocumentContentFragment.FILE_EXTENSION_MAP[fileExtension]!!)
            }
            imageIv.setOnClickListener { view: View ->
                mOperateListener?.onImageClicked()
            }
            // INVISIBLE rather than GONE keeps the add button's space in the layout.
            findViewById<ImageButton>(R.id.add_ib).visibility = View.INVISIBLE
        } else {
            findViewById<View>(R.id.uploaded_ly).visibility = View.INVISIBLE
            findViewById<ImageButton>(R.id.add_ib).visibility = View.VISIBLE
        }
    }

    interface OnOperateListener {
        fun onAddButtonClicked()
        fun onImageClicked()
        fun onRemoveButtonClicked()
    }

    companion object {
        const val REQUEST_CODE_PICK_FILE = 0x0000c001
    }
}
