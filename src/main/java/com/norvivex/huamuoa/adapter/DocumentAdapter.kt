/*
 * Shows a caller-owned ArrayList of documents, one data-bound row per entry. Each bind gives the
 * row a click listener that passes that row's document to itemClickListener. The list is held by
 * reference, so edits to it appear only after the adapter is notified.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.databinding.ListitemDocumentBinding
import com.norvivex.huamuoa.entity.Document

/**
 * Adapter for a list of documents.
 */
class DocumentAdapter(
    private val dataList: ArrayList<Document>,
    private val itemClickListener: OnItemClickListener<Document>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reads the shared list's size on every call.
     */
    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemDocumentBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        (holder as ViewHolder).bind(View.OnClickListener { itemClickListener.onItemClick(item) }, item)
        // Tags the row view with its document so it can be read back from the view.
        holder.itemView.tag = item
    }

    class ViewHolder(private val binding: ListitemDocumentBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(listener: View.OnClickListener, item: Document) {
            binding.clickListener = listener
            binding.item = item
            // Applies the new values now rather than on the next frame, so a recycled row does not
            // briefly show its previous document.
            binding.executePendingBindings()
        }
    }
}
