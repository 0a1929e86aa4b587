/*
 * Lets the user fill in a document form: subject, type, approval mode, deadline, recipients,
 * comment and an uploaded body file. The same form then either submits a new document or acts on
 * an existing one. When a Document arrives in the intent, attachData restores the form and
 * mDocument switches the buttons to approval actions. Which buttons show depends on the current
 * user's roles, read from the local database. mUploadedFile and mDeliversList hold the form state
 * that checkParams, getApprovalParams and requestApply read. Viewing the body either downloads it
 * into a local cache for QbSdk or opens FileViewerActivity, and a failure there falls back to the
 * download path.
 */
package com.norvivex.huamuoa.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.CommonService
import com.norvivex.huamuoa.api.DocumentService
import com.norvivex.huamuoa.api.LeaderService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.Leader
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.FileUtils
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.norvivex.huamuoa.util.UiUtil.Companion.hideLoadingDialog
import com.norvivex.huamuoa.util.UiUtil.Companion.printToast
import com.norvivex.huamuoa.util.UiUtil.Companion.showLoadingDialog
import com.norvivex.huamuoa.widget.ChooseFileButton
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.tencent.smtt.sdk.QbSdk

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_create_document.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CreateDocumentActivity : ToolbarActivity() {

    /**
     * Inflated with a null parent, so the root's layout params come from the base class when it
     * attaches the view.
     */
    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_create_document, null)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.document_prepare)
    }

    /**
     * Parses the deadline text back into a Date when the time dialog opens, so the text field is
     * the only place the chosen time is stored.
     */
    private val mSdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Recipients currently chosen. It is null until restored or picked, and cleared whenever the
     * document type changes.
     */
    private var mDeliversList: ArrayList<Leader>? = null
    /**
     * The server-side body file. It stays null until an upload succeeds or an existing document is
     * restored, and checkParams refuses to submit while it is null.
     */
    private var mUploadedFile: DocFile? = null
    /**
     * Full URL remembered while storage permission is requested, so onRequestPermissionsResult can
     * resume opening it.
     */
    private var mPendingOpenUrl: String? = null
    /**
     * Both url and size are kept as the server returned them and are sent back unchanged as
     * bodyUrl and bodySize.
     */
    private data class DocFile(var url: String, var size : String)

    /**
     * Fills the form from an existing document. It runs before the type listener is registered, so
     * checking the type button here does not wipe the restored recipients and comment.
     */
    private fun attachData(document: Document) {
        subject_et.setText(document.content)

        /**
         * Type values map to radio children by position: a value v checks child v - 1.
         * getApprovalParams reverses this with indexOfChild + 1. Values outside the range leave
         * the default selection.
         */
        if (document.businessType >= Document.BIZ_TYPE_HANDLE && document.businessType <= Document.BIZ_TYPE_MEETING) {
            doc_type_rg.check(doc_type_rg.getChildAt(document.businessType - 1).id)
        }

        /**
         * Same position mapping for the approval mode. auditMode 2 checks the second button.
         */
        if (document.auditMode >= Document.APPROVAL_MODE_IS && document.auditMode <= Document.APPROVAL_MODE_NOT) {
            approval_type_rg.check(approval_type_rg.getChildAt(document.auditMode - 1).id)
        }

        final_transact_tv.text = document.endTime

        /**
         * Only the exact string "1" turns the SMS switch on; anything else, null included, leaves
         * it off.
         */
        msg_notification_sh.isChecked = document.sms == "1"

        choose_deliver_tv.text = document.sltedAssigneesNames

        /**
         * Rebuilds Leader objects from two parallel comma lists, pairing the i-th id with the i-th
         * name. For example, ids "7, 9" and names "A, B" give (7, A) and (9, B) after trimming.
         */
        if (document.sltedAssignees != null) {
            mDeliversList = ArrayList()

            val ids = document.sltedAssignees!!.split(",")
            val names = document.sltedAssigneesNames!!.split(",")
            for (i in ids.indices) {
                val leader = Leader()
                leader.id = ids[i].trim()
                leader.name = names[i].trim()
                mDeliversList?.add(leader)
            }
        }

        val documentName = StringUtil.getFileName(document.bodyUrl)
        choose_file_btn.setFileUploaded(true, documentName)
        upload_file_name_tv.text = documentName
        /**
         * Restores the uploaded file so checkParams passes without a new upload.
         */
        mUploadedFile = DocFile(document.bodyUrl, document.bodySize)

        comment_et.setText(document.lastComment)
    }

    /**
     * Non-null means an existing document is being handled. It decides between requestApproval and
     * requestApply and is read with !! in getApprovalParams.
     */
    var mDocument: Document? = null

    /**
     * Setup runs here rather than in onCreate, after the content view and toolbar are in place.
     * onCreate only asks for storage permission.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val document = intent.getParcelableExtra<Document>(ARG_DOCUMENT)
        if (document != null) {
            attachData(document)
            mDocument = document

            // The title follows the user's role. A user with both roles gets the approval title
            // because ROLE_PROPOSED is tested first.
            AppDatabase.getInstance(this).userDao().findOne(SpManager.getUserId(this)).observe(this, object :
                Observer<User> {
                override fun onChanged(user: User?) {
                    val roleIdList = user!!.roleIdList
                    if (roleIdList.contains(User.ROLE_PROPOSED.toString())) {
                        this@CreateDocumentActivity.setToolbarTitle(getString(R.string.document_approval))
                    } else if (roleIdList.contains(User.ROLE_SECRETARY.toString())) {
                        this@CreateDocumentActivity.setToolbarTitle(getString(R.string.document_prepare))
                    }
                }
            })
        } else {
            // A new document always shows the approval-mode group. For an existing one,
            // setUIAppearance decides.
            approval_type_ly.visibility = View.VISIBLE
        }



        // Adds the general margin to each radio button's left padding, so it grows on top of any
        // padding already set in the layout.
        for (i in 0 until doc_type_rg.childCount) {
            val rb: View = doc_type_rg.getChildAt(i)
            rb.setPadding(rb.paddingLeft + resources.getDimensionPixelOffset(R.dimen.general_margin), rb.paddingTop,
                rb.paddingRight, rb.paddingBottom)
        }

        for (i in 0 until approval_type_rg.childCount) {
            val rb: View = approval_type_rg.getChildAt(i)
            rb.setPadding(rb.paddingLeft + resources.getDimensionPixelOffset(R.dimen.general_margin), rb.paddingTop,
                rb.paddingRight, rb.paddingBottom)
        }

        choose_deliver_tv.setOnClickListener {
            showChooseDeliversDialog()
        }

        final_transact_tv.setOnClickListener {
            showChooseTimeDialog()
        }

        // Removing the file clears mUploadedFile, so checkParams blocks submission until a new
        // upload succeeds. Tapping the image opens the current file.
        choose_file_btn.setOnOperateListener(object : ChooseFileButton.OnOperateListener {
            override fun onRemoveButtonClicked() {
                upload_file_name_tv.text = null
                mUploadedFile = null
            }

            override fun onImageClicked() {
                if (mUploadedFile != null) {
                    openFile(mUploadedFile?.url.orEmpty())
                }
            }

            override fun onAddButtonClicked() {
            }
        })

        // Choosing the notice type hides the approval mode. Any type change drops the chosen
        // recipients and comment, since the comment text is built from the recipient names.
        doc_type_rg.setOnCheckedChangeListener { _, checkedId ->
            if (R.id.notice_rb == checkedId) {
                approval_type_ly.visibility = View.GONE
            } else {
                approval_type_ly.visibility = View.VISIBLE
            }

            mDeliversList?.clear()
            choose_deliver_tv.text = ""
            comment_et.setText("")
        }

        // Called after mDocument is set above, so the role observer sees the right mode.
        setUIAppearance()

        // With a document, this submits a transact call whose approve field is null. Without one,
        // it creates a new document.
        apply_btn.setOnClickListener {
            if (checkParams()) {
                if (mDocument != null) {
                    requestApproval(null)
                } else {
                    requestApply()
                }
            }
        }

        pass_btn.setOnClickListener {
            if (checkParams()) {
                requestApproval(true)
            }
        }

        // The user row is read fresh on each tap. A proposer is sent to the feedback screen with
        // the parameters built as a rejection (approve=false). A secretary instead transacts with
        // approve=true.
        return_btn.setOnClickListener {
            val userLive = AppDatabase.getInstance(this@CreateDocumentActivity).userDao().findOne(
                SpManager.getUserId(this@CreateDocumentActivity))
            userLive.observe(this@CreateDocumentActivity, object :
                Observer<User> {
                override fun onChanged(user: User) {
                    // once per tap: a later change of the user row must not return it again
                    userLive.removeObserver(this)
                    if (checkParams()) {
                        val roleIdList = user.roleIdList
                        if (roleIdList.contains(User.ROLE_PROPOSED.toString())) {
                            this@CreateDocumentActivity.pushActivity(Intent(this@CreateDocumentActivity,
                                TransactFeedbackActivity::class.java).putExtra(TransactFeedbackActivity.ARG_DOCUMENT, mDocument).putExtra(
                                TransactFeedbackActivity.ARG_PROPOSED_PARAMS, getApprovalParams(false).toString()).putExtra(TransactFeedbackActivity.ARG_OPERATE_TYPE,
                                TransactFeedbackActivity.OPERATE_TYPE_RETURN))
                        } else if (roleIdList.contains(User.ROLE_SECRETARY.toString())) {
                            requestApproval(true)
                        }
                    }
                }
            })
        }
    }

    /**
     * Replaces mDeliversList with a copy of the returned leaders. A response without data leaves
     * the current list untouched.
     */
    private fun requestLeaderList(roleId : Int?) {
        val retrofit = Retrofit.Builder().baseUrl("http://oa.example:1081").addConverterFactory(
            GsonConverterFactory.create()).addCallAdapterFactory(LiveDataCallAdapterFactory()).build()

        val service = retrofit.create(LeaderService::class.java)
        service.getLeaderList(SpManager.getToken(this).orEmpty(), roleId).enqueue(object : RetrofitCallAdapter<ResponseBean<ArrayList<Leader>>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<ArrayList<Leader>>) {
                super.onBusinessSuccess(data)
                val leadersList = data.data
                if (leadersList != null) {
                    mDeliversList = ArrayList(leadersList)
                    val nameList = ArrayList<String>()
                    for (leader in leadersList) {
                        nameList.add(leader.name)
                    }
                }
            }
        })
    }

    /**
     * For an existing document, a proposer gets the two-button layout and the type buttons are
     * locked; each child is disabled because disabling the group alone does not stop its buttons.
     * A secretary gets the single apply button. A new document always gets the apply button.
     */
    private fun setUIAppearance() {
        AppDatabase.getInstance(this).userDao().findOne(SpManager.getUserId(this)).observe(this, object :
            Observer<User> {
            override fun onChanged(user: User?) {
                if (mDocument != null) {
                    val roleIdList = user!!.roleIdList
                    if (roleIdList.contains(User.ROLE_PROPOSED.toString())) {
                        double_button_ly.visibility = View.VISIBLE
                        doc_type_rg.isEnabled = false
                        for (i in 0 until doc_type_rg.childCount) {
                            doc_type_rg.getChildAt(i).isEnabled = false
                        }
                    } else if (roleIdList.contains(User.ROLE_SECRETARY.toString())) {
                        apply_btn.visibility = View.VISIBLE
                    }

                    // The approval mode is shown for every type of existing document except the
                    // review type.
                    if (Document.BIZ_TYPE_REVIEW != mDocument!!.businessType) {
                        approval_type_ly.visibility = View.VISIBLE
                    }
                } else {
                    apply_btn.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, so only one toast shows
     * per attempt. The recipients check reads the label text rather than mDeliversList.
     */
    fun checkParams(): Boolean {
        if (TextUtils.isEmpty(subject_et.text)) {
            printToast(this@CreateDocumentActivity, getString(R.string.please_input_document_subject))
            return false
        }
        if (TextUtils.isEmpty(final_transact_tv.text)) {
            printToast(this@CreateDocumentActivity, getString(R.string.please_choose_last_transact_time))
            return false
        }
        if (mUploadedFile == null) {
            printToast(this@CreateDocumentActivity, getString(R.string.please_upload_document_file))
            return false
        }
        if (TextUtils.isEmpty(choose_deliver_tv.text)) {
            printToast(this@CreateDocumentActivity, getString(R.string.please_choose_delivers))
            return false
        }
        if (TextUtils.isEmpty(comment_et.text)) {
            printToast(this@CreateDocumentActivity, getString(R.string.please_input_delivers))
            return false
        }
        return true
    }

    /**
     * After business success, returns to DocumentPanelActivity with CLEAR_TOP so the activities
     * above it, this form included, are closed.
     */
    fun requestApproval(isApprove: Boolean?) {
        val retrofit = Retrofit.Builder().baseUrl("http://oa.example:1081").addConverterFactory(
            GsonConverterFactory.create()).addCallAdapterFactory(LiveDataCallAdapterFactory()).build()

        val service = retrofit.create(DocumentService::class.java)
        showLoadingDialog(supportFragmentManager)
        service.transact(SpManager.getToken(this).orEmpty(), getApprovalParams(isApprove)).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                printToast(this@CreateDocumentActivity, getString(R.string.transact_completed))
                this@CreateDocumentActivity.startActivity(Intent(this@CreateDocumentActivity,
                    DocumentPanelActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
        })
    }

    /**
     * Needs mDocument and mUploadedFile to be non-null; the button handlers only call it after
     * checkParams passes. isApprove is written as-is, so null becomes a JSON null for "approve".
     */
    fun getApprovalParams(isApprove: Boolean?): JsonObject {
        val taskId = mDocument!!.taskId
        val processInstanceId = mDocument!!.processInstanceId
        val uid = SpManager.getUserId(this)
        val comment = comment_et.text.toString()
        val assignees = getAssigneesIdStr()
        // Position of the checked type button plus one. With nothing checked, findViewById(-1)
        // returns null, indexOfChild gives -1, and the value becomes 0.
        val businessType = doc_type_rg.indexOfChild(doc_type_rg.findViewById(doc_type_rg.checkedRadioButtonId)) + 1
        val taskDefinitionKey = mDocument!!.taskDefinitionKey

        // docData
        val docData = JsonObject()
        docData.addProperty("officialDocId", mDocument!!.officialDocId)
        docData.addProperty("content", subject_et.text.toString())
        docData.addProperty("bodyUrl", mUploadedFile!!.url)
        docData.addProperty("bodySize", mUploadedFile!!.size)


        val params = JsonObject()

        params.addProperty("taskId", taskId)
        params.addProperty("processInstanceId", processInstanceId)
        params.addProperty("comment", comment)
        params.addProperty("approve", isApprove)
        params.addProperty("uid", uid)
        params.addProperty("assignees", assignees)
        params.addProperty("busType", businessType)
        params.addProperty("taskDefinitionKey", taskDefinitionKey)
        params.addProperty("auditMode", approval_type_rg.indexOfChild(
            approval_type_rg.findViewById(approval_type_rg.checkedRadioButtonId)) + 1)
        params.add("docData", docData)

        return params
    }

    /**
     * Creates a new document from the form. This Retrofit instance has no LiveData adapter
     * factory, so the service returns a plain Call.
     */
    private fun requestApply() {
        showLoadingDialog(supportFragmentManager)

        val retrofit = Retrofit.Builder().baseUrl("http://oa.example:1081").addConverterFactory(
            GsonConverterFactory.create()).build()

        val service = retrofit.create(DocumentService::class.java)
        // For the scan type the audit mode is sent as null. Otherwise it is the checked button's
        // position plus one, for example 2 for the second button.
        val auditMode = if (scan_rb.isChecked) null else approval_type_rg.indexOfChild(
            approval_type_rg.findViewById(approval_type_rg.checkedRadioButtonId)) + 1

        service.apply(SpManager.getToken(this).orEmpty(),
            subject_et.text.toString(),
            comment_et.text.toString(),
            doc_type_rg.indexOfChild(doc_type_rg.findViewById(doc_type_rg.checkedRadioButtonId)) + 1,
            mUploadedFile!!.url,
            mUploadedFile!!.size,
            null,
            null,
            SpManager.getUserId(this),
            final_transact_tv.text.toString(),
            if (msg_notification_sh.isChecked) 1 else 0,
            getAssigneesIdStr(), auditMode).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                printToast(this@CreateDocumentActivity, getString(R.string.apply_success))
                this@CreateDocumentActivity.startActivity(Intent(this@CreateDocumentActivity,
                    DocumentPanelActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
        })
    }

    companion object {
        const val ARG_DOCUMENT = "__document__"
        /**
         * Request code for the storage permission asked for in onCreate. Opening a file uses a
         * separate code, so only that request resumes a pending open.
         */
        private const val PERMISSION_CODE_READ_STORAGE = 0xD001
    }

    /**
     * Returns true only when both write and read storage permission are granted.
     */
    private fun hasReadStoragePermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runtime permission requests exist only from Android M on. Below that, the install-time
        // grant applies and nothing is asked here.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasReadStoragePermission()) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_CODE_READ_STORAGE
                )
            }
        }
    }

    /**
     * Sends the file as a multipart part named "file" with a wildcard media type.
     */
    private fun uploadFile(file: File) {
        showLoadingDialog(supportFragmentManager)
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("*/*"), file)
        val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)

        val retrofit = Retrofit.Builder().baseUrl("http://oa.example:1081").addConverterFactory(
            GsonConverterFactory.create()).build()
        val service = retrofit.create(CommonService::class.java)
        service.upload(SpManager.getToken(this).orEmpty(), body).enqueue(object : RetrofitCallAdapter<JsonElement>(this) {
            // Overrides onResponse directly, so the loading dialog is hidden here for every
            // response. A body that is not a JSON object is handed back to the adapter's default
            // handling.
            override fun onResponse(call: Call<JsonElement>?, response: Response<JsonElement>?) {
                hideLoadingDialog(supportFragmentManager)
                val jsonData = response?.body() as? JsonObject ?: return super.onResponse(call, response)
                // On success, "data" holds the server path, used for both the button label and
                // mUploadedFile. A missing "size" becomes an empty string. Any other code leaves
                // the previous upload in place.
                if (AppConfig.HTTP_RESPONSE_SUCCESS_CODE == jsonData.get("code").asInt) {
                    choose_file_btn.setFileUploaded(true, jsonData.get("data").asString)

                    mUploadedFile = DocFile(jsonData.get("data").asString, jsonData.get("size")?.asString.orEmpty())
                }
            }
        })
    }

    /**
     * Opens a 24-hour date-time picker, starting from the current deadline when one is set.
     */
    private fun showChooseTimeDialog() {
        val dialogFragment = SwitchDateTimeDialogFragment.newInstance(
            getString(R.string.final_transact_time),
            getString(R.string.ok),
            getString(R.string.cancel)
        )

        if (!TextUtils.isEmpty(final_transact_tv.text)) {
            dialogFragment.setDefaultDateTime(mSdf.parse(final_transact_tv.text.toString()))
        }

        // Assign values
        dialogFragment.startAtCalendarView()
        dialogFragment.set24HoursMode(true)
        try {
            // The library can reject this format by throwing, and then it keeps its own default
            // format.
            dialogFragment.setSimpleDateMonthAndDayFormat(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
            // Do nothing
        }

        dialogFragment.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {
            // The deadline is written with seconds. mSdf's pattern ends at minutes, but parse
            // stops once the pattern is satisfied, so the seconds are ignored when the dialog
            // reopens.
            override fun onPositiveButtonClick(date: Date) {
                // Date is get on positive button click
                final_transact_tv.text = StringUtil.formatDate(date?.time, "yyyy-MM-dd HH:mm:ss")
            }

            override fun onNegativeButtonClick(date: Date) {
                // Date is get on negative button click
            }
        })

        // Show
        dialogFragment.show(supportFragmentManager, "dialog_time");
    }

    /**
     * Joins recipient ids by stripping the brackets and spaces from the list's toString. For ids
     * 7, 9 and 12, "[7, 9, 12]" becomes "7,9,12". A null or empty list gives "".
     */
    private fun getAssigneesIdStr(): String {
        if (mDeliversList == null || mDeliversList?.isEmpty()!!) {
            return ""
        }

        val list = ArrayList<String>()
        for (i in 0 until mDeliversList!!.size) {
            list.add(mDeliversList?.get(i)?.id!!)
        }
        return list.toString().replace("[", "").replace("]", "").replace(" ", "")
    }

    /**
     * For the scan type, the picker is limited to ROLE_MAIN_LEADER. Otherwise no role filter is
     * passed. The current list is handed in as the preselection.
     */
    private fun showChooseDeliversDialog() {
        val title = getString(R.string.choose_delivers)
        val dialog = ChooseDeliversDialog.newInstance(title, mDeliversList,
            if (scan_rb.isChecked) User.ROLE_MAIN_LEADER else null)
        dialog.setOnItemChosenListener(object : ChooseDeliversDialog.OnItemChosenListener {
            override fun onItemChosen(result: ArrayList<Leader>) {
                // Names are joined as "A, B", keeping the space; attachData trims it when
                // splitting. A non-empty selection fills the comment from a template, and an empty
                // one clears it.
                mDeliversList = result

                val nameList = ArrayList<String>()
                for (leader in result) {
                    nameList.add(leader.name)
                }

                choose_deliver_tv.text = nameList.toString().replace("[", "").replace("]", "")

                if (!TextUtils.isEmpty(choose_deliver_tv.text)) {
                    comment_et.setText(getString(R.string.approval_template_exp, choose_deliver_tv.text.toString()))
                } else {
                    comment_et.setText("")
                }
            }
        })

        dialog.show(supportFragmentManager, "")
    }

    /**
     * Handles two results: a picked file to upload, and FileViewerActivity reporting that it could
     * not open a file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)

        if (Activity.RESULT_OK == resultCode) {
            // a file was picked for upload
            if (requestCode == ChooseFileButton.REQUEST_CODE_PICK_FILE && resultData != null) {
                val uri = resultData.data
                if (uri != null) {
                    // Permission is checked again here because the request in onCreate may have
                    // been denied.
                    if (!hasReadStoragePermission()) {
                        printToast(this, getString(R.string.no_permission_read_file))
                        return
                    }

                    Log.i("##@#####", "$this $uri")

                    // The content URI is resolved to a filesystem path, because the upload needs a
                    // File. An empty result shows an upload-failed toast.
                    var path: String? = FileUtils.getPath(this@CreateDocumentActivity, uri);
                    if (!TextUtils.isEmpty(path)) {
                        val uploadFile = File(path)
                        upload_file_name_tv.text = StringUtil.getFileName(uploadFile.name)
                        uploadFile(uploadFile)
                    } else {
                        UiUtil.printToast(this@CreateDocumentActivity, "文件上传失败")
                    }
                }
            }
        }
        // the file viewer could not open the file: fall back to the default open type
        if (Activity.RESULT_OK == resultCode && REQUEST_OPEN_FILE == requestCode && resultData != null) {
            // Saving type 0 makes later opens use the download-and-QbSdk path. The base URL prefix
            // is removed because openFile adds it again.
            if (resultData.getBooleanExtra("isOpenFileFailure", false)) {
                val url = resultData.getStringExtra("url")
                if(url != null) {
                    SpManager.saveOpenFileType(this, 0)
                    openFile(url.removePrefix("http://oa.example:1081"))
                }
            }
        }
    }

    /**
     * The url is a server-relative path, and the base URL is prepended on every branch. Type 0
     * downloads and shows the file locally. Any other type first checks the extension and then
     * delegates to FileViewerActivity, expecting a result back.
     */
    private fun openFile(url: String) {
        if (SpManager.getOpenFileType(this) == 0) {
            // Stored before the permission check, so a grant in onRequestPermissionsResult can
            // continue with this URL.
            mPendingOpenUrl = "http://oa.example:1081" + url
            if (!hasReadStoragePermission()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE),
                        PERMISSION_CODE_READ_STORAGE_FOR_OPEN_FILE
                    )
                }
                return
            }

            initDoc("http://oa.example:1081" + url)
        } else {
            if (!isUrlValid(url)) {
                UiUtil.printToast(this, getString(R.string.error_file_path))
                return
            }

            startActivityForResult(Intent(this, FileViewerActivity::class.java)
                .putExtra(FileViewerActivity.ARG_URL, "http://oa.example:1081" + url), REQUEST_OPEN_FILE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked, which is the write permission in both requests
        // made here.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            if (PERMISSION_CODE_READ_STORAGE_FOR_OPEN_FILE == requestCode) {
                if (mPendingOpenUrl != null) {
                    initDoc(mPendingOpenUrl!!)
                }
            }

        }

    }

    /**
     * Shows a remote file through a local cache. It reuses the cached copy when present, and
     * otherwise downloads it with OkGo into the same cache name and displays it.
     */
    private fun initDoc(url: String) {
        val strUrl: String = url

        var split : Array<String> = strUrl.split("/").toTypedArray()
        if (split.isEmpty()) return

        // Display name: the text after the last slash. String.split keeps trailing empty parts, so
        // a URL ending in "/" gives an empty name here.
        val fileName = split[split.size - 1]
        Log.d("print", "---substring---" + fileName)

        // split again, dropping trailing empty segments
        val parts: List<String> = Regex("\\/").split(strUrl, 0)
        split = if (parts.isNotEmpty()) {
            // Walks back from the end. After previous(), nextIndex() is that element's index, so
            // take(index + 1) keeps everything up to the last non-empty part. For "a/b/" the parts
            // ["a", "b", ""] become ["a", "b"].
            val it: ListIterator<String> = parts.listIterator(parts.size)
            var list: List<String> = emptyList()
            while (it.hasPrevious()) {
                if (it.previous().isNotEmpty()) {
                    list = parts.take(it.nextIndex() + 1)
                    break
                }
            }
            list.toTypedArray()
        } else {
            emptyArray()
        }

        // For ".../files/x/y/z.doc" the name is "filesxyz.doc". The URL needs at least four
        // segments after trimming.
        val cacheName = split[split.size - 4] + split[split.size - 3] + split[split.size - 2] + split[split.size - 1]
        Log.d("print", "截取带时间---$cacheName")
        // cached under the URL's last four segments, so bodies of the same file name stay apart
        val path = File(FileViewerActivity.STORAGE_DIR, cacheName)


        // A cached file is reused without checking the server, so a changed file under the same
        // URL keeps showing the old copy.
        if (path.exists()) {
            Log.d("print", "本地存在")
            // 存在
            displayFile(path.toString(), fileName)
        } else {
            showLoadingDialog(supportFragmentManager)
            // 不存在下载然后展示
            val fileCallback: FileCallback = object : FileCallback(FileViewerActivity.STORAGE_DIR, cacheName) {

                //下载成功回调
                override fun onSuccess(file: File, call: okhttp3.Call, response: okhttp3.Response) {

                    hideLoadingDialog(this@CreateDocumentActivity.supportFragmentManager)

                    Log.d("print", "下载文件成功")
                    //file就是下载好的文件

                    //展示文件
                    displayFile(FileViewerActivity.STORAGE_DIR + file.name, file.name)

                    Log.d("print", "" + file.name)
                }

                override fun onError(call: okhttp3.Call?, response: okhttp3.Response?, e: java.lang.Exception?) {
                    super.onError(call, response, e)

                    hideLoadingDialog(this@CreateDocumentActivity.supportFragmentManager)
                }

                //下载中的进度回调
                override fun downloadProgress(
                    currentSize: Long,
                    totalSize: Long,
                    progress: Float,
                    networkSpeed: Long
                ) {
                    Log.d("print", "总大小---" + totalSize + "---文件下载进度---" + progress)
                }
            }

            // Tagged with this activity, so the request can be looked up or cancelled by that tag
            // through OkGo.
            OkGo.get(url).tag(this).execute(fileCallback)
        }
    }

    /**
     * Opens the local file with QbSdk.openFileReader, with no extra parameters or callback.
     */
    fun displayFile(filePath: String, docName: String) {
        QbSdk.openFileReader(this@CreateDocumentActivity, filePath, null, null)
    }

    /**
     * Compares the URL's extension, lowercased, with the extensions DocumentContentFragment lists
     * as supported. For example, "a/b.PDF" is checked as "pdf".
     */
    private fun isUrlValid(url: String): Boolean {
        return DocumentContentFragment.SUPPORT_FILE_EXTENSION.contains(
            FileUtils.getExtensionWithoutDot(
                url
            ).lowercase(Locale.getDefault())
        )
    }
}
