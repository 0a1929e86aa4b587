/*
 * Shows a caller-owned ArrayList of leaders, one data-bound row per entry. Each bind attaches a
 * click listener that hands that row's leader to itemClickListener. The adapter keeps the caller's
 * list by reference, so edits need an adapter notification to appear.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.databinding.ListitemLeaderBinding
import com.norvivex.huamuoa.entity.Leader

/**
 * Adapter for the list of leaders; a badge shows unconfirmed arrangements.
 */
class LeaderAdapter(
    private val dataList: ArrayList<Leader>,
    private val itemClickListener: OnItemClickListener<Leader>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reads the shared list's size on every call.
     */
    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemLeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        (holder as ViewHolder).bind(View.OnClickListener { itemClickListener.onItemClick(item) }, item)
        // Tags the row view with its leader.
        holder.itemView.tag = item
    }

    class ViewHolder(private val binding: ListitemLeaderBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(listener: View.OnClickListener, item: Leader) {
            binding.clickListener = listener
            binding.item = item
            // Applies the bindings immediately, so a recycled row shows the new leader before it
            // is drawn.
            binding.executePendingBindings()
        }
    }
}
