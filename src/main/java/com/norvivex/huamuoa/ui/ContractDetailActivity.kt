/*
 * Displays one contract's details in a three-tab pager and, once the contract is fetched, sets up
 * the action buttons for the current user. onCreate reads the contract id and type from the
 * launching Intent, links the tabs and pager so each follows the other, then calls getDetail.
 * getDetail posts the fetched ContractDetail to mDetail and hands it to setContractButton, which
 * reads the stored user's roles and the contract's task step to pick which buttons show and what
 * they do. The print, seal and archive buttons call operationContract, whose success either
 * refreshes through getDetail or returns to ContractPanelActivity.
 */
package com.norvivex.huamuoa.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.ContractService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.ContractDetail
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ContractDetailActivity : ToolbarActivity() {

    /**
     * Stays empty when the extra is missing; it is passed to each tab fragment and sent as an
     * integer by getDetail.
     */
    private var mContractId = ""
    /**
     * Process state from the list screen: "1" shows the bottom bar, and getDetail sends the value
     * as an integer processState.
     */
    private var mType = ""
    private lateinit var adapter: Adapter
    override fun getContentView(): View =
        layoutInflater.inflate(R.layout.activity_contract_review, null)

    override fun getToolbarTitle(): String? = getString(R.string.contract_approval)

    /**
     * Receives each fetched ContractDetail through postValue, so observers get the latest detail
     * even if the network callback does not run on the main thread.
     */
    val mDetail = MutableLiveData<ContractDetail>()

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent != null) {
            if (intent.hasExtra(ARG_CONTRACT_ID))
                // The elvis fallback keeps the field non-null if the extra is present but holds
                // null.
                mContractId = intent.getStringExtra(ARG_CONTRACT_ID) ?: ""
            if (intent.hasExtra(ContractListActivity.TAG_TYPE))
                mType = intent.getStringExtra(ContractListActivity.TAG_TYPE) ?: ""
        }

        super.onCreate(savedInstanceState)

        // The adapter gets the contract id at creation, so every tab fragment it builds is bound
        // to this contract.
        adapter = Adapter(mContractId, supportFragmentManager)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter

        // One custom tab is added per TITLES entry, in the same order as the adapter's positions 0
        // to 2, so tab i always maps to page i.
        for (i in TITLES.indices) {
            val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            val view = LayoutInflater.from(this).inflate(R.layout.contract_tab_indicator, null)
            view.findViewById<TextView>(R.id.indicator_text).text = TITLES[i]
            tab.customView = view
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }

        // Tapping a tab moves the pager to the same index; reselecting and unselecting need no
        // action.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager>(R.id.view_pager).currentItem = tab.position
            }
        })

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Swipes only need the final selected page; scroll state and offsets are ignored.
            override fun onPageSelected(position: Int) {
                // setScrollPosition moves the indicator and updates the selected text state
                // without selecting the tab, so onTabSelected is not fired back and the two
                // listeners do not call each other in a loop.
                findViewById<TabLayout>(R.id.tab_layout).setScrollPosition(position, 0f, true)
            }
        })

        // Only type "1" shows the bottom bar; "2", any other value and the empty default all hide
        // it.
        findViewById<RelativeLayout>(R.id.bottomLayout).visibility = when (mType) {
            "1" -> View.VISIBLE
            "2" -> View.GONE
            else -> View.GONE
        }
        // The action buttons are configured only after this request succeeds.
        getDetail()
    }

    /**
     * Fetches the contract for mContractId and mType. A new Retrofit service is built on every
     * call, including the refreshes that operationContract starts after printing or sealing.
     */
    private fun getDetail() {
        UiUtil.showLoadingDialog(supportFragmentManager)
        val service = Retrofit.Builder()
            .baseUrl("http://oa.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build().create(ContractService::class.java)
        val body = JsonObject()
        // uid is sent as a string here, while operationContract passes the id value directly.
        body.addProperty(
            "uid",
            SpManager.getUserId(
                this
            ).toString()
        )
        // Both mType and mContractId must hold decimal integers at this point; toInt throws
        // NumberFormatException for the empty default or any other text.
        body.addProperty("processState", mType.toInt())
        body.addProperty("contractId", mContractId.toInt())

        service.contractInfo(body).enqueue(object :
            RetrofitCallAdapter<ResponseBean<ContractDetail>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<ContractDetail>) {
                super.onBusinessSuccess(data)
                // The detail goes to observers of mDetail first, and the same object then drives
                // the button setup.
                mDetail.postValue(data.data)
                setContractButton(data.data)
            }
        })
    }

    // Shows the operation buttons that fit the user's role and the contract's current task step
    fun setContractButton(contract: ContractDetail) {
        // The user row is read from the local database as LiveData, so the whole block reruns on
        // each change to that row, reapplying visibility and replacing the click listeners. Each
        // call of setContractButton registers another observer tied to this activity's lifecycle.
        AppDatabase.getInstance(this).userDao().findOne(SpManager.getUserId(this))
            .observe(this, object : Observer<User> {
                override fun onChanged(user: User) {
                    val roleIdList = user.roleIdList
                    // Branches are tried in order, so a user holding the drafter role takes the
                    // first branch even if they also hold a secretary or print-and-seal role.
                    when {
                        roleIdList.contains(User.ROLE_DRAFTS_MAN.toString()) -> {
                            // For a drafter the label follows the step: "archivist1" gives the
                            // print label, "drafter" the edit label, and any other step keeps the
                            // current label while the button is still shown.
                            if (contract.task?.taskDefinitionKey == "archivist1")
                                findViewById<Button>(R.id.print_btn).text = "打印"
                            else if (contract.task?.taskDefinitionKey == "drafter")
                                findViewById<Button>(R.id.print_btn).text = "修改"

                            findViewById<LinearLayout>(R.id.hight_operate_ly).visibility =
                                View.VISIBLE
                            findViewById<Button>(R.id.print_btn).visibility = View.VISIBLE
                            findViewById<Button>(R.id.seal_btn).visibility = View.GONE
                            findViewById<Button>(R.id.file_btn).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.operate_ly).visibility = View.GONE
                        }

                        (roleIdList.contains(User.ROLE_SECRETARY.toString()) ||
                        roleIdList.contains(User.ROLE_PRINT_AND_SEAL.toString())) &&
                        contract.task?.taskDefinitionKey != "section_chief" -> {
                            // A step not listed here leaves the three buttons' visibility as it
                            // was, while the high operation layout is still shown below.
                            when (contract.task?.taskDefinitionKey) {
                                "drafter" -> {
                                    findViewById<Button>(R.id.print_btn).text = "修改"
                                    findViewById<Button>(R.id.print_btn).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.seal_btn).visibility = View.GONE
                                    findViewById<Button>(R.id.file_btn).visibility = View.GONE
                                }
                                "archivist1" -> {
                                    findViewById<Button>(R.id.print_btn).text = "打印"
                                    findViewById<Button>(R.id.print_btn).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.file_btn).visibility = View.GONE
                                    findViewById<Button>(R.id.seal_btn).visibility = View.GONE
                                }
                                "archivist2" -> {
                                    findViewById<Button>(R.id.print_btn).text = "打印"
                                    findViewById<Button>(R.id.print_btn).visibility = View.GONE
                                    findViewById<Button>(R.id.file_btn).visibility = View.GONE
                                    findViewById<Button>(R.id.seal_btn).visibility = View.VISIBLE
                                }
                                "archivist3" -> {
                                    findViewById<Button>(R.id.print_btn).text = "打印"
                                    findViewById<Button>(R.id.print_btn).visibility = View.GONE
                                    findViewById<Button>(R.id.file_btn).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.seal_btn).visibility = View.GONE
                                }
                            }
                            findViewById<LinearLayout>(R.id.hight_operate_ly).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.operate_ly).visibility = View.GONE
                        }

                        // Reached at step "section_chief" by any user without the drafter role;
                        // the print button is relabelled for approval, and its click opens the
                        // editor in department-head mode.
                        contract.task?.taskDefinitionKey == "section_chief" -> {
                            findViewById<Button>(R.id.print_btn).text = "审批"

                            findViewById<LinearLayout>(R.id.hight_operate_ly).visibility = View.VISIBLE
                            findViewById<Button>(R.id.print_btn).visibility = View.VISIBLE
                            findViewById<Button>(R.id.seal_btn).visibility = View.GONE
                            findViewById<Button>(R.id.file_btn).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.operate_ly).visibility = View.GONE
                        }

                        else -> {
                            // All remaining users get the approval bar: submit_btn and change_btn1
                            // open ContractFeedbackActivity with approve true, returns_btn with
                            // approve false, and change_btn1 also sets approve_change.
                            findViewById<LinearLayout>(R.id.hight_operate_ly).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.operate_ly).visibility = View.VISIBLE

                            findViewById<Button>(R.id.submit_btn).setOnClickListener {
                                pushActivity(
                                    Intent(this@ContractDetailActivity, ContractFeedbackActivity::class.java)
                                        .putExtra("ARG_CONTRACT", contract)
                                        .putExtra("approve", true)
                                )
                            }

                            findViewById<Button>(R.id.returns_btn).setOnClickListener {
                                pushActivity(
                                    Intent(this@ContractDetailActivity, ContractFeedbackActivity::class.java)
                                        .putExtra("ARG_CONTRACT", contract)
                                        .putExtra("approve", false)
                                )
                            }

                            findViewById<Button>(R.id.change_btn1).setOnClickListener {
                                pushActivity(
                                    Intent(this@ContractDetailActivity, ContractFeedbackActivity::class.java)
                                        .putExtra("ARG_CONTRACT", contract)
                                        .putExtra("approve", true)
                                        .putExtra("approve_change",true)
                                )
                            }

                            // The same LayoutParams object is edited and assigned back below, so
                            // the new left margin takes effect on the next layout pass.
                            val param = findViewById<Button>(R.id.returns_btn).layoutParams as LinearLayout.LayoutParams

                            // At step "law_worker" a third button appears, so the gap before
                            // returns_btn shrinks from 32dp to 20dp.
                            if (contract.task?.taskDefinitionKey == "law_worker") {
                                findViewById<Button>(R.id.submit_btn).text = "提交通过"
                                findViewById<Button>(R.id.change_btn1).text = "提交修改"
                                findViewById<Button>(R.id.change_btn1).visibility= View.VISIBLE
                                param.setMargins(UiUtil.dpToPx(this@ContractDetailActivity,20f).toInt(),0,0,0)
                            }else{
                                findViewById<Button>(R.id.submit_btn).text = "提交"
                                param.setMargins(UiUtil.dpToPx(this@ContractDetailActivity,32f).toInt(),0,0,0)
                                findViewById<Button>(R.id.change_btn1).visibility= View.GONE
                            }
                            findViewById<Button>(R.id.returns_btn).layoutParams=param

                        }
                    }

                    // These three listeners are set in every branch, even where the buttons are
                    // hidden. The print button's action depends on the step: "drafter" and
                    // "section_chief" open CreateContractActivity to edit the contract, the latter
                    // as department head, and any other step completes the task with status 1.
                    findViewById<Button>(R.id.print_btn).setOnClickListener {
                        if (contract.task?.taskDefinitionKey == "drafter") {
                            pushActivity(
                                Intent(
                                    this@ContractDetailActivity,
                                    CreateContractActivity::class.java
                                ).putExtra(CreateContractActivity.TAG_ITEM_CHANGE, contract)
                                    .putExtra(CreateContractActivity.TAG_IS_CHANGE, true)
                            )
                        } else if (contract.task?.taskDefinitionKey == "section_chief") {
                            pushActivity(
                                Intent(
                                    this@ContractDetailActivity,
                                    CreateContractActivity::class.java
                                ).putExtra(CreateContractActivity.TAG_ITEM_CHANGE, contract)
                                    .putExtra(CreateContractActivity.TAG_IS_CHANGE, true)
                                    .putExtra(CreateContractActivity.TAG_IS_DEPARTMENT_HEAD, true)
                            )
                        } else
                            operationContract(contract, 1)
                    }

                    // Seal completes the current task with status 2, archive with status 3.
                    findViewById<Button>(R.id.seal_btn).setOnClickListener {
                        operationContract(contract, 2)
                    }

                    findViewById<Button>(R.id.file_btn).setOnClickListener {
                        operationContract(contract, 3)
                    }
                }
            })
    }

    /**
     * Completes the contract's current workflow task as print (1), seal (2) or archive (any other
     * value), sending the task ids, a fixed comment chosen by status, and contractStatus nested
     * inside formData.
     */
    fun operationContract(contract: ContractDetail, contractStatus: Int) {
        UiUtil.showLoadingDialog(supportFragmentManager)
        val service = Retrofit.Builder()
            .baseUrl("http://oa.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build().create(ContractService::class.java)

        val body = JsonObject()
        body.addProperty("taskId", contract.task?.taskId)
        body.addProperty("taskDefinitionKey", contract.task?.taskDefinitionKey)
        body.addProperty("processInstanceId", contract.processInstanceId)
        // Any status other than 1 or 2 gets the archive comment, so 3 and unexpected values are
        // handled alike.
        val comment = when (contractStatus) {
            1 -> "合同打印"
            2 -> "合同盖章"
            else -> "合同归档"
        }
        body.addProperty("comment", comment)
        // approve is sent as the string "true", not as a JSON boolean.
        body.addProperty("approve", "true")
        body.addProperty("uid", SpManager.getUserId(this))
        val obj = JsonObject()
        obj.addProperty("contractStatus", contractStatus)
        body.add("formData", obj)

        service.contractComplete(body).enqueue(object :
            RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                // Roles here come from SpManager, not from the database row that setContractButton
                // reads.
                val roleIdList = SpManager.getRoleIdList(this@ContractDetailActivity)
                // A user holding none of the checked roles gets no toast or navigation after
                // success.
                when {
                    roleIdList.contains(User.ROLE_DRAFTS_MAN.toString()) -> {
                        UiUtil.printToast(this@ContractDetailActivity, "打印成功")
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities stacked above an existing
                        // ContractPanelActivity instead of adding a second panel.
                        startActivity(
                            Intent(
                                this@ContractDetailActivity,
                                ContractPanelActivity::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                    }

                    roleIdList.contains(User.ROLE_SECRETARY.toString()) ||
                    roleIdList.contains(User.ROLE_PRINT_AND_SEAL.toString()) -> {
                        // Statuses 1 and 2 switch the buttons to the next step at once, then
                        // getDetail refetches, and its success reruns setContractButton with the
                        // new step; any other status ends the flow at the panel.
                        when (contractStatus) {
                            1 -> {
                                UiUtil.printToast(this@ContractDetailActivity, "打印成功")
                                findViewById<Button>(R.id.seal_btn).visibility = View.VISIBLE
                                findViewById<Button>(R.id.print_btn).visibility = View.GONE
                                findViewById<Button>(R.id.file_btn).visibility = View.GONE
                                getDetail()
                            }
                            2 -> {
                                UiUtil.printToast(this@ContractDetailActivity, "盖章成功")
                                findViewById<Button>(R.id.seal_btn).visibility = View.GONE
                                findViewById<Button>(R.id.print_btn).visibility = View.GONE
                                findViewById<Button>(R.id.file_btn).visibility = View.VISIBLE
                                getDetail()
                            }
                            else -> {
                                UiUtil.printToast(this@ContractDetailActivity, "归档成功")
                                startActivity(
                                    Intent(
                                        this@ContractDetailActivity,
                                        ContractPanelActivity::class.java
                                    ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    @SuppressLint("InflateParams")
    private fun createIndicatorView(titleResourceId: Int): View {
        val view = View.inflate(this, R.layout.contract_tab_indicator, null)
        val indicatorText = view.findViewById<TextView>(R.id.indicator_text)
        indicatorText.text = getString(titleResourceId)
        return view
    }

    companion object {
        const val TAG = "ContractDetailActivity"

        /**
         * Intent extra key for the contract id string read in onCreate.
         */
        const val ARG_CONTRACT_ID = "ARG_CONTRACT_ID"

        /**
         * Tab labels; their count sets both the adapter's page count and the number of tabs built
         * in onCreate.
         */
        val TITLES = arrayOf("基本", "附件", "意见")

        /**
         * Builds the fragment for each tab from the contract id. FragmentPagerAdapter keeps
         * created fragments in the FragmentManager, so getItem runs only when no fragment exists
         * yet for a position.
         */
        private class Adapter(
            val contractId: String,
            fm: FragmentManager
        ) : FragmentPagerAdapter(fm) {

            override fun getCount(): Int {
                return TITLES.size
            }

            // Positions must follow TITLES order; any index past 2 throws, and getCount's limit of
            // three keeps the pager from asking for one.
            override fun getItem(position: Int): Fragment =
                when (position) {
                    0 -> BasicFragment.newInstance(contractId)
                    1 -> AttachmentFragment.newInstance(contractId)
                    2 -> FeedbackFragment.newInstance(contractId)
                    else -> throw IllegalArgumentException(
                        "Could not found out the correct fragment with position $position."
                    )
                }

        }
    }

    override fun onDestroy() {

        super.onDestroy()
    }
}
