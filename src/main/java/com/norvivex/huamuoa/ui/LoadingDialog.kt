package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * Spinner shown while a request runs (UiUtil.showLoadingDialog / hideLoadingDialog).
 */
class LoadingDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ProgressBar(inflater.context).apply { setPadding(48, 48, 48, 48) }
    }

    companion object {
        const val TAG = "LoadingDialog"
    }
}
