/*
 * Collects a feedback comment for one step of a document workflow and posts it to the document
 * service. The visible buttons and prefilled text depend on the operate type passed in the intent
 * and on the current user's roles. onCreate reads the intent extras into fields before calling the
 * base onCreate. setUIAppearance then wires the views and observes the user row to choose between
 * one action button and a back/ok pair. Each action button checks that the feedback field is not
 * empty before calling submit, which reloads the user, builds a JSON body from the document, roles
 * and radio choices, and enqueues the request.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.norvivex.huamuoa.widget.SingleChoiceBottomSheetDialog
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TransactFeedbackActivity : ToolbarActivity() {
    /**
     * The ARG_ keys name the intent extras read in onCreate. The OPERATE_TYPE_ values are compared
     * against mOperateType, which is 0 when the extra is absent. No type constant is 0, so such a
     * screen gets no prefill, and for leader roles the single button gets no click listener.
     */
    companion object {
        const val ARG_DOCUMENT = "__document__"
        const val ARG_OPERATE_TYPE = "__operate_type__"
        const val ARG_PROPOSED_PARAMS = "__proposed_params__"

        const val OPERATE_TYPE_TRANSACT = 1
        const val OPERATE_TYPE_COMMENT = 2
        const val OPERATE_TYPE_RETURN = 3
        const val OPERATE_TYPE_SCANNED = 4
        const val OPERATE_TYPE_APPROVAL = 5
        const val OPERATE_TYPE_DISPATCH = 6
    }

    /**
     * Kept in a field so that onStop can dismiss the sheet if it is still open.
     */
    private var mSuggestionDialog: SingleChoiceBottomSheetDialog? = null

    private var mDocument: Document? = null
    /**
     * Read from the "circulate" extra. For the transact type it decides which scan radio button
     * starts checked.
     */
    private var mCirculate: Boolean = false
    /**
     * May be null or empty. In both cases the id and name getters return an empty string.
     */
    private var mAssigneesList: ArrayList<User>? = null
    private var mOperateType = 0
    /**
     * Parsed from a JSON string extra. For a proposed-role user returning a document, it becomes
     * the whole request body in submit.
     */
    private var mProposedParams: JsonObject? = null

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_transact_feedback, null)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.document_transact)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields are already set when base-class
        // setup runs there. Gson throws if the proposed-params string is not valid JSON or not a
        // JSON object.
        intent.run {
            mDocument = getParcelableExtra(ARG_DOCUMENT)
            mCirculate = getBooleanExtra("circulate", false)
            mAssigneesList = getParcelableArrayListExtra("assignees")
            mOperateType = getIntExtra(ARG_OPERATE_TYPE, 0)
            getStringExtra(ARG_PROPOSED_PARAMS)?.also {
                mProposedParams = JsonParser().parse(it).asJsonObject
            }
        }

        super.onCreate(savedInstanceState)

        // The checkbox works as a button. Tapping it opens the sheet with three fixed suggestion
        // texts, and the sheet's dismiss listener unchecks it again.
        findViewById<CheckBox>(R.id.choose_feedback_btn).apply {
            setOnClickListener {
                val list = arrayListOf("请张三审批", "请王二小审批", "请李四审批")

                showSuggestionFeedback(list)
            }
        }

        // Changing the scan choice overwrites whatever was typed. Manual fills in the
        // please_scan_exp text with the assignee names, and auto fills in already_scan.
        findViewById<RadioGroup>(R.id.scan_rg).apply {
            setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.manual_rb -> {
                        this@TransactFeedbackActivity.findViewById<EditText>(R.id.feedback_et).setText(getString(R.string.please_scan_exp, getAssigneesNameStr()))
                    }
                    R.id.auto_rb -> {
                        this@TransactFeedbackActivity.findViewById<EditText>(R.id.feedback_et).setText(getString(R.string.already_scan))
                    }
                }
            }
        }

        setUIAppearance()
    }

    /**
     * Runs once from onCreate, after the views exist and the radio listener is attached.
     */
    private fun setUIAppearance() {
        if (OPERATE_TYPE_TRANSACT == mOperateType) {
            findViewById<RadioGroup>(R.id.scan_rg).apply {
                // The listener above is already attached, so when this changes the selection it
                // also prefills the feedback field. For example, with circulate=true the manual
                // text with the assignee names appears.
                check(if (mCirculate) R.id.manual_rb else R.id.auto_rb)
            }
            findViewById<LinearLayout>(R.id.dispatch_scan_ly)
                .visibility = View.VISIBLE
        }

        // One label fills the tip, the checkbox text and the field hint. The hint also serves as
        // the toast text when a button is pressed with an empty field.
        val feedbackStr = getString(R.string.transact_feedback)

        findViewById<TextView>(R.id.feedback_tip_tv)
            .text = feedbackStr
        findViewById<CheckBox>(R.id.choose_feedback_btn)
            .text = getString(R.string.please_choose_exp, feedbackStr)
        findViewById<EditText>(R.id.feedback_et)
            .hint = getString(R.string.please_input_exp, feedbackStr)

        // Only the scanned and return types are prefilled here. The dispatch prefill waits for the
        // user row in the observer below.
        if (OPERATE_TYPE_SCANNED == mOperateType) {
            findViewById<EditText>(R.id.feedback_et).setText(getString(R.string.already_scan))
        } else if (OPERATE_TYPE_RETURN == mOperateType) {
            findViewById<EditText>(R.id.feedback_et).setText(getString(R.string.hint_return))
        }

        // Inside apply, findViewById runs on the button itself and returns the same button because
        // its id matches. The start padding grows by the horizontal margin, for example 8 px + 48
        // px = 56 px. It is applied once because this method runs once.
        findViewById<RadioButton>(R.id.dispatch_rb).apply {
            val currentPaddingStart = findViewById<RadioButton>(R.id.dispatch_rb).paddingLeft +
                    resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)

            setPadding(
                currentPaddingStart,
                findViewById<RadioButton>(R.id.dispatch_rb).paddingTop,
                findViewById<RadioButton>(R.id.dispatch_rb).paddingRight,
                findViewById<RadioButton>(R.id.dispatch_rb).paddingBottom
            )
        }
        findViewById<RadioButton>(R.id.scanned_rb).apply {
            val currentPaddingStart = findViewById<RadioButton>(R.id.scanned_rb).paddingLeft +
                    resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)

            setPadding(
                currentPaddingStart,
                findViewById<RadioButton>(R.id.scanned_rb).paddingTop,
                findViewById<RadioButton>(R.id.scanned_rb).paddingRight,
                findViewById<RadioButton>(R.id.scanned_rb).paddingBottom
            )
        }

        // The observer runs again on every emission of the user row while the activity is started,
        // so visibility, texts and listeners are reset on each change. Role ids are stored as
        // strings, so each role constant is compared through toString.
        AppDatabase.getInstance(this)
            .userDao()
            .findOne(SpManager.getUserId(this))
            .observe(
                this@TransactFeedbackActivity,
                Observer<User> { user ->
                    val roleIdList = user.roleIdList

                    // The leader and secretary check comes first. A user who also has the proposed
                    // role therefore takes this branch, not the proposed one.
                    if (roleIdList.contains(User.ROLE_SECRETARY.toString())
                        || roleIdList.contains(User.ROLE_MAIN_LEADER.toString())
                        || roleIdList.contains(User.ROLE_BRANCH_LEADER.toString())
                    ) {
                        findViewById<LinearLayout>(R.id.double_button_ly).visibility = View.GONE
                        findViewById<Button>(R.id.single_action_btn).visibility = View.VISIBLE
                        findViewById<Button>(R.id.single_action_btn).setText(R.string.scanned)

                        if (OPERATE_TYPE_SCANNED == mOperateType || OPERATE_TYPE_TRANSACT == mOperateType
                            || OPERATE_TYPE_COMMENT == mOperateType) {
                            findViewById<Button>(R.id.single_action_btn).setOnClickListener {
                                val feedbackEt = findViewById<EditText>(R.id.feedback_et)

                                if (TextUtils.isEmpty(feedbackEt.text)) {
                                    UiUtil.printToast(this@TransactFeedbackActivity, feedbackEt.hint.toString())
                                } else {
                                    submit()
                                }
                            }
                        } else if (OPERATE_TYPE_DISPATCH == mOperateType) {
                            // The dispatch type prefers a "comment" extra from the caller. Without
                            // one it falls back to the please-scan text with the assignee names.
                            findViewById<EditText>(R.id.feedback_et).setText(intent.getStringExtra("comment") ?: getString(R.string.please_scan_exp, getAssigneesNameStr()))

                            findViewById<Button>(R.id.single_action_btn).apply {
                                text = getString(R.string.dispatch)
                                setOnClickListener {
                                    val feedbackEt = this@TransactFeedbackActivity.findViewById<EditText>(R.id.feedback_et)

                                    if (TextUtils.isEmpty(feedbackEt.text)) {
                                        UiUtil.printToast(this@TransactFeedbackActivity, feedbackEt.hint.toString())
                                    } else {
                                        submit()
                                    }
                                }
                            }
                        }

                        // This is a separate check, so for the return type it replaces the
                        // "scanned" label with the return label and sets its own listener.
                        if (OPERATE_TYPE_RETURN == mOperateType) {
                            findViewById<Button>(R.id.single_action_btn).apply {
                                text = getString(R.string._return)
                                setOnClickListener {
                                    val feedbackEt = this@TransactFeedbackActivity.findViewById<EditText>(R.id.feedback_et)

                                    if (TextUtils.isEmpty(feedbackEt.text)) {
                                        UiUtil.printToast(this@TransactFeedbackActivity, feedbackEt.hint.toString())
                                    } else {
                                        submit()
                                    }
                                }
                            }
                        }
                    } else if (roleIdList.contains(User.ROLE_PROPOSED.toString())) {
                        // For the proposed role the single button is shown, but only the return
                        // type gives it a label and a listener. With other types it keeps its
                        // layout text and does nothing on tap.
                        findViewById<LinearLayout>(R.id.double_button_ly).visibility = View.GONE
                        findViewById<Button>(R.id.single_action_btn).visibility = View.VISIBLE

                        if (OPERATE_TYPE_RETURN == mOperateType) {
                            findViewById<Button>(R.id.single_action_btn).apply {
                                text = getString(R.string._return)
                                setOnClickListener {
                                    val feedbackEt = this@TransactFeedbackActivity.findViewById<EditText>(R.id.feedback_et)

                                    if (TextUtils.isEmpty(feedbackEt.text)) {
                                        UiUtil.printToast(this@TransactFeedbackActivity, feedbackEt.hint.toString())
                                    } else {
                                        submit()
                                    }
                                }
                            }
                        }
                    } else {
                        // For all other roles, back closes the screen and still returns the typed
                        // text through finish, while ok submits.
                        findViewById<LinearLayout>(R.id.double_button_ly).visibility = View.VISIBLE
                        findViewById<Button>(R.id.single_action_btn).visibility = View.GONE

                        findViewById<Button>(R.id.back_btn).setOnClickListener {
                            finish()
                        }
                        findViewById<Button>(R.id.ok_btn).setOnClickListener {
                            val feedbackEt = findViewById<EditText>(R.id.feedback_et)

                            if (TextUtils.isEmpty(feedbackEt.text)) {
                                UiUtil.printToast(this@TransactFeedbackActivity, feedbackEt.hint.toString())
                            } else {
                                submit()
                            }
                        }
                    }
                }
            )
    }

    /**
     * Joins the sysUserId values through List.toString and strips the brackets and spaces. For
     * example, [12, 34] becomes "12,34".
     */
    internal fun getAssigneesIdStr(): String {
        mAssigneesList?.also {
            if (it.isNotEmpty()) {
                val assigneesIdList: MutableList<Long> = mutableListOf()

                for (user in it) {
                    assigneesIdList.add(user.sysUserId)
                }

                return assigneesIdList.toString()
                    .replace("[", "")
                    .replace("]", "")
                    .replace(" ", "")
            }
        }

        return ""
    }

    /**
     * Works the same way for user names, but turns each comma into "、". For example, [Ann, Bob]
     * becomes "Ann、Bob". Removing spaces also removes any spaces inside a name.
     */
    internal fun getAssigneesNameStr(): String {
        mAssigneesList?.also {
            if (it.isNotEmpty()) {
                val assigneesNameList: MutableList<String?> = mutableListOf()

                for (user in it) {
                    assigneesNameList.add(user.userName)
                }

                return assigneesNameList.toString()
                    .replace("[", "")
                    .replace("]", "")
                    .replace(",", "、")
                    .replace(" ", "")
            }
        }

        return ""
    }

    private fun showSuggestionFeedback(list: ArrayList<String>) {
        if (list.isEmpty()) {
            return
        }

        // A new sheet is made on each tap, and the third argument is list.size / 2, which is 1 for
        // the three suggestions.
        mSuggestionDialog = SingleChoiceBottomSheetDialog(this, list, (list.size)/2)

        mSuggestionDialog?.show()
        // A chosen suggestion replaces the whole feedback text rather than appending to it.
        mSuggestionDialog?.setOnItemChosenListener(object : SingleChoiceBottomSheetDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                findViewById<EditText>(R.id.feedback_et).setText(list[position])
            }
        })
        // Unchecks the checkbox so it can be tapped again. This fires however the sheet is closed.
        mSuggestionDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface) {
                findViewById<CheckBox>(R.id.choose_feedback_btn).isChecked = false
            }
        })
    }

    /**
     * Closes a sheet left open when the activity stops.
     */
    override fun onStop() {
        super.onStop()

        mSuggestionDialog?.dismiss()
    }

    /**
     * Called only after a button has checked that the feedback field is not empty. The comment
     * text is read at tap time, before the user lookup finishes.
     */
    internal fun submit() {
        val taskId = mDocument?.taskId
        val processInstanceId = mDocument?.processInstanceId
        val userId = SpManager.getUserId(this)
        val comment = findViewById<EditText>(R.id.feedback_et).text.toString()

        // These start as null. Gson's addProperty stores a null as JsonNull, so the keys are
        // always present in the body.
        var circulate: Boolean? = null
        var assignees: String? = null
        var auditCounter: Int? = null
        val businessType = mDocument?.businessType
        val taskDefinitionKey = mDocument?.taskDefinitionKey
        val userLive = AppDatabase.getInstance(this@TransactFeedbackActivity)
            .userDao()
            .findOne(SpManager.getUserId(this@TransactFeedbackActivity))
        // Removing the observers on the first emission means one tap sends at most one request.
        userLive.observe(this@TransactFeedbackActivity, Observer<User> { user ->
                // once per tap: a later change of the user row must not submit again
                userLive.removeObservers(this@TransactFeedbackActivity)
                val roleIdList = user.roleIdList

                // For a main leader with the transact type, circulate follows the dispatch radio
                // button, and assignees are sent only when it is checked. Scanned and return force
                // circulate=false, and comment forces true.
                if (roleIdList.contains(User.ROLE_MAIN_LEADER.toString())) {
                    if (OPERATE_TYPE_TRANSACT == mOperateType) {
                        circulate = findViewById<RadioButton>(R.id.dispatch_rb).isChecked

                        if (findViewById<RadioButton>(R.id.dispatch_rb).isChecked) {
                            assignees = getAssigneesIdStr()
                        }
                    }

                    if (OPERATE_TYPE_SCANNED == mOperateType || OPERATE_TYPE_RETURN == mOperateType) {
                        circulate = false
                    } else if (OPERATE_TYPE_COMMENT == mOperateType) {
                        circulate = true
                        auditCounter = 1
                    }
                } else if (roleIdList.contains(User.ROLE_SECRETARY.toString())) {
                    // A secretary always circulates and always sends assignees. The assignees
                    // value is "" when the list is empty or null.
                    circulate = true
                    assignees = getAssigneesIdStr()
                }

                // Example: a main leader on transact with dispatch checked and assignees 12 and 34
                // gives circulate=true and assignees="12,34". Only the return type adds
                // approve=false.
                var params = JsonObject().apply {
                    addProperty("taskId", taskId)
                    addProperty("processInstanceId", processInstanceId)
                    addProperty("circulate", circulate)
                    addProperty("uid", userId)
                    addProperty("assignees", assignees)
                    addProperty("busType", businessType)
                    addProperty("taskDefinitionKey", taskDefinitionKey)
                    if (OPERATE_TYPE_RETURN == mOperateType) addProperty("approve", false)
                }
                if (roleIdList.contains(User.ROLE_PROPOSED.toString())) {
                    if (OPERATE_TYPE_RETURN == mOperateType) {
                        // Replaces the body with the object passed in the intent. The auditMode
                        // and comment added below go into that same object.
                        params = mProposedParams!!
                    }
                }

                if (roleIdList.contains(User.ROLE_PROPOSED.toString()) || roleIdList.contains(User.ROLE_SECRETARY.toString())) {
                    params.addProperty("auditMode", mDocument?.auditMode)
                }

                // The comment is added last, so it overwrites any "comment" key already in the
                // proposed params.
                params.addProperty("comment", comment)

                Log.i("####", params.toString())

                // A new Retrofit client and service are built on every submit. The LiveData call
                // adapter is registered, but transact is used through enqueue.
                Retrofit.Builder()
                    .baseUrl("http://docs.example:1081")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(LiveDataCallAdapterFactory())
                    .build()
                    .create(DocumentService::class.java)
                    .also {
                        // The loading dialog is shown before the request is queued.
                        UiUtil.showLoadingDialog(supportFragmentManager)

                        // When no token is stored, an empty string is sent in its place.
                        it.transact(SpManager.getToken(this@TransactFeedbackActivity) ?: "", params).enqueue(object :
                            RetrofitCallAdapter<ResponseBean<JsonElement>>(this@TransactFeedbackActivity) {
                            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                                super.onBusinessSuccess(data)

                                // The state defaults to all finished and becomes personal-over
                                // only for a main leader whose circulate is true. For example,
                                // comment gives PERSONAL_OVER, while scanned gives ALL_FINISHED.
                                mDocument?.processState = Document.PROCESS_STATE_ALL_FINISHED

                                if (roleIdList.contains(User.ROLE_MAIN_LEADER.toString()) && null != circulate) {
                                    if (circulate!!) {
                                        mDocument?.processState = Document.PROCESS_STATE_PERSONAL_OVER
                                    }
                                }

                                UiUtil.printToast(this@TransactFeedbackActivity, getString(R.string.transact_completed))

                                // FLAG_ACTIVITY_CLEAR_TOP brings the existing panel forward and
                                // closes every activity above it in the task. That includes this
                                // screen when the panel is already below it.
                                startActivity(Intent(this@TransactFeedbackActivity, DocumentPanelActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            }

                            // Failures are handled only by the base adapter, and the document
                            // state stays unchanged.
                            override fun onFailure(call: Call<ResponseBean<JsonElement>>?, t: Throwable?) {
                                super.onFailure(call, t)
                            }
                        })
                    }
            })
    }

    /**
     * Every exit reports RESULT_OK with the current feedback text under "comment". This includes
     * the back button and finishing without submitting.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK, Intent().putExtra("comment", findViewById<EditText>(R.id.feedback_et).text.toString()))

        super.finish()
    }
}
