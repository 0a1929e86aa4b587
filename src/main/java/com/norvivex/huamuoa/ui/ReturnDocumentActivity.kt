/*
 * Shows a document-return screen where a feedback text can be picked from a fixed set of
 * suggestions in a single-choice bottom sheet and copied into feedback_et. The back button simply
 * finishes the activity. The dialog is kept in a field so that onStop can dismiss it.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.View

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.widget.SingleChoiceBottomSheetDialog

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_return_document.*

/**
 *@description 公文退回
 */
class ReturnDocumentActivity : ToolbarActivity() {
    companion object {
        const val ARG_DOCUMENT_ID = "__document:id__" //公文id
    }

    private var mSuggestionDialog: SingleChoiceBottomSheetDialog? = null

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_return_document, null)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.document_return)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each tap builds the three-entry suggestion list again and opens a new dialog for it.
        choose_feedback_btn.setOnClickListener {
            val suggestionFeedbacks = arrayListOf(
                "请张三审批",
                "请王二小审批",
                "请李四审批"
            )
            showSuggestionFeedback(list = suggestionFeedbacks)
        }

        back_btn.setOnClickListener {
            finish()
        }
    }

    /**
     * 意见选择
     */
    private fun showSuggestionFeedback(list: ArrayList<String>) {
        // An empty list opens nothing, so the dialog is never built from an empty list.
        if (list.isEmpty()) return
        // The third argument is list.size / 2 using integer division, so the three suggestions
        // give 1; the field is replaced on every call.
        mSuggestionDialog =
            SingleChoiceBottomSheetDialog(this, list, list.size / 2)
        mSuggestionDialog?.show()
        mSuggestionDialog?.setOnItemChosenListener(object :
            SingleChoiceBottomSheetDialog.OnItemClickListener {
            // position indexes the same list that was passed to the dialog, so the chosen entry's
            // text is copied into feedback_et.
            override fun onItemClick(position: Int) {
                feedback_et.setText(list[position])
            }
        })
    }

    // Closes the most recently created dialog each time the activity stops; the safe call skips
    // this when no dialog has been shown.
    override fun onStop() {
        super.onStop()
        mSuggestionDialog?.dismiss()
    }
}
