/*
 * Shows the attachments of the contract held by the hosting ContractDetailActivity. newInstance
 * stores the contract id in the arguments. When the view is created, the fragment observes the
 * activity's mDetail for the view's lifetime and builds a new adapter on every emission, with this
 * fragment as click listener.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.AttachmentAdapter
import com.norvivex.huamuoa.entity.ContractDetail

/** The contract detail's attachment tab: one row per file type with its files. */
class AttachmentFragment : FileOpenFragment("http://oa-server.example:1081") {

    companion object {
        /**
         * Puts the id under ContractDetailActivity.ARG_CONTRACT_ID in a fresh Bundle.
         */
        fun newInstance(contractId: String) = AttachmentFragment().apply {
            arguments = Bundle().apply { putString(ContractDetailActivity.ARG_CONTRACT_ID, contractId) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_attachment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context)

        (activity as ContractDetailActivity).mDetail.observe(viewLifecycleOwner, Observer<ContractDetail> { detail ->
            val list = detail.appendixs.orEmpty().groupBy { it.type }.values
                .mapTo(ArrayList()) { group(it[0].typeName, it) }
            // Every emission replaces the adapter. The list above starts empty when appendixs is
            // null and has one entry per type, in first-seen order, titled with the typeName of
            // that group's first item. Example: attachments typed A, B, A give two entries, A with
            // the first and third files and B with the second.
            recyclerView.adapter = AttachmentAdapter(list).also { it.clickListener = this }
        })
    }
}
