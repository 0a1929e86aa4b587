/*
 * Shows strings as a wrapping NumberPicker wheel whose value is the selected index; call setItems
 * before setCurrentPosition, because the value is kept within the range that setItems sets.
 */
package com.norvivex.huamuoa.widget.loopview

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * One-column wheel of strings that wraps around.
 */
class CustomLoopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    val selectedItem: Int
        get() = value

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    fun setItems(items: List<String>) {
        // Cleared first so the old labels never have to cover the new range while maxValue
        // changes.
        displayedValues = null
        minValue = 0
        maxValue = items.size - 1
        displayedValues = items.toTypedArray()
    }

    fun setCurrentPosition(position: Int) {
        value = position
    }
}
