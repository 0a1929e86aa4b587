/*
 * Shows the contracts of one group as data-bound rows, and ContractListAdapter uses it as the
 * inner list of each group. A tap on a row calls onItemClick with that row's contract. The same
 * itemClickListener is shared with the outer list.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvivex.huamuoa.databinding.ListitemChildContractBinding
import com.norvivex.huamuoa.entity.Contract

class ContractChildAdapter(
    private val itemClickListener: OnItemClickListener<Contract>,
    val data: List<Contract>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ListitemChildContractBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        (holder as ViewHolder).run {
            // A new listener is made on each bind and captures this position's item. A recycled
            // holder therefore never reports the contract it showed before.
            bind(View.OnClickListener {
                itemClickListener.onItemClick(item)
            }, item)
            itemView.tag = item
        }
    }

    class ViewHolder(private val binding: ListitemChildContractBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(listener: View.OnClickListener, item: Contract) {
            binding.clickListener = listener
            binding.item = item
            // Pushes the listener and item into the views before drawing, not on the next frame.
            binding.executePendingBindings()
        }
    }
}
