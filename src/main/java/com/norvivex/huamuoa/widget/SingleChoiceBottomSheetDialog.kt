/*
 * A bottom sheet holding a scrolling wheel of strings. OK dismisses the sheet and reports the
 * wheel's selected position to the listener, and Cancel only dismisses.
 */
package com.norvivex.huamuoa.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.widget.loopview.CustomLoopView
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.ArrayList

/**
 * 一行文本多个choose的对话框
 *
 */
class SingleChoiceBottomSheetDialog(mContext: Context, dataArray: ArrayList<String>,
                                    initSelectedItem: Int) : BottomSheetDialog(mContext) {

    private var mWheelView: CustomLoopView? = null
    private var mItemListener: OnItemClickListener? = null

    init {
        val parent = LayoutInflater.from(mContext).inflate(R.layout.dialog_single_choice_bottom_sheet, null)
        mWheelView = parent.findViewById(R.id.wheel)
        setContentView(parent)

        mWheelView?.setItems(dataArray)

        parent.findViewById<View>(R.id.cancel_tv)
                .setOnClickListener {
                    dismiss()
                }

        parent.findViewById<View>(R.id.ok_tv)
                .setOnClickListener {
                    // The sheet is dismissed before the listener runs, and no callback fires if no
                    // listener was set.
                    dismiss()
                    if (null != mWheelView) {
                        mItemListener?.onItemClick(mWheelView!!.selectedItem)
                    }
                }
        // The starting position is applied after setItems, so it indexes into the list just
        // loaded.
        mWheelView?.setCurrentPosition(initSelectedItem)
    }

    /**
     * Replaces any earlier listener, so only the latest one is called on OK.
     */
    fun setOnItemChosenListener(listener: OnItemClickListener) {
        mItemListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
