/*
 * Shows a list of Matters rows through data binding: each row's binding receives its item, the row
 * view is tagged with that item, and taps go to the given listener. The adapter reads the public
 * data list directly, so whoever changes that list must notify the adapter afterwards.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvivex.huamuoa.databinding.ListitemNoticeBinding
import com.norvivex.huamuoa.entity.Matters

class NoticeListAdapter(
    private val itemClickListener: OnItemClickListener<Matters>, val data: MutableList<Matters>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ListitemNoticeBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * The cast holds because onCreateViewHolder only ever builds this ViewHolder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        (holder as ViewHolder).bind(item)
        holder.itemView.tag = item
        holder.itemView.setOnClickListener { itemClickListener.onItemClick(item) }
    }

    class ViewHolder(private val binding: ListitemNoticeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Matters) {
            binding.item = item
            binding.executePendingBindings()
        }
    }
}
