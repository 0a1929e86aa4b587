package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.BaseFragment
import com.norvivex.huamuoa.entity.ContractDetail
import com.norvivex.huamuoa.widget.ExpandableView

/** The contract detail's opinion tab: the audit comments, one section per group. */
class FeedbackFragment : BaseFragment() {

    companion object {
        fun newInstance(contractId: String) = FeedbackFragment().apply {
            arguments = Bundle().apply { putString(ContractDetailActivity.ARG_CONTRACT_ID, contractId) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feedback, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val feedbackLy = view.findViewById<LinearLayout>(R.id.feedback_ly)

        (activity as ContractDetailActivity).mDetail.observe(viewLifecycleOwner, Observer<ContractDetail> { detail ->
            feedbackLy.removeAllViews()
            detail.auditComments?.groupBy { it.grpName }?.forEach { (grpName, comments) ->
                val expandableView = ExpandableView(view.context)
                expandableView.setTitle(grpName)
                expandableView.setText(comments.joinToString("\n") {
                    "${it.message}\n(${it.auditUserName}：${it.auditTime})"
                })

                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                if (feedbackLy.childCount > 0)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.activity_vertical_margin)
                feedbackLy.addView(expandableView, layoutParams)
            }
        })
    }
}
