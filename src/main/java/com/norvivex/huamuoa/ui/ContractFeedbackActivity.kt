/*
 * Submits the user's approval or return of a contract task along with a written opinion. The
 * contract and the approve flag come from the Intent. The submit button checks that the opinion is
 * not empty, then builds a JSON body and sends it through ContractService.contractComplete. On
 * business success, the activity shows the server message and goes back to ContractPanelActivity.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.ContractService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.ContractCreateEntry
import com.norvivex.huamuoa.entity.ContractDetail
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Approves or returns a contract with an opinion (contract/complete). */
class ContractFeedbackActivity : ToolbarActivity() {

    private lateinit var mContract: ContractDetail
    private var mApprove = true

    override fun getContentView(): View =
        layoutInflater.inflate(R.layout.activity_contract_feedback, null)

    override fun getToolbarTitle(): String? = getString(R.string.contract_approval)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The unconditional cast throws if the ARG_CONTRACT extra is missing or has another type.
        // approve defaults to true when absent.
        mContract = intent.getSerializableExtra("ARG_CONTRACT") as ContractDetail
        mApprove = intent.getBooleanExtra("approve", true)

        super.onCreate(savedInstanceState)

        val feedbackEt = findViewById<EditText>(R.id.feedback_et)
        feedbackEt.hint = getString(R.string.please_input_exp, getString(R.string.contract_feedback))
        findViewById<Button>(R.id.submit_btn).apply {
            // The label follows mApprove: the submit text for approval, the return text otherwise.
            text = getString(if (mApprove) R.string.contract_submit else R.string._return)
            setOnClickListener {
                // An empty opinion sends nothing; the hint text doubles as the toast prompt.
                if (TextUtils.isEmpty(feedbackEt.text)) {
                    UiUtil.printToast(this@ContractFeedbackActivity, feedbackEt.hint.toString())
                } else {
                    submit(feedbackEt.text.toString())
                }
            }
        }
    }

    private fun submit(comment: String) {
        val body = JsonObject()
        // A contract without a task yields null taskId and taskDefinitionKey in the body.
        body.addProperty("taskId", mContract.task?.taskId)
        body.addProperty("taskDefinitionKey", mContract.task?.taskDefinitionKey)
        body.addProperty("processInstanceId", mContract.processInstanceId)
        body.addProperty("comment", comment)
        // The flag goes out as the string "true" or "false", not as a JSON boolean; legalAudit
        // below does the same.
        body.addProperty("approve", mApprove.toString())
        body.addProperty("uid", SpManager.getUserId(this))
        // the law worker passes the contract as it is or asks for changes ("提交修改")
        if (mContract.task?.taskDefinitionKey == "law_worker")
            // approve_change defaults to false when the Intent lacks it.
            body.addProperty("legalAudit", intent.getBooleanExtra("approve_change", false).toString())
        // the department head's review carries the form, as CreateContractActivity's update does
        (intent.getSerializableExtra("draft") as ContractCreateEntry?)?.let {
            // The draft is turned into a JSON tree, then id and processInstanceId are set from the
            // contract, overwriting any values the draft carried.
            val form = Gson().toJsonTree(it).asJsonObject
            form.addProperty("id", mContract.id)
            form.addProperty("processInstanceId", mContract.processInstanceId)
            body.add("formData", form)
        }

        UiUtil.showLoadingDialog(supportFragmentManager)
        // A new Retrofit client is built for each submission.
        Retrofit.Builder().baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build().create(ContractService::class.java).contractComplete(body)
            .enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)
                    UiUtil.printToast(this@ContractFeedbackActivity, data.msg)
                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing
                    // ContractPanelActivity in the task, this one included. If no
                    // ContractPanelActivity exists, a new one opens on top.
                    startActivity(Intent(this@ContractFeedbackActivity, ContractPanelActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
            })
    }
}
