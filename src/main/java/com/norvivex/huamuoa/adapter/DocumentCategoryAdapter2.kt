/*
 * Shows a caller-owned ArrayList of document categories, one data-bound overview row per entry.
 * Each bind attaches a click listener that hands that row's category to itemClickListener. The
 * list is kept by reference, not copied.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.databinding.ListitemDocumentOverviewBinding
import com.norvivex.huamuoa.entity.DocumentCategory

/**
 * One row per document category: its business type and count.
 */
class DocumentCategoryAdapter2(
    private val dataList: ArrayList<DocumentCategory>,
    private val itemClickListener: OnItemClickListener<DocumentCategory>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reads the shared list's size on every call, so edits show only after the adapter is
     * notified.
     */
    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemDocumentOverviewBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        (holder as ViewHolder).bind(View.OnClickListener { itemClickListener.onItemClick(item) }, item)
        // Tags the row view with its category.
        holder.itemView.tag = item
    }

    class ViewHolder(private val binding: ListitemDocumentOverviewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(listener: View.OnClickListener, item: DocumentCategory) {
            binding.clickListener = listener
            binding.item = item
            // Pushes the listener and item into the views at once, so a recycled row is up to date
            // before it is drawn.
            binding.executePendingBindings()
        }
    }
}
