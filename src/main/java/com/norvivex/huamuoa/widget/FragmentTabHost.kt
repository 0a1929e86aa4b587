package com.norvivex.huamuoa.widget

import android.content.Context
import android.util.AttributeSet

/**
 * Tab host whose tabs switch fragments into the container given to setup.
 */
class FragmentTabHost @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.fragment.app.FragmentTabHost(context, attrs)
