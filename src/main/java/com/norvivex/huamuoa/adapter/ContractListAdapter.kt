/*
 * Shows ContractGroup rows, each with a title and a nested list of the group's contracts. Tapping
 * the title flips the group's isChecked flag and shows or hides the nested list. Each bind gives
 * the nested list a new ContractChildAdapter. All nested lists pass contract taps to the one
 * itemClickListener given here.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.databinding.ListitemContractBinding
import com.norvivex.huamuoa.entity.Contract
import com.norvivex.huamuoa.entity.ContractGroup

class ContractListAdapter(
    private val itemClickListener: OnItemClickListener<Contract>,
    val data: List<ContractGroup>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemContractBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        (holder as ViewHolder).run {
            bind(item)
            itemView.tag = item
            titleTv.setOnClickListener {
                // The open state lives on the group item, not the holder. For example, isChecked
                // false becomes true and the list is set to VISIBLE.
                item.isChecked = !item.isChecked
                if (!item.isChecked) {
                    childRecyclerView.visibility = View.GONE
                } else {
                    childRecyclerView.visibility = View.VISIBLE
                }
            }

            itemView.context.run {
                // Created only on a holder's first bind, and kept on later rebinds.
                childRecyclerView.layoutManager = childRecyclerView.layoutManager ?: LinearLayoutManager(this)

                DividerItemDecoration(this, LinearLayoutManager.VERTICAL).apply {
                    setDrawable(ContextCompat.getDrawable(this@run, R.drawable.simple_recycler_divider)!!)
                }.run { if (childRecyclerView.itemDecorationCount == 0) childRecyclerView.addItemDecoration(this) }

                // A group with null items gets a null adapter, so the nested list drops the
                // contracts of the group it showed before.
                childRecyclerView.adapter = item.items?.let { ContractChildAdapter(itemClickListener, it) }
            }
        }
    }

    class ViewHolder(private val binding: ListitemContractBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleTv = binding.root.findViewById<TextView>(R.id.title)
        val childRecyclerView = binding.root.findViewById<RecyclerView>(R.id.childRecyclerView)

        fun bind(item: ContractGroup) {
            binding.item = item
            binding.executePendingBindings()
        }
    }
}
