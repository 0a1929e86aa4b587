/*
 * Runs the login screen: it restores the saved name and password from SpManager, checks the input,
 * sends a Retrofit login call and, on success, stores the returned credentials, writes the user to
 * the local database and opens MainActivity on a cleared task. Until SpManager records privacy
 * consent, a consent dialog opens on every create. Agreeing starts app init and asks for storage
 * permission. Declining offers either ending the process or seeing the dialog again. A denied
 * storage permission leads to a notice dialog that either asks again or opens app settings, and
 * toSetting lets onResume show the notice again once the user returns.
 */
package com.norvivex.huamuoa.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.LocalApplication
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.UserService
import com.norvivex.huamuoa.base.BaseActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil

import kotlinx.android.synthetic.main.activity_login.*

import kotlin.system.exitProcess

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LoginActivity : BaseActivity() {

    companion object {
        val TAG = "LoginActivity"
        /**
         * Request code used by both storage permission requests in this class.
         */
        val REQUEST_PERMISSION_STORAGE = 0xC001
    }

    // Set when the user was sent to the app settings screen to grant the storage permission
    var toSetting: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The fields are read when the button is clicked, not when the listener is created.
        login_btn.setOnClickListener {
            login(name_et.text.toString(), password_et.text.toString())
        }
        reset_pwd_btn.setOnClickListener {
            startActivity(Intent(this@LoginActivity, ResetPasswordActivity::class.java))
        }

        // The checkbox state and login name are always restored, but the password is only filled
        // in when the remember flag was saved as true.
        remember_pwd_btn.isChecked = SpManager.getRememberPasswordFlag(this)
        name_et.setText(SpManager.getLoginName(this))
        if (remember_pwd_btn.isChecked) {
            password_et.setText(SpManager.getLoginPassword(this))
        }

        if(SpManager.getRememberPasswordFlag(this)) {
            password_et.setText(SpManager.getLoginPassword(this))
        } else {
            password_et.setText("")
        }

        // The tag holds whether the password is shown. For example, the first click reads false,
        // stores true and removes the transformation, which shows the text; the second click reads
        // true and masks it again.
        switch_password_ck.tag = false
        switch_password_ck.setOnClickListener {
            val isCheck = switch_password_ck.tag.toString().toBoolean()
            switch_password_ck.tag = !isCheck
            if(isCheck){
                password_et.transformationMethod = PasswordTransformationMethod()
            }
            else{
                password_et.transformationMethod = null
            }
        }
        // Adds general_margin5 to the left padding and keeps the other three paddings as they are.
        remember_pwd_btn.setPadding(remember_pwd_btn.paddingLeft + resources.getDimensionPixelOffset(R.dimen.general_margin5),
                remember_pwd_btn.paddingTop, remember_pwd_btn.paddingRight, remember_pwd_btn.paddingBottom)

        if (!SpManager.getUserPrivacy(this)) {
            lookPrivacy()
        }
    }

    override fun onResume() {
        super.onResume()
        // The notice reappears only after returning from settings, with consent given and no
        // rationale expected.
        val showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (SpManager.getUserPrivacy(this) && !showRationale) {
            if (toSetting) {
                toSetting = false
                showPermissionNoticeDialog(showRationale)
            }
        }
    }


    private fun lookPrivacy() {
        // A transparent window background means only the inflated layout draws the dialog's look.
        val dialog = AlertDialog.Builder(this).create()
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dialogView = LayoutInflater.from(this).inflate(R.layout.privacy_dialog_layout, null, false)
        val textView = dialogView.findViewById<TextView>(R.id.contentText)
        val agreeBtn = dialogView.findViewById<Button>(R.id.agree_btn)
        val notAgreeBtn = dialogView.findViewById<Button>(R.id.not_agree_btn)
        val text = textView.text.toString()
        val itemText = "《隐私权政策》"
        // The layout text must contain itemText; otherwise start is -1 and setSpan rejects the
        // range.
        val start = text.indexOf(itemText)
        val end = start + itemText.length
        val ssb = SpannableStringBuilder()
        ssb.append(text)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity(Intent(this@LoginActivity, PrivacyActivity::class.java))
            }

            override fun updateDrawState(ds: TextPaint) {
                // Uses the link color and drops the default underline.
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ssb
        ssb.setSpan(ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = ssb
        agreeBtn.setOnClickListener {
            dialog.dismiss()
            // Consent is saved before loadInit, so later onCreate and onResume calls see it.
            SpManager.saveUserPrivacy(this, true)
            LocalApplication.getInstance().loadInit()
            // Runtime permission requests exist only from API 23, so older devices skip this step.
            if (!hasPermission() && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSION_STORAGE)
            }
        }
        notAgreeBtn.setOnClickListener {
            dialog.dismiss()
            notAgree()
        }
        // The dialog cannot be cancelled, so the user has to press one of its two buttons.
        dialog.setCancelable(false)
        dialog.setView(dialogView)
        dialog.show()
    }

    /**
     * The negative button ends the process with exitProcess(0). The positive button reopens
     * lookPrivacy, so the app loops between the two dialogs until the user agrees.
     */
    private fun notAgree() {
        AlertDialog.Builder(this).setMessage("您需要同意《隐私权政策》才能继续使用示例办公系统")
                .setNegativeButton("暂不") { dialog, which ->
                    dialog?.dismiss()
                    exitProcess(0)
                }.setPositiveButton("去同意") { dialog, which ->
                    dialog?.dismiss()
                    lookPrivacy()
                }.setCancelable(false).show()
    }

    private fun login(name: String, pwd: String) {

        // The checks run in order. The first one that fails shows a toast and returns before the
        // loading dialog appears.
        if (TextUtils.isEmpty(name)) {
            UiUtil.printToast(applicationContext, getString(R.string.please_input_mobile))
            return
        }

        if (TextUtils.isEmpty(pwd)) {
            UiUtil.printToast(applicationContext, getString(R.string.please_input_password))
            return
        }
        if (!StringUtil.checkPasswordFormat(pwd)) {
            UiUtil.printToast(applicationContext,
                getString(R.string.password_unformat))
            return
        }

        UiUtil.showLoadingDialog(this@LoginActivity.supportFragmentManager)
        // Builds a new Retrofit instance on each login and sends the name, the password and the
        // constant 1.
        Retrofit.Builder()
                .baseUrl("http://api.example:1081")
                .addConverterFactory(GsonConverterFactory.create()) // 支持gson转换器
                .build() //创建retrofit
                .create(UserService::class.java) //创建对应api接口实例
                .login(name, pwd, 1)
                .enqueue(object : RetrofitCallAdapter<ResponseBean<User>>(this@LoginActivity) {
                    override fun onResponse(call: Call<ResponseBean<User>>?, response: Response<ResponseBean<User>>?) {
                        super.onResponse(call, response)
                        // Only HTTP 200 goes on. The body must be non-null and carry
                        // HTTP_RESPONSE_SUCCESS_CODE; otherwise the server's msg is shown when a
                        // body exists, and nothing is saved.
                        if (response != null && response.code() == 200) {
                            val body = response.body()
                            if (body == null || AppConfig.HTTP_RESPONSE_SUCCESS_CODE != body.code) {
                                if (response.raw()?.request() != null && body != null) {
                                    UiUtil.printToast(this@LoginActivity, body.msg)
                                }
                                return
                            }
                            SpManager.saveLoginName(this@LoginActivity, name)
                            SpManager.saveAuthToken(this@LoginActivity, body.data.token)
                            SpManager.saveUserId(this@LoginActivity, body.data.sysUserId)
                            SpManager.saveRoleId(this@LoginActivity, body.data.roleId)
                            // The password is stored only when remember is checked. Otherwise an
                            // empty string replaces any earlier stored password.
                            if (remember_pwd_btn.isChecked) {
                                SpManager.saveLoginPassword(this@LoginActivity, pwd)
                            } else {
                                SpManager.saveLoginPassword(this@LoginActivity, "")
                            }
                            SpManager.saveRememberPasswordFlag(this@LoginActivity, remember_pwd_btn.isChecked)
                            // The user row is inserted on the disk IO executor. Starting
                            // MainActivity does not wait for that insert to finish.
                            AppExecutors().diskIO().execute {
                                AppDatabase.getInstance(this@LoginActivity)
                                        .userDao().insert(body.data)
                            }
                            // CLEAR_TASK together with NEW_TASK removes this activity from the
                            // back stack. The extra login=true tells MainActivity the user just
                            // logged in.
                            startActivity(Intent(this@LoginActivity, MainActivity::class.java)
                                    .putExtra("login", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
                            LocalApplication.getInstance().loadTbs()
                        }
                    }
                })
    }

    private fun hasPermission(): Boolean {
        // Returns true only when both write and read storage are granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, which happens when the request is interrupted, gives null from
        // firstOrNull and so counts as not granted. Only the first result is checked, which is the
        // write permission.
        if (REQUEST_PERMISSION_STORAGE != requestCode || grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            val showRationale = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            showPermissionNoticeDialog(showRationale)
        }
    }


    /**
     * The negative button only dismisses the dialog. For the positive button, a false
     * showRationale, typical after a permanent denial, opens the settings screen and sets
     * toSetting. A true showRationale asks for the permissions again on API 23 and above.
     */
    fun showPermissionNoticeDialog(showRationale: Boolean) {
        AlertDialog.Builder(this).setMessage("示例办公系统未获得访问SD卡权限，这有可能影响部分功能使用，请开启存储权限")
                .setNegativeButton("取消") { dialog, which ->
                    dialog?.dismiss()
                }.setPositiveButton("确定") { dialog, which ->
                    dialog?.dismiss()
                    if (!showRationale) {
                        toSetting = true
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The package URI points the settings intent at this app's own details
                        // page.
                        intent.data = Uri.fromParts("package", packageName, null)
                        startActivity(intent)
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSION_STORAGE)
                    }
                }.setCancelable(false).show()
    }
}
