/*
 * Collects a contract form with its attachments, then either creates a new contract or acts on an
 * existing one in its approval flow. onCreate reads the intent extras and, for an existing
 * contract, pre-fills the fields and adds one upload row per appendix. onPostCreate wires the
 * submit buttons, the category picker and three fixed file slots. A picked file comes back through
 * onActivityResult, which calls uploadFile, and the upload reply fills either a DocFile field or
 * an appendix of mContract. postRequest validates the form and sends it. openFile shows a file
 * either from a local download or through FileViewerActivity.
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
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.norvivex.huamuoa.AppConfig
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.CommonService
import com.norvivex.huamuoa.api.ContractService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.ContractCreateEntry
import com.norvivex.huamuoa.entity.ContractDetail
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.FileUtils
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.norvivex.huamuoa.widget.ChooseFileButton
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.tencent.smtt.sdk.QbSdk

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One screen serves two modes. mContract is null when a new contract is being created and non-null
 * when an existing one is being edited, and most branches below depend on which of the two
 * applies.
 */
class CreateContractActivity : ToolbarActivity() {
    /**
     * The contract being edited, read from the intent only when mIsChange is true. Its nullity,
     * not mIsChange, decides the layout shown, which file state is used (the DocFile fields or
     * mContract.appendixs) and which attachment checks postRequest runs.
     */
    var mContract: ContractDetail? = null
    /**
     * Read from TAG_IS_CHANGE. In postRequest, false sends a new contract through requestSave and
     * true takes one of the two approval paths.
     */
    var mIsChange = false
    /**
     * Read from TAG_IS_DEPARTMENT_HEAD and used only in edit mode. It picks the operate_ly_de
     * button row and makes postRequest forward to ContractFeedbackActivity instead of posting the
     * completion itself.
     */
    var mIsDepartmentHead = false

   /**
    * The layout is inflated without a parent view.
    */
   override fun getContentView(): View {
       return layoutInflater.inflate(R.layout.activity_contract_creation, null)
   }

   override fun getToolbarTitle(): String = getString(R.string.contract_creation)

   /**
    * Holds an upload made in create mode. url and size come from the upload reply's "data" and
    * "size" fields. type holds the numeric appendix type as a string, for example "2", which
    * getSaveEntry turns back into an Int with toInt.
    */
   internal data class DocFile(
        var url: String,
        var size: String,
        var typeName: String,
        var type: String
    )
    /**
     * The contract category sent as type. It is the position picked in optionsItems (0 to 4), or
     * the existing contract's type, or 0 when neither is set.
     */
    var mContractType = 0

    /**
     * The three create-mode upload slots. postRequest requires the electronic and request files,
     * while the notice file is optional. Setting a slot back to null is how removal is recorded.
     */
    internal var mUploadedElectronicFile: DocFile? = null
    internal var mUploadedRequestFile: DocFile? = null
    internal var mUploadedNoticeFile: DocFile? = null

    /**
     * The id of the slot button whose add action ran last. onActivityResult and the upload reply
     * use it to decide which slot a picked file belongs to, so it must be set before the file
     * picker returns. It is only read in create mode.
     */
    var mCurrentFileButtonId:Int = 0

    /**
     * The appendix row whose add action ran last in edit mode. It is used both as an index into
     * mContract.appendixs and as a child index of up_file_layout, because onCreate adds the rows
     * in appendix order.
     */
    var mCurrentAppendixIndex:Int = 0

