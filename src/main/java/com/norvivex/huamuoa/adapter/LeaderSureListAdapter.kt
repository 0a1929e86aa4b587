/*
 * Shows a caller-owned ArrayList of LeaderUnSure entries, one data-bound row each, and passes the
 * tapped entry to itemClickListener. Unlike the sibling adapters, the constructor takes the
 * listener first and the list second. The list is kept by reference.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.databinding.ListitemLeaderSureBinding
import com.norvivex.huamuoa.entity.LeaderUnSure

/**
 * Adapter for the weekly arrangements waiting for confirmation.
 */
class LeaderSureListAdapter(
    private val itemClickListener: OnItemClickListener<LeaderUnSure>,
    private val dataList: ArrayList<LeaderUnSure>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reads the shared list's size on every call, so edits show only after the adapter is
     * notified.
     */
    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemLeaderSureBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        (holder as ViewHolder).bind(View.OnClickListener { itemClickListener.onItemClick(item) }, item)
        // Tags the row view with its entry.
        holder.itemView.tag = item
    }

    class ViewHolder(private val binding: ListitemLeaderSureBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(listener: View.OnClickListener, item: LeaderUnSure) {
            binding.clickListener = listener
            binding.item = item
            // Applies the bindings immediately, so a recycled row is current before it is drawn.
            binding.executePendingBindings()
        }
    }
}
