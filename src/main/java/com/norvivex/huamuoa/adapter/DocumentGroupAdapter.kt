/*
 * Shows one data-bound row per DocumentGroup, and each row hosts a nested RecyclerView of that
 * group's documents. The expanded state is stored in each group's isChecked, so it survives
 * recycling and rebinding. Tapping the title flips that flag and shows or hides the nested list.
 * Taps on nested documents reach the outer itemClickListener through ChildAdapter.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.databinding.ListitemChildDocumentBinding
import com.norvivex.huamuoa.databinding.ListitemDocumentGroupBinding
import com.norvivex.huamuoa.entity.Document
import com.norvivex.huamuoa.entity.DocumentGroup

/**
 * One row per DocumentGroup, holding a nested list of its documents; tapping the title folds it.
 */
class DocumentGroupAdapter(
    private val dataList: ArrayList<DocumentGroup>,
    private val itemClickListener: OnItemClickListener<Document>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemDocumentGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        (holder as ViewHolder).binding.run {
            this.item = item
            executePendingBindings()
            // Restores visibility from the item, because a recycled holder may still show another
            // group's state.
            childRecyclerView.visibility = if (item.isChecked) View.VISIBLE else View.GONE
            title.setOnClickListener {
                // Flips the flag on the bound group object itself, not on the holder, so the
                // choice outlives this view.
                item.isChecked = !item.isChecked
                childRecyclerView.visibility = if (item.isChecked) View.VISIBLE else View.GONE
            }
            // Each bind installs a new layout manager and a child adapter built from this group's
            // documents; when items is null, the nested list is empty.
            childRecyclerView.layoutManager = LinearLayoutManager(root.context)
            childRecyclerView.adapter = ChildAdapter(item.items ?: arrayListOf())
        }
        holder.itemView.tag = item
    }

    class ViewHolder(val binding: ListitemDocumentGroupBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Declared inner so its rows can reach the outer adapter's itemClickListener.
     */
    private inner class ChildAdapter(val data: List<Document>) : RecyclerView.Adapter<ChildViewHolder>() {

        override fun getItemCount() = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ChildViewHolder(ListitemChildDocumentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        /**
         * Each nested row passes its own document to the shared listener and is tagged with it.
         */
        override fun onBindViewHolder(holder: ChildViewHolder, position: Int) {
            val item = data[position]
            holder.binding.clickListener = View.OnClickListener { itemClickListener.onItemClick(item) }
            holder.binding.item = item
            holder.binding.executePendingBindings()
            holder.itemView.tag = item
        }
    }

    class ChildViewHolder(val binding: ListitemChildDocumentBinding) : RecyclerView.ViewHolder(binding.root)
}
