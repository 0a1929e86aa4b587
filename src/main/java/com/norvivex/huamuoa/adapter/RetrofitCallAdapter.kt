/*
 * Wraps a Retrofit Callback so that each reply first closes the loading dialog and logs the URL,
 * then resolves to one outcome: onBusinessSuccess, a jump to LoginActivity, or onError. Subclasses
 * override these two open hooks, and the default onError just toasts the message. The context must
 * be a FragmentActivity on the failure path, because onFailure casts it to reach the fragment
 * manager.
 */
package com.norvivex.huamuoa.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.ui.LoginActivity
import com.norvivex.huamuoa.util.UiUtil
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 请求回调默认封装类
 */
open class RetrofitCallAdapter<T>(private val context: Context) : Callback<T> {
    /**
     * Transport failures with no HTTP reply land here. The toast shows the throwable's message as
     * text, which reads "null" if there is none. onError receives the raw message, so the default
     * onError shows nothing when it is null.
     */
    override fun onFailure(call: Call<T>?, t: Throwable?) {
        UiUtil.hideLoadingDialog((context as FragmentActivity).supportFragmentManager)
        UiUtil.printToast(context, t?.message.toString())

        val url = call?.request()?.url()
        Log.e("url", "url==start")
        Log.e("url", url.toString())
        Log.e("url", "url==end")

        // Bodies carry passwords and tokens: written only where the tag is set loggable (adb shell
        // setprop log.tag.request DEBUG), not to a device's log by default.
        if (Log.isLoggable("request", Log.DEBUG)) {
            val request = Gson().toJson(call?.request()?.body())
            Log.e("request", "request==start")
            Log.e("request", request.toString())
            Log.e("request", "request==end")
        }

        Log.e("response", "response==start")
        Log.e("response", t.toString())
        Log.e("response", t?.message.toString())
        Log.e("response", "response==end")

        onError(t?.message)
    }

    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        if (context is FragmentActivity) UiUtil.hideLoadingDialog(context.supportFragmentManager)

        // Only HTTP 200 is inspected further. A 401 goes to login, and every other code becomes
        // the fixed server-error message.
        if (response?.code() == 200) {
            val body = response.body()
            val url = response.raw().request().url()
            Log.e("url", "url==start")
            Log.e("url", url.toString())
            Log.e("url", "url==end")

            if (Log.isLoggable("request", Log.DEBUG)) {
                val request = Gson().toJson(response.raw().request().body())
                Log.e("request", "request==start")
                Log.e("request", request.toString())
                Log.e("request", "request==end")

                val responseBody = Gson().toJson(response.body())
                Log.e("response", "response==start")
                Log.e("response", responseBody.toString())
                Log.e("response", "response==end")
            }
            // A ResponseBean body is judged by its own code field against AppConfig's success and
            // auth-failed codes. Any other body type reports the HTTP status message as an error.
            if (body is ResponseBean<*>) {
                if (AppConfig.HTTP_RESPONSE_SUCCESS_CODE == body.code) {
                    onBusinessSuccess(body as T)
                } else if (AppConfig.HTTP_AUTH_FAILED_CODE == body.code) {
                    // The new-task and clear-task flags start login on a fresh task and drop the
                    // existing back stack. The new-task flag is also required when context is not
                    // an Activity.
                    context.startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                } else {
                    if(response.raw().request() != null) onError(body.msg)
                }
            } else {
                onError(response.message())
            }
        } else if (response?.code() == 401) {
            context.startActivity(Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        } else {
            onError("服务器异常")
        }
    }

    open fun onBusinessSuccess(data: T) {
    }

    open fun onError(msg: String?) {
        if (msg != null) {
            UiUtil.printToast(context, msg)
        }
    }
}
