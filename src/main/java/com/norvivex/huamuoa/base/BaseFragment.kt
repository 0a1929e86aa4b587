/*
 * Gives fragments an overridable pushActivity hook that by default just starts the given intent.
 */
package com.norvivex.huamuoa.base

import android.annotation.SuppressLint
import android.content.Intent
import androidx.fragment.app.Fragment

@SuppressLint("Registered")
open class BaseFragment : Fragment() {
    protected open fun pushActivity(intent: Intent) {
        startActivity(intent)
    }
}
