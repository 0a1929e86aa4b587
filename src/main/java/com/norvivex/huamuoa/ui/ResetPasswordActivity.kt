/*
 * Lets a user reset their password with a mobile number and an SMS code. The SMS button's
 * onPreClick hook checks the number before onPostClick calls doSendCode, and the OK button runs
 * doModify, which checks every field and then submits them. Both requests build a Gson-backed
 * Retrofit UserService and pass a RetrofitCallAdapter whose onBusinessSuccess override shows a
 * toast. A successful reset also closes the screen.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.UserService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.norvivex.huamuoa.widget.SmsCodeButton
import com.google.gson.JsonElement

import kotlin.text.Regex

import kotlinx.android.synthetic.main.activity_reset_password.*

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 *@description 重置密码
 */
class ResetPasswordActivity : ToolbarActivity() {
    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_reset_password, null)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.reset_password)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // onPreClick shows a toast and returns false for an empty number or one that fails
        // AppConfig.MOBILE_REGEX, and returns true otherwise; onPostClick only delegates to
        // doSendCode.
        send_code_btn.setOnPostCallback(object : SmsCodeButton.OnClickCallback {
            override fun onPreClick(): Boolean {
                if (TextUtils.isEmpty(mobile_et.text)) {
                    UiUtil.printToast(
                        this@ResetPasswordActivity,
                        getString(R.string.please_input_mobile)
                    )
                    return false
                }

                // Kotlin's matches requires the whole text to fit the pattern, not just a part of
                // it, so leading or trailing spaces or extra characters make the number fail.
                if (!mobile_et.text.toString().matches(Regex(AppConfig.MOBILE_REGEX))) {
                    UiUtil.printToast(
                        this@ResetPasswordActivity,
                        getString(R.string.mobile_unformat)
                    )
                    return false
                }

                return true
            }

            override fun onPostClick() {
                doSendCode()
            }
        })

        ok_btn.setOnClickListener {
            doModify()
        }
    }

    /**
     * 发送验证码
     */
    private fun doSendCode() {
        // The same two mobile checks run again here, so doSendCode returns without making a
        // request whenever the number is empty or badly formatted, whoever calls it.
        if (TextUtils.isEmpty(mobile_et.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_mobile))
            return
        }

        if (!mobile_et.text.toString().matches(Regex(AppConfig.MOBILE_REGEX))) {
            UiUtil.printToast(this, getString(R.string.mobile_unformat))
            return
        }

        // A new Retrofit instance and UserService are built on each call, and the Gson converter
        // turns the response body into ResponseBean<JsonElement>.
        val service = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(UserService::class.java)

        service.sendCode(mobile_et.text.toString()).enqueue(object :
            RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            // Calling super first runs the adapter's own success handling before the toast that
            // says the code was sent.
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                UiUtil.printToast(
                    this@ResetPasswordActivity,
                    getString(R.string.validate_code_already_sent)
                )
            }
        })
    }

    /**
     * 重置密码
     */
    private fun doModify() {

        // The checks run in a fixed order and stop at the first failure, so only one toast
        // appears: empty mobile, mobile format, code, password, repeated password, then equality
        // of the two passwords.
        if (TextUtils.isEmpty(mobile_et.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_mobile))
            return
        }

        if (!mobile_et.text.toString().matches(Regex(AppConfig.MOBILE_REGEX))) {
            UiUtil.printToast(this, getString(R.string.mobile_unformat))
            return
        }

        if (TextUtils.isEmpty(validate_code_et.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_validate_code))
            return
        }

        if (TextUtils.isEmpty(password_et.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_password))
            return
        }

        if (TextUtils.isEmpty(repeat_password_et.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_repeat_password))
            return
        }

        // The two texts are compared as strings; for example, "abc1" against "abc2" shows the
        // mismatch toast and sends no request.
        if (password_et.text.toString() != repeat_password_et.text.toString()) {
            UiUtil.printToast(this, getString(R.string.twice_password_different))
            return
        }

        val service = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(UserService::class.java)

        // Arguments go in the order token, mobile, new password, code; when SpManager returns
        // null, the elvis operator passes an empty string as the token instead.
        service.resetPassword(
            SpManager.getToken(this) ?: "",
            mobile_et.text.toString(),
            password_et.text.toString(),
            validate_code_et.text.toString()
        ).enqueue(object :
            RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                UiUtil.printToast(
                    this@ResetPasswordActivity,
                    getString(R.string.modify_success)
                )

                // finish runs only in the business-success callback; no other path in this class
                // closes the screen, so the entered values stay in place otherwise.
                finish()
            }
        })
    }
}