    /**
     * The category labels for the picker, added in onPostCreate. A label's position is the type
     * code stored in mContractType.
     */
    val optionsItems = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for both storage permissions on API 23 and above. onRequestPermissionsResult acts
        // only on the open-file request code, so the result of this request is not handled, and
        // later steps check the permission again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasReadStoragePermission()) {
                requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                                PERMISSION_CODE_READ_STORAGE)


            }
        }

        intent?.apply {
            mIsChange = getBooleanExtra(TAG_IS_CHANGE, false)

            mIsDepartmentHead = getBooleanExtra(TAG_IS_DEPARTMENT_HEAD, false)

            if (mIsChange) {
                // The cast is to a nullable type, so a missing extra leaves mContract null. The
                // screen then falls back to the create layout in the check further down.
                mContract = intent.getSerializableExtra(TAG_ITEM_CHANGE) as ContractDetail?



                findViewById<EditText>(R.id.contractName).setText(mContract?.contractTitle?:"")
                findViewById<TextView>(R.id.contractCategory).text = mContract?.typeName?:""
                mContractType = mContract?.type ?: 0
                findViewById<EditText>(R.id.contractAmount).setText(mContract?.amount.toString())
                findViewById<EditText>(R.id.contractProject).setText(mContract?.projectName?:"")
                findViewById<EditText>(R.id.createName).setText(mContract?.crtUserName?:"")
                findViewById<EditText>(R.id.createPhone).setText(mContract?.phone?:"")
                findViewById<EditText>(R.id.partyA).setText(mContract?.firstParty?:"")
                findViewById<EditText>(R.id.partyB).setText(mContract?.secondParty?:"")
                findViewById<EditText>(R.id.partyC).setText(mContract?.thirdParty?:"")
                // The server stores the SMS flag as an integer, and only 1 turns the switch on.
                findViewById<Switch>(R.id.msg_notification_sh).isChecked = mContract?.isSendSms == 1
                // Only the first audit comment is put into the check field, and an empty list
                // leaves the field untouched.
                mContract?.auditComments?.let {
                    if (it.isNotEmpty())
                        findViewById<EditText>(R.id.check).setText(it[0].message)
                }


                // Adds one upload row per existing appendix. Each row's listeners capture its
                // index i and the appendix list, so add, view and remove all act on that one
                // appendix.
                mContract?.appendixs?.let {
                    for (i in it.indices) {

                        val view: View = LayoutInflater.from(this@CreateContractActivity).inflate(R.layout.upload_file_layout, null)
                        view.tag = i
                        val typeName: TextView = view.findViewById(R.id.nameText)
                        val fileNameTv: TextView = view.findViewById(R.id.upload_file_type_tv)

                        val chooseFileButton: ChooseFileButton = view.findViewById(R.id.choose_file_btn)
                        val fileUrl = it[i].fileUrl
                        if (fileUrl.isEmpty())
                            fileNameTv.text = ""
                        else {
                            fileNameTv.text = StringUtil.getFileName(fileUrl)
                        }
                        // The button shows as uploaded only when the appendix already has a
                        // non-empty URL.
                        chooseFileButton.setFileUploaded(fileUrl.isNotEmpty(), fileUrl)
                        chooseFileButton.setOnOperateListener(object: ChooseFileButton.OnOperateListener {
                            override fun onAddButtonClicked() {
                                // Records the row only. The picked file arrives later in
                                // onActivityResult, which reads this index.
                                mCurrentAppendixIndex = i
                            }

                            override fun onImageClicked() {


                                // Opens the file only when this appendix has a URL. After a
                                // remove, the URL is empty and nothing opens.
                                if (it[i].fileUrl != "") {
                                    openFile(it[i].fileUrl ?: "")
                                }
                            }

                            override fun onRemoveButtonClicked() {
                                fileNameTv.text = ""
                                // Clearing the URL is the removal. getSaveEntry skips appendices
                                // with an empty URL, and postRequest rejects the form if no type 1
                                // or type 2 appendix keeps one.
                                it[i].fileUrl = ""
                            }
                        })

                        typeName.text = it[i].typeName

                        findViewById<LinearLayout>(R.id.up_file_layout).addView(view)


                    }
                }

                // A department head gets the operate_ly_de row and everyone else gets operate_ly.
                // Each branch sets both rows so that only one is visible.
                if (mIsDepartmentHead) {


                    findViewById<LinearLayout>(R.id.operate_ly_de).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.operate_ly).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.operate_ly_de).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.operate_ly).visibility = View.VISIBLE
                }
            } else {
                // Create mode only makes operate_ly visible, so operate_ly_de keeps whatever
                // visibility the layout gives it.
                findViewById<LinearLayout>(R.id.operate_ly).visibility = View.VISIBLE
            }

            // Create mode shows the three fixed slots and hides the appendix rows, and edit mode
            // does the reverse. If mIsChange is true but no contract extra was passed, mContract
            // is null and the create layout appears.
            if (mContract == null) {
                findViewById<LinearLayout>(R.id.create_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.up_file_layout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.create_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.up_file_layout).visibility = View.VISIBLE
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The order of these labels is the type code: the first is 0 and the fifth is 4.
        optionsItems.add("货物购销")
        optionsItems.add("建设工程")
        optionsItems.add("承揽制作")
        optionsItems.add("购买服务")
        optionsItems.add("其他")

        // submitBtn, submitBtn1 and returnBtn all run the same validation and send. Only the
        // approve flag differs ("true" or "false"), and it is only used on the two edit-mode
        // paths.
        findViewById<Button>(R.id.submitBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                postRequest("true")
            }

        })

        findViewById<Button>(R.id.submitBtn1).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                postRequest("true")
            }

        })

        findViewById<Button>(R.id.returnBtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                postRequest("false")
            }

        })



        // A new picker is built on each tap, loaded with optionsItems. Only the first-level
        // position is used.
        findViewById<TextView>(R.id.contractCategory).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // 条件选择器
                val pvOptions: OptionsPickerView<String> = OptionsPickerBuilder(
                    this@CreateContractActivity,
                    OnOptionsSelectListener { options1, option2, options3, v ->
                        //返回的分别是三个级别的选中位置
                        findViewById<TextView>(R.id.contractCategory).text = optionsItems[options1]
                        // The picked position becomes the type. For example, picking the third
                        // label sets the type to 2.
                        mContractType = options1
                    })
                    .build()
                pvOptions.setPicker(optionsItems)
                pvOptions.show()
            }

        })



        // The three slot buttons share one pattern. Add records the slot id, view opens the
        // uploaded URL if there is one, and remove clears both the name label and the DocFile.
        findViewById<ChooseFileButton>(R.id.choose_electronic_file_btn)
            .setOnOperateListener(object : ChooseFileButton.OnOperateListener {
                override fun onAddButtonClicked() {
                    // The file itself is picked by ChooseFileButton. Its result returns to
                    // onActivityResult under ChooseFileButton.REQUEST_CODE_PICK_FILE, where this
                    // id says which slot it belongs to.
                    mCurrentFileButtonId = R.id.choose_electronic_file_btn
                }

                override fun onImageClicked() {
                    if (mUploadedElectronicFile != null) {
                        openFile(mUploadedElectronicFile?.url ?: "")
                    }
                }

                override fun onRemoveButtonClicked() {
                    findViewById<TextView>(R.id.upload_electronic_file_name_tv).text = ""
                    // A null slot makes postRequest reject the form for a required file, and
                    // getSaveEntry leave out the optional notice file.
                    mUploadedElectronicFile = null
                }
            })

        findViewById<ChooseFileButton>(R.id.choose_request_file_btn)
            .setOnOperateListener(object : ChooseFileButton.OnOperateListener {
                override fun onAddButtonClicked() {
                    mCurrentFileButtonId = R.id.choose_request_file_btn
                }

                override fun onImageClicked() {
                    if (mUploadedRequestFile != null) {
                        openFile(mUploadedRequestFile?.url ?: "")
                    }
                }

                override fun onRemoveButtonClicked() {
                    findViewById<TextView>(R.id.upload_request_file_name_tv).text = ""
                    mUploadedRequestFile = null
                }
            })
        findViewById<ChooseFileButton>(R.id.choose_notice_file_btn)
            .setOnOperateListener(object : ChooseFileButton.OnOperateListener {
                override fun onAddButtonClicked() {
                    mCurrentFileButtonId = R.id.choose_notice_file_btn
                }

                override fun onImageClicked() {
                    if (mUploadedNoticeFile != null){
                        openFile(mUploadedNoticeFile?.url ?: "")
                    }
                }

                override fun onRemoveButtonClicked() {
                    findViewById<TextView>(R.id.upload_notice_file_name_tv).text = ""
                    mUploadedNoticeFile = null
                }
            })
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. It then
     * loads the current user from the local database and picks one of three sends: a new contract,
     * a hand-off to the feedback screen, or a task completion. approve is "true" or "false" as
     * text.
     */
    fun postRequest(approve:String){
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.contractName).text)) {
            UiUtil.printToast(this,getString(R.string.please_enter_the_contract_name))
            return
        }
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.contractCategory).text)) {
            UiUtil.printToast(this,getString(R.string.please_select_contract_category))
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.contractAmount).text)) {
            UiUtil.printToast(this,getString(R.string.please_input_the_contract_amount))
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.partyA).text)) {
            UiUtil.printToast(this,getString(R.string.please_input_the_contract_party_A))
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.partyB).text)) {
            UiUtil.printToast(this,getString(R.string.please_input_the_contract_Party_B))
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.partyC).text)) {
            UiUtil.printToast(this,getString(R.string.please_enter_Party_C_of_the_contract))
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.contractProject).text)) {
            UiUtil.printToast(this,getString(R.string.please_enter_the_contract_project))
            return
        }
        // In edit mode at least one type 1 and one type 2 appendix must still have a URL. If
        // appendixs is null, these checks are skipped.
        if (mContract != null){
            mContract?.appendixs?.let {appendixList->
                // type 1: electronic contract, type 2: application materials
                if (appendixList.none { it.type == 1 && it.fileUrl != "" }) {
                    UiUtil.printToast(this,getString(R.string.please_upload_the_electronic_version_of_the_contract))
                    return
                }

                if (appendixList.none { it.type == 2 && it.fileUrl != "" }) {
                    UiUtil.printToast(this,getString(R.string.please_upload_the_application_materials))
                    return
                }
            }
        }
        // In create mode the electronic and request slots must both be filled. This is what lets
        // getSaveEntry read them with toString without producing "null".
        if (mContract == null){
            if (mUploadedElectronicFile == null) {
                UiUtil.printToast(this,getString(R.string.please_upload_the_electronic_version_of_the_contract))
                return
            }
            if (mUploadedRequestFile == null) {
                UiUtil.printToast(this,getString(R.string.please_upload_the_application_materials))
                return
            }
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.createName).text)) {
            UiUtil.printToast(this,getString(R.string.please_input_create_name))
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.createPhone).text)) {
            UiUtil.printToast(this,getString(R.string.please_input_create_phone))
            return
        }

        // The send happens inside the LiveData observer of the user lookup, and only when a stored
        // user is found for the saved user id. Its userName is needed for the appendix entries.
        AppDatabase.getInstance(this).userDao().findOne(  SpManager.getUserId(this))
            .observe(this, Observer<User>{user->

                if (user != null) {
                    if (!mIsChange){
                        requestSave(getSaveEntry(user.userName))
                    }else{
                        if (mIsDepartmentHead){
                            // The department-head path builds no request here. It passes
                            // ContractFeedbackActivity a contract holding only the id, task ids
                            // and process instance id, together with the form draft and the
                            // approve flag.
                            val draft = getSaveEntry(user.userName)
                            val contract = ContractDetail()
                            contract.id = mContract?.id ?: 0
                            contract.task = ContractDetail.Task()
                            contract.task?.taskId = mContract?.task?.taskId ?: ""
                            contract.task?.taskDefinitionKey = mContract?.task?.taskDefinitionKey ?: ""
                            contract.processInstanceId = mContract?.processInstanceId ?: ""
                            // The "approve" extra is a Boolean: "true" becomes true and "false"
                            // becomes false.
                            pushActivity(Intent(this@CreateContractActivity,ContractFeedbackActivity::class.java).putExtra("ARG_CONTRACT",contract).putExtra("approve",approve.toBoolean()).putExtra("draft",draft))
                        }else{
                            // The completion body carries the task identifiers, the review
                            // comment, the approve flag as text and the user id. The form goes in
                            // as a nested formData object.
                            val body = JsonObject()
                            body.addProperty("taskId",mContract?.task?.taskId ?: "")
                            body.addProperty("taskDefinitionKey",mContract?.task?.taskDefinitionKey ?: "")
                            body.addProperty("processInstanceId",mContract?.processInstanceId ?: "")
                            // An empty check field sends a fixed default comment instead.
                            body.addProperty("comment",if (findViewById<EditText>(R.id.check).text.toString().length  == 0)"请审批。" else findViewById<EditText>(R.id.check).text.toString())
                            body.addProperty("approve",approve)
                            body.addProperty("uid",SpManager.getUserId(this@CreateContractActivity))

                            val draft =  getSaveEntry(user.userName)
                            // The draft is converted to JSON and parsed back into a JsonObject, so
                            // that id and processInstanceId can be added, since
                            // ContractCreateEntry is not given them here.
                            val formData = JsonParser().parse(Gson().toJson(draft)).asJsonObject
                            formData.addProperty("id",mContract?.id)
                            formData.addProperty("processInstanceId",mContract?.processInstanceId ?: "")


                            body.add("formData",formData )

                            requestUpdate(body)

                        }
                    }
                }

            })
    }

    /**
     * Builds the request entry from the current field values and the mode-specific attachment
     * state. It is used both for new contracts and as the draft or formData in edit mode.
     */
    fun getSaveEntry(userName:String):ContractCreateEntry{
        val req = ContractCreateEntry()
        req.contractTitle = findViewById<EditText>(R.id.contractName).text.toString()
        req.type = mContractType
        req.typeName = findViewById<TextView>(R.id.contractCategory).text.toString()
        // The amount text is parsed as a Float. For example, "1200.5" becomes 1200.5f.
        req.amount = findViewById<EditText>(R.id.contractAmount).text.toString().toFloat()
        req.projectName = findViewById<EditText>(R.id.contractProject).text.toString()
        req.firstParty = findViewById<EditText>(R.id.partyA).text.toString()
        req.secondParty = findViewById<EditText>(R.id.partyB).text.toString()
        req.thirdParty = findViewById<EditText>(R.id.partyC).text.toString()

        req.phone = findViewById<EditText>(R.id.createPhone).text.toString()
        req.crtUserName = findViewById<EditText>(R.id.createName).text.toString()
        req.crtUserId = SpManager.getUserId(this).toString()
        req.comment = if (findViewById<EditText>(R.id.check).text.toString().length  == 0)"请审批。" else findViewById<EditText>(R.id.check).text.toString()
        // The switch is sent as an integer flag: 1 when on, 0 when off.
        req.isSendSms = if (findViewById<Switch>(R.id.msg_notification_sh).isChecked) 1 else 0
        val appendixArrs = arrayListOf<ContractCreateEntry.Appendix>()
        // In edit mode, only appendices with a non-empty URL are copied, with their stored size,
        // type and uploader. For example, three appendices with the second one removed give two
        // entries. A null appendixs leaves req.appendixs unset.
        if (mContract != null){
            mContract?.appendixs?.let {
                for (i in it.indices) {
                    val appendix = ContractCreateEntry.Appendix()
                    if (it[i].fileUrl != "") {
                        appendix.fileSize = it[i].fileSize
                        appendix.fileUrl = it[i].fileUrl
                        appendix.typeName = it[i].typeName
                        appendix.type = it[i].type
                        appendix.userId = it[i].userId
                        appendix.userName = it[i].userName
                        appendixArrs.add(appendix)
                    }
                }
                req.appendixs = appendixArrs
            }

        }else{
            // In create mode the electronic and request entries are always added, in that order,
            // followed by the notice entry if present. Their uploader is the current user. The
            // non-null slots come from the checks in postRequest.
            val appendix = ContractCreateEntry.Appendix()
            appendix.fileSize = mUploadedElectronicFile?.size.toString()
            appendix.fileUrl = mUploadedElectronicFile?.url.toString()
            appendix.typeName = mUploadedElectronicFile?.typeName.toString()
            // The type goes from string back to Int, for example "1" becomes 1. The value is the
            // one uploadFile stored from onActivityResult.
            appendix.type = mUploadedElectronicFile?.type.toString().toInt()
            appendix.userId = SpManager.getUserId(this).toString()
            appendix.userName = userName
            appendixArrs.add(appendix)

            val appendix1 = ContractCreateEntry.Appendix()
            appendix1.fileSize = mUploadedRequestFile?.size.toString()
            appendix1.fileUrl = mUploadedRequestFile?.url.toString()
            appendix1.typeName = mUploadedRequestFile?.typeName.toString()
            appendix1.type = mUploadedRequestFile?.type.toString().toInt()
            appendix1.userId = SpManager.getUserId(this).toString()
            appendix1.userName = userName
            appendixArrs.add(appendix1)

            if (mUploadedNoticeFile != null){
                val appendix = ContractCreateEntry.Appendix()
                appendix.fileSize = mUploadedNoticeFile?.size.toString()
                appendix.fileUrl = mUploadedNoticeFile?.url.toString()
                appendix.typeName = mUploadedNoticeFile?.typeName.toString()
                appendix.type = mUploadedNoticeFile?.type.toString().toInt()
                appendix.userId = SpManager.getUserId(this).toString()
                appendix.userName = userName
                appendixArrs.add(appendix)

            }

            req.appendixs = appendixArrs
        }

        return req
    }

    /**
     * Builds a Retrofit client for this call with a Gson converter and the LiveData call adapter,
     * then posts the entry through contractApply. On a business success it shows the server
     * message and returns to ContractPanelActivity with CLEAR_TOP.
     */
    private fun requestSave(req: ContractCreateEntry) {

        // Logs the request JSON under a fixed tag.
        Log.i("-------","json=${Gson().toJson(req)}")
        UiUtil.showLoadingDialog(supportFragmentManager)
        Retrofit.Builder().baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build().create(ContractService::class.java).contractApply(req)
            .enqueue(object: RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)
                    UiUtil.printToast(this@CreateContractActivity,data.msg)
                    startActivity(Intent(this@CreateContractActivity,ContractPanelActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
            })
    }

    /**
     * Same flow as requestSave, but it posts the completion body through contractComplete.
     */
    private fun requestUpdate(req: JsonObject) {
        UiUtil.showLoadingDialog(supportFragmentManager)
        Retrofit.Builder().baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build().create(ContractService::class.java).contractComplete(req)
            .enqueue(object: RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)
                    UiUtil.printToast(this@CreateContractActivity,data.msg)
                    startActivity(Intent(this@CreateContractActivity,ContractPanelActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
            })
    }

    /**
     * Posts the file as a multipart part named "file", with the stored token. On success it
     * records the returned URL and size against the slot or appendix row chosen before the picker
     * opened. type is the appendix type worked out in onActivityResult.
     */
    private fun uploadFile(file: File, type: Int) {



        UiUtil.showLoadingDialog(supportFragmentManager)
        val requestBody = RequestBody.create(MediaType.parse("*/*"), file)
        val multipartBody = MultipartBody.Part.createFormData("file", file.name, requestBody)
        // Unlike the save and update calls, this client adds no call adapter factory.
        val commonService=   Retrofit.Builder()
                        .baseUrl("http://oa-server.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(CommonService::class.java)

        commonService.upload(SpManager.getToken(this)?:"",multipartBody).enqueue(
            object : RetrofitCallAdapter<JsonElement>(this){
                // Overrides onResponse directly, so it checks success itself. The HTTP code must
                // be 200 and the body's "code" must equal AppConfig.HTTP_RESPONSE_SUCCESS_CODE.
                // Any other reply only hides the loading dialog.
                override fun onResponse(
                    call: Call<JsonElement>?,
                    response: Response<JsonElement>?
                ) {
                    UiUtil.hideLoadingDialog(supportFragmentManager)
                    val json = response?.body() as JsonObject?
                    if (response!!.code() == 200 && json != null && json.get("code")?.asInt == AppConfig.HTTP_RESPONSE_SUCCESS_CODE) {
                        // In create mode, the slot id picks which button to mark uploaded and
                        // which DocFile to fill. Each slot gets a fixed type label, and the "size"
                        // field defaults to an empty string when missing.
                        if (mContract == null){
                            when (mCurrentFileButtonId){
                                R.id.choose_electronic_file_btn -> {
                                    findViewById<ChooseFileButton>(R.id.choose_electronic_file_btn).setFileUploaded(true, json.get("data").asString)
                                    mUploadedElectronicFile = DocFile(json.get("data").asString,json.get("size")?.asString ?: "","合同正文和附件",type.toString())
                                }
                                R.id.choose_request_file_btn -> {
                                    findViewById<ChooseFileButton>(R.id.choose_request_file_btn).setFileUploaded(true, json.get("data").asString)
                                    mUploadedRequestFile = DocFile(json.get("data").asString,json.get("size")?.asString ?: "","上会/请示材料",type.toString())
                                }
                                R.id.choose_notice_file_btn -> {
                                    findViewById<ChooseFileButton>(R.id.choose_notice_file_btn).setFileUploaded(true, json.get("data").asString)
                                    mUploadedNoticeFile = DocFile(json.get("data").asString,json.get("size")?.asString ?: "","招标或相关文件",type.toString())
                                }
                            }

                        }else{
                            // In edit mode, the row at mCurrentAppendixIndex is marked uploaded
                            // and the matching appendix is updated in place, so getSaveEntry and
                            // the postRequest checks see the new URL.
                            val chooseBtn =  findViewById<LinearLayout>(R.id.up_file_layout).getChildAt(mCurrentAppendixIndex).findViewById<ChooseFileButton>(R.id.choose_file_btn)
                            chooseBtn.setFileUploaded(true, json.get("data").asString)


                            // Looks the user up again to record the uploader's name on the
                            // appendix. The update runs inside the observer callback.
                            AppDatabase.getInstance(this@CreateContractActivity).userDao().findOne(  SpManager.getUserId(this@CreateContractActivity))
                                .observe(this@CreateContractActivity,{user->
                                    mContract?.appendixs?.get(mCurrentAppendixIndex)?.apply {
                                        this.fileSize = json.get("size")?.asString ?: ""
                                        this.fileUrl = json.get("data")?.asString ?: ""
                                        this.userId = SpManager.getUserId(this@CreateContractActivity).toString()
                                        this.userName = user.userName
                                    }
                                })
                        }
                    }
                }
            }
        )

    }
    /**
     * Both write and read storage permission must be granted for this to return true.
     */
    private fun hasReadStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }
    /**
     * Handles two results: a picked file, which is named in the UI and uploaded, and a report from
     * FileViewerActivity that a file could not be opened.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                ChooseFileButton.REQUEST_CODE_PICK_FILE -> {
                    resultData?.apply {
                        data?.apply {
                            // Without storage permission this shows a toast and returns from
                            // onActivityResult entirely, so the open-file check further down is
                            // skipped as well.
                            if (!hasReadStoragePermission()) {
                                UiUtil.printToast(
                                    this@CreateContractActivity,
                                    getString(R.string.no_permission_read_file)
                                )
                                return
                            }
                            Log.i("##@#####","${this@CreateContractActivity} $this")
                            if (!TextUtils.isEmpty(toString())) {
                                // Turns the content Uri into a file-system path so that the File
                                // can be sent.
                                val path = FileUtils.getPath(this@CreateContractActivity, this)
                                val file = File(path)
                                // Type defaults to 1. In create mode the slot sets it: electronic
                                // is 1, request is 2 and notice is 3. In edit mode the appendix
                                // row's own type is used, and 1 is kept if that type is null.
                                var type = 1
                                if (mContract == null){
                                    when (mCurrentFileButtonId){
                                        R.id.choose_electronic_file_btn -> {
                                            findViewById<TextView>(R.id.upload_electronic_file_name_tv).text = StringUtil.getFileName(file.name)
                                            type = 1
                                        }
                                        R.id.choose_request_file_btn -> {
                                            findViewById<TextView>(R.id.upload_request_file_name_tv).text = StringUtil.getFileName(file.name)
                                            type = 2
                                        }
                                        R.id.choose_notice_file_btn -> {
                                            findViewById<TextView>(R.id.upload_notice_file_name_tv).text = StringUtil.getFileName(file.name)
                                            type = 3
                                        }
                                    }

                                }else{

                                    findViewById<LinearLayout>(R.id.up_file_layout).getChildAt(mCurrentAppendixIndex).findViewById<TextView>(R.id.upload_file_type_tv).text = StringUtil.getFileName(file.name)
                                    type =  mContract?.appendixs?.get(mCurrentAppendixIndex)?.type ?: type
                                }
                                uploadFile(
                                    file,type
                                )
                            } else {
                                UiUtil.printToast(
                                    this@CreateContractActivity,
                                    "文件上传失败"
                                )
                            }
                        }
                    }
                }

            }
        }
        // When the viewer reports failure, the open mode is set back to 0 (local download) and the
        // file is opened again. The base URL is removed first because openFile adds it back, so
        // "<base>/a/f.pdf" is passed in as "/a/f.pdf".
        if (Activity.RESULT_OK == resultCode && REQUEST_OPEN_FILE == requestCode) {
            val isOpenFileFailure = resultData?.getBooleanExtra("isOpenFileFailure", false) ?: false
            if (isOpenFileFailure) {
                val url = resultData?.getStringExtra("url")
                if(url != null) {
                    SpManager.saveOpenFileType(this, 0)
                    url.apply {
                        openFile(removePrefix("http://oa-server.example:1081"))
                    }
                }
            }
        }
    }

    /**
     * The full URL waiting to be opened while the storage permission is requested.
     * onRequestPermissionsResult opens it once the permission is granted.
     */
    private var mPendingOpenUrl: String? = null

    /**
     * Request code for the permission asked by openFile, which is the only code
     * onRequestPermissionsResult acts on.
     */
    private val PERMISSION_CODE_READ_STORAGE_FOR_OPEN_FILE = 49154

    /**
     * Request code for FileViewerActivity. onActivityResult checks it to detect a failed open.
     */
    private val REQUEST_OPEN_FILE = 49155
    companion object{
        const val TAG = "CreateContractActivity"
        const val PERMISSION_CODE_READ_STORAGE = 0xd001

        const val TAG_IS_CHANGE = "TAG_IS_CHANGE"

        const val TAG_ITEM_CHANGE = "TAG_ITEM_CHANGE"

        const val TAG_IS_DEPARTMENT_HEAD = "TAG_IS_DEPARTMENT_HEAD"
    }
    /**
     * SpManager.getOpenFileType selects the mode. With 0, the file is downloaded and shown through
     * initDoc, which needs storage permission, and the URL is kept pending if the permission must
     * be asked first. Any other value opens FileViewerActivity, but only for extensions listed as
     * supported.
     */
    internal fun openFile(url: String) {
        if (SpManager.getOpenFileType(this) == 0) {
            mPendingOpenUrl = "http://oa-server.example:1081" + url
            if (!hasReadStoragePermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            PERMISSION_CODE_READ_STORAGE_FOR_OPEN_FILE)
                }
            }else{
               initDoc("http://oa-server.example:1081" + url)
            }
        }else{
            if ( isUrlValid(url)) {
                startActivityForResult(Intent(this, FileViewerActivity::class.java).putExtra(FileViewerActivity.ARG_URL, "http://oa-server.example:1081" + url), REQUEST_OPEN_FILE)
            } else {
                UiUtil.printToast(this, getString(R.string.error_file_path))
            }
        }
    }
    /**
     * Opens the pending URL only when the result is for the open-file request code and the first
     * permission was granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            PERMISSION_CODE_READ_STORAGE_FOR_OPEN_FILE == requestCode) {
            mPendingOpenUrl?.apply {
                initDoc(this)
            }
        }
    }
    /**
     * The last path segment is the document name. The cache file name joins the last four
     * non-empty-ended segments. For example, "<base>/x/p/q/r/f.pdf" gives "pqrf.pdf" in
     * FileViewerActivity.STORAGE_DIR. An existing cached file is shown directly, and otherwise the
     * file is downloaded first.
     */
    private fun initDoc(documentPath:String) {

        documentPath.split("/").let { list->
           var  doc:String  = "";
           if (list.isEmpty()) return;
           doc = list[list.size -1 ]
           Log.d("print", "---substring---"+doc)
           // indexOfLast finds the last non-empty segment, so trailing slashes are dropped before
           // the last four segments are taken. For example, ".../r/f.pdf/" still ends at "f.pdf".
           val segments = documentPath.split(Regex("\\/"))
           val resultIndex = segments.indexOfLast {
               it:String -> !it.isEmpty()
           }
           val list = if(resultIndex != -1)
                segments.subList(0,resultIndex+1).toTypedArray()
            else
                emptyArray<String>()
           val cutDate = list[list.size - 4] + list[list.size - 3] + list[list.size - 2] + list[list.size - 1]
           Log.d("print", "截取带时间---"+cutDate)
           val file =  File(FileViewerActivity.STORAGE_DIR, cutDate)
           if (file.exists()){
                Log.d("print", "本地存在")
                displayFile(file.toString(),doc)
           }else{
               UiUtil.showLoadingDialog(supportFragmentManager)
                // Downloads with OkGo into STORAGE_DIR under the cache name and tags the request
                // with this activity. On success the file is shown, and on error the loading
                // dialog is hidden.
                OkGo.get(documentPath)//请求方式和请求url
                    .tag(this)//请求的 tag, 主要用于取消对应的请求
                    .execute(object : FileCallback (FileViewerActivity.STORAGE_DIR, cutDate) {  //文件下载时，可以指定下载的文件目录和文件名
                        override fun onSuccess(file: File, call: okhttp3.Call, response: okhttp3.Response) {
                            //文件下载成功的回调
                            UiUtil.hideLoadingDialog(supportFragmentManager)
                            Log.d("print", "下载文件成功")
                            // The path is built by joining STORAGE_DIR and the downloaded file
                            // name as plain strings.
                            displayFile(FileViewerActivity.STORAGE_DIR + file.name,file.name)
                            Log.d("print", "" + file.name)
                        }

                        override fun onError(call: okhttp3.Call?, response: okhttp3.Response?, e: Exception?) {
                            super.onError(call, response, e)
                            UiUtil.hideLoadingDialog(supportFragmentManager)
                        }

                        override fun downloadProgress(
                            currentSize: Long,
                            totalSize: Long,
                            progress: Float,
                            networkSpeed: Long
                        ) {
                            // Progress is only logged, and no progress is shown in the UI.
                            Log.d("print", "总大小---"+totalSize+"---文件下载进度---"+progress)
                        }

                    })
           }
       }
    }


    internal fun displayFile(filePath: String,docName:String) {
        // Hands the local path to QbSdk's file reader. docName is not passed on.
        QbSdk.openFileReader(this, filePath, null, null)
    }

    /**
     * Compares the URL's extension, lowercased and without the dot, against
     * DocumentContentFragment.SUPPORT_FILE_EXTENSION. For example, "/a/B.PDF" is checked as "pdf".
     */
    private fun isUrlValid(url: String): Boolean {
        return DocumentContentFragment.SUPPORT_FILE_EXTENSION.contains(FileUtils.getExtensionWithoutDot(url).toLowerCase())
    }
}
