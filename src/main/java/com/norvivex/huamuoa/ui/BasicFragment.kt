/*
 * Shows a contract's basic information as a label/value list in a RecyclerView. On view creation
 * it rebuilds mList with one Basic per label in mNames and binds it to BasicAdapter. It then
 * observes the host ContractDetailActivity's mDetail, and each emitted detail fills the row
 * contents by position and refreshes the adapter. The fragment must be hosted by
 * ContractDetailActivity, because the cast in onViewCreated throws otherwise.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.BasicAdapter
import com.norvivex.huamuoa.base.BaseFragment
import com.norvivex.huamuoa.entity.Basic
import com.norvivex.huamuoa.entity.ContractDetail
import com.norvivex.huamuoa.util.StringUtil
import kotlinx.android.synthetic.main.fragment_basic.*

class BasicFragment : BaseFragment() {

    companion object {
        val ARG_CONTRACT_ID = "ARG_CONTRACT_ID"

        /**
         * Stores the contract id in the fragment arguments under ARG_CONTRACT_ID, so the framework
         * keeps it when the fragment is recreated.
         */
        fun newInstance(contractId: String) =
                BasicFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_CONTRACT_ID, contractId)
                    }
                }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_basic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is not attached to a context, it returns before any list setup.
        val context = context ?: return

        // 设置LayoutManager为LinearLayoutManager
        recyclerView.layoutManager = LinearLayoutManager(context)

        // 设置每一项之间的间隔
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be resolved.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.simple_recycler_divider)!!)
        recyclerView.addItemDecoration(dividerItemDecoration)

        // mList is a field that outlives the view, so clearing it keeps exactly one row per label
        // each time the view is recreated.
        mList.clear()
        for (name in mNames) {
            mList.add(Basic().apply {
                this.name = name
            })
        }
        val adapter = BasicAdapter(mList)
        recyclerView.adapter = adapter

        // 注册合同详情变化观察者
        val detailActivity = activity as ContractDetailActivity
        // Rows are filled by index, so mList[i] must correspond to mNames[i]. Reordering or adding
        // labels needs the same change here. A null contract number and a null formatted amount
        // become "" instead of null.
        val detailObserver = Observer<ContractDetail> { detail ->
            mList[0].content = detail.crtUserName
            mList[1].content = detail.applyDeptName
            mList[2].content = detail.crtTime
            mList[3].content = detail.contractTitle
            mList[4].content = detail.contractNo ?: ""
            mList[5].content = detail.typeName
            mList[6].content = StringUtil.format2(detail.amount) ?: ""
            mList[7].content = detail.projectName
            mList[8].content = detail.firstParty
            mList[9].content = detail.secondParty
            mList[10].content = detail.thirdParty
            adapter.notifyDataSetChanged()
        }
        // LiveData delivers its latest value when the observer becomes active, so the rows fill as
        // soon as the activity has a detail.
        detailActivity.mDetail.observe(this, detailObserver)
    }

    // One Basic per entry of mNames, in the same order; the observer indexes into it from 0 to 10.
    val mList = arrayListOf<Basic>()
    val mNames = arrayOf("申请人", "申请部门", "申请日期", "合同名称", "合同编号", "合同类别", "合同金额(元)", "预算科目", "合同甲方", "合同乙方", "合同丙方")
}
