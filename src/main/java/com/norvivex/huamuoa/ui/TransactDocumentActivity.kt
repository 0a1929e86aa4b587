/*
 * Lets the user choose who receives a document next, then opens TransactFeedbackActivity with that
 * choice. onCreate reads the document id, business type and process state from the intent and
 * builds the view model with the stored token. The view model's detail drives a request for the
 * assignee list, whose users appear as rows that start checked. The user's roles, read from the
 * local database, decide which choices are shown and which operate type is sent. A comment
 * returned from the feedback screen is kept and sent again on the next press of Next.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.InjectorUtils
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.norvivex.huamuoa.viewmodel.DocumentDetailViewModel
import com.norvivex.huamuoa.viewmodel.DocumentDetailViewModelFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TransactDocumentActivity : ToolbarActivity() {

    /**
     * Stays empty if the extra is missing; it is handed to the view model through setId.
     */
    private var mDocumentId: String = ""
    /**
     * Starts as transact; only the secretary branch of setUIAppearance switches it to dispatch.
     */
    internal var mOperateType: Int = TransactFeedbackActivity.OPERATE_TYPE_TRANSACT

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_transact_document, null)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.transact_document)
    }

    /**
     * Filled from the feedback screen's result, so a comment typed there comes back here when the
     * user returns and presses Next again.
     */
    private var mComment: String? = null

    /**
     * Document info.
     */
    private var mDocumentInfo: Document? = null

    private lateinit var mViewModel: DocumentDetailViewModel

    /**
     * Written onto the document's businessType in goNext.
     */
    private var mBizType: Int = 0
    private var mProcessState: Int = 0

    /**
     * Its order matches the rows in scan_member_ly, and getChosenAssigneesList pairs them by
     * index.
     */
    private var mAssigneesList: ArrayList<User>? = null
    /**
     * Stays null until the database observer fires; while null, goNext takes the path with
     * circulate set to false.
     */
    internal var mUser: User? = null

    companion object {
        const val ARG_DOCUMENT_ID: String = "__document:id__"

        const val ARG_PROCESS_STATE: String = "__process_state__"

        const val REQUEST_CODE_NEXT: Int = 0xC001

        const val ARG_BIZ_TYPE: String = "__biz_type__"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate; a missing extra leaves the id empty and both ints
        // at 0.
        val starter: Intent? = intent
        if (null != starter) {
            mDocumentId = starter.getStringExtra(ARG_DOCUMENT_ID)?: ""
            mBizType = starter.getIntExtra(ARG_BIZ_TYPE, 0)
            mProcessState = starter.getIntExtra(ARG_PROCESS_STATE, 0)
        }

        super.onCreate(savedInstanceState)


        // Cancel button handling.
        with(findViewById<Button>(R.id.cancel_btn)) {
            setOnClickListener {
                finish()
            }
        }

        // Next Step button.
        with(findViewById<Button>(R.id.next_step_btn)) {
            setOnClickListener {
                goNext()
            }
        }

        // AllChoose feature.
        with(findViewById<CheckBox>(R.id.all_choose_ck)) {
            // Ticking or unticking this box sets every member row's checkbox to match.
            setOnCheckedChangeListener { v , checked ->
                allChoose(checked)
            }
        }

        val factory: DocumentDetailViewModelFactory = InjectorUtils.provideDocumentDetailViewModelFactory(this,
                AppExecutors(),
                createDocumentService())

        mViewModel = ViewModelProviders
                .of(this, factory)
                .get(DocumentDetailViewModel::class.java)
        // An empty string is used when no token is stored.
        mViewModel.init(SpManager.getToken(this)?: "")

        // Observe detail of process.
        mViewModel.getDetail()
                .observe(this, Observer {
                    // Each emission that carries data starts the assignee request for its task
                    // definition key and keeps the document. Until that happens, goNext does
                    // nothing.
                    if (null != it.data) {
                        requestAssigneeList(it.data.taskDefinitionKey)
                        mDocumentInfo = it.data
                    }
                })

        // The id is set after the observer is attached.
        mViewModel.setId(mDocumentId)

        setUIAppearance()
    }

    private fun setUIAppearance() {
        AppDatabase.getInstance(this)
                .userDao()
                .findOne(SpManager.getUserId(this))
                .observe(this, Observer {
                    mUser = it
                    // Role ids are stored as strings, so the constant is converted before
                    // matching. A secretary gets no dispatch-or-scanned choice; the member list is
                    // always shown and the operate type becomes dispatch.
                    if (it.roleIdList.contains(User.ROLE_SECRETARY.toString())) {
                        findViewById<LinearLayout>(R.id.choose_dispatch_ly).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.choose_member_ly).visibility = View.VISIBLE
                        mOperateType = TransactFeedbackActivity.OPERATE_TYPE_DISPATCH
                    } else {
                        findViewById<LinearLayout>(R.id.choose_dispatch_ly).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.choose_member_ly).visibility = View.VISIBLE
                        with(findViewById<RadioGroup>(R.id.scan_rg)) {
                            // The listener is set before check(dispatch_rb), so that call already
                            // runs it and leaves the member list visible.
                            setOnCheckedChangeListener { group, checkedId ->
                                when(checkedId) {
                                    R.id.dispatch_rb -> {
                                        this@TransactDocumentActivity.findViewById<LinearLayout>(R.id.choose_member_ly).visibility = View.VISIBLE
                                    }
                                    R.id.scanned_rb -> {
                                        this@TransactDocumentActivity.findViewById<LinearLayout>(R.id.choose_member_ly).visibility = View.GONE
                                    }
                                }
                            }
                            // Dispatch to others.
                            check(R.id.dispatch_rb)

                            with(this@TransactDocumentActivity.findViewById<RadioButton>(R.id.dispatch_rb)) {
                                // Adds the horizontal margin to the padding the button already
                                // has.
                                setPadding(this@TransactDocumentActivity.resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin) + paddingLeft,
                                        paddingTop, paddingRight, paddingBottom)
                            }

                            with(this@TransactDocumentActivity.findViewById<RadioButton>(R.id.scanned_rb)) {
                                setPadding(this@TransactDocumentActivity.resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin) + paddingLeft,
                                        paddingTop, paddingRight, paddingBottom)
                            }
                        }
                    }
                })
    }

    private fun goNext() {
        // Next is ignored until the document detail has loaded.
        if (null == mDocumentInfo) {
            return
        }
        mDocumentInfo!!.businessType = mBizType

        val intent: Intent = Intent(this, TransactFeedbackActivity::class.java)
                .putExtra(TransactFeedbackActivity.ARG_OPERATE_TYPE, mOperateType)
                .putExtra(TransactFeedbackActivity.ARG_DOCUMENT, mDocumentInfo)
                .putExtra("comment", mComment)

        // There are three outcomes: a main leader with dispatch checked and a secretary both send
        // the chosen members with circulate set to true; everyone else, including a main leader
        // with scanned checked, sends circulate set to false.
        val roleIdList = mUser?.roleIdList

        // Main-leader dispatch.
        if (null != roleIdList
                && roleIdList.contains(User.ROLE_MAIN_LEADER.toString())
                && findViewById<RadioButton>(R.id.dispatch_rb).isChecked) {
            // Get selected members.
            val chosenMemberList: ArrayList<User> = getChosenAssigneesList()
            // An empty selection shows a toast and stays on this screen.
            if (chosenMemberList.isEmpty()) {
                UiUtil.printToast(this, getString(R.string.please_choose_dispatch_scan_members))
                return
            }

            intent.putExtra("circulate", true)
                    .putParcelableArrayListExtra("assignees", chosenMemberList)
            pushActivity(intent, REQUEST_CODE_NEXT)
            return
        }

        // Secretary dispatch.
        if (null != roleIdList
                && roleIdList.contains(User.ROLE_SECRETARY.toString())) {
            // Get selected members.
            val chosenMemberList: ArrayList<User> = getChosenAssigneesList()
            if (chosenMemberList.isEmpty()) {
                UiUtil.printToast(this, getString(R.string.please_choose_dispatch_scan_members))
                return
            }

            intent.putExtra("circulate", true)
                    .putParcelableArrayListExtra("assignees", chosenMemberList)
            pushActivity(intent, REQUEST_CODE_NEXT)
            return
        }

        intent.putExtra("circulate", false)
        pushActivity(intent, REQUEST_CODE_NEXT)
    }

    /**
     * Row i of scan_member_ly belongs to mAssigneesList[i]. For example, with three assignees and
     * rows 0 and 2 ticked, it returns users 0 and 2. A null or empty list returns an empty result.
     */
    private fun getChosenAssigneesList(): ArrayList<User> {
        val chosenMemberList: ArrayList<User> = ArrayList<User>()
        if (null == mAssigneesList || mAssigneesList!!.isEmpty()) {
            return chosenMemberList
        }

        for (i in 0..mAssigneesList!!.size - 1) {
            val checkBox: CheckBox = findViewById<LinearLayout>(R.id.scan_member_ly)
                    .getChildAt(i)
                    .findViewById(R.id.scan_ck)
            if (checkBox.isChecked) {
                chosenMemberList.add(mAssigneesList!![i])
            }
        }
        return chosenMemberList
    }

    private fun createDocumentService(): DocumentService {
        // Responses are parsed with Gson, and LiveDataCallAdapterFactory is registered for
        // DocumentService methods that return LiveData.
        val retrofit = Retrofit.Builder()
                .baseUrl("http://oa-server.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()

        return retrofit.create(DocumentService::class.java)
    }

    private fun requestAssigneeList(taskId: String) {
        val retrofit = Retrofit.Builder()
                .baseUrl("http://oa-server.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()

        val service: DocumentService = retrofit.create(DocumentService::class.java)
        // Sends the token, the stored user id and the task definition key. Only on business
        // success is the returned list passed to attachMemberList.
        service.getAssigneeList(SpManager.getToken(this)?: "", SpManager.getUserId(this), taskId)
                .enqueue(object: RetrofitCallAdapter<ResponseBean<ArrayList<User>>>(this) {
                    override fun onBusinessSuccess(data: ResponseBean<ArrayList<User>>) {
                        super.onBusinessSuccess(data)
                        attachMemberList(data.data)
                    }
                })
    }

    private fun attachMemberList(userList: ArrayList<User>) {
        // Replaces the list before the rows are rebuilt, which keeps the indexes in line with the
        // new rows.
        mAssigneesList = userList

        with(findViewById<LinearLayout>(R.id.scan_member_ly)) {
            removeAllViews()
        }

        with(findViewById<CheckBox>(R.id.all_choose_ck)) {
            // The rows were already removed, so the allChoose this triggers loops over zero
            // children; each new row is ticked on its own below.
            isChecked = true
        }
        for(user: User in userList) {
            // One row is added per user, in list order.
            val item = layoutInflater.inflate(R.layout.listitem_transact_document_member, null)
            with(item.findViewById<TextView>(R.id.name_tv)) {
                text = user.userName
            }

            with(item.findViewById<CheckBox>(R.id.scan_ck)) {
                isChecked = true
            }

            findViewById<LinearLayout>(R.id.scan_member_ly).addView(item)
        }
    }

    private fun allChoose(checked: Boolean) {
        with(findViewById<LinearLayout>(R.id.scan_member_ly)) {
            // When there are no children, 0..-1 is empty and nothing happens.
            for(i in 0..childCount - 1) {
                with(getChildAt(i).findViewById<CheckBox>(R.id.scan_ck)) {
                    isChecked = checked
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for REQUEST_CODE_NEXT is handled; if data is null, the comment is
        // reset to null.
        if (Activity.RESULT_OK == resultCode) {
            when(requestCode) {
                REQUEST_CODE_NEXT -> {
                    mComment = data?.getStringExtra("comment")
                }
            }
        }
    }
}
