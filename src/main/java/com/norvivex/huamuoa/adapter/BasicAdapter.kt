/*
 * Shows a list of Basic items, one data-bound row each. Items are only displayed and no clicks are
 * handled. The list is read by index, so changes to it from outside need a notify call before the
 * rows change.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.databinding.ListitemBasicBinding
import com.norvivex.huamuoa.entity.Basic

class BasicAdapter(private var dataList: ArrayList<Basic>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemBasicBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        (holder as ViewHolder).run {
            bind(item)
            // The row view carries its item, so code holding only the view can get the item back.
            itemView.tag = item
        }
    }

    class ViewHolder(private val binding: ListitemBasicBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: Basic) {
            binding.item = item
            // Applies the new item at once, so a recycled row does not show the old item for a
            // frame.
            binding.executePendingBindings()
        }
    }
}
