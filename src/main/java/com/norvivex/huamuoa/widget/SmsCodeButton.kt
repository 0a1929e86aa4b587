package com.norvivex.huamuoa.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * SMS code button: once onPreClick allows it, it calls onPostClick and stays disabled for a
 * 60 second countdown.
 */
class SmsCodeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    private var mCallback: OnClickCallback? = null
    private val mText = text
    private val mTimer = object : CountDownTimer(60_000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            text = "${(millisUntilFinished + 999) / 1000}s"
        }

        override fun onFinish() {
            isEnabled = true
            text = mText
        }
    }

    init {
        setOnClickListener {
            if (mCallback?.onPreClick() != false) {
                isEnabled = false
                mTimer.start()
                mCallback?.onPostClick()
            }
        }
    }

    fun setOnPostCallback(callback: OnClickCallback) {
        mCallback = callback
    }

    interface OnClickCallback {
        fun onPreClick(): Boolean
        fun onPostClick()
    }
}
