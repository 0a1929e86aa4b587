/*
 * Shows departments from a PagedList and appends one status row after them while networkState is
 * neither null nor LOADED; that row renders the state and carries the retry callback.
 * getItemViewType picks the row kind by position, and onCreateViewHolder builds the matching
 * holder. setNetworkState keeps RecyclerView's count in step by notifying an insertion, removal or
 * change of that last row. Departments are diffed by departmentId, and their contents by equality.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.databinding.ListitemDepartmentBinding
import com.norvivex.huamuoa.db.NetworkState
import com.norvivex.huamuoa.db.NetworkStateItemViewHolder
import com.norvivex.huamuoa.entity.Department

/**
 * Paged list of departments, with a trailing status row while loading or after a failure.
 */
class DepartmentAdapter(
    private val itemClickListener: OnItemClickListener<Department>,
    private val retryCallback: () -> Unit
) : PagedListAdapter<Department, RecyclerView.ViewHolder>(DiffCallback()) {
    /**
     * Null or LOADED means no status row; any other state adds one.
     */
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are layout ids, as returned by getItemViewType.
        return if (viewType == R.layout.network_state_item) {
            NetworkStateItemViewHolder.create(parent, retryCallback)
        } else {
            ViewHolder(ListitemDepartmentBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NetworkStateItemViewHolder) {
            holder.bindTo(networkState)
        } else {
            // placeholders (null) are left unbound
            getItem(position)?.let { item ->
                (holder as ViewHolder).bind(View.OnClickListener { itemClickListener.onItemClick(item) }, item)
                // Tags the row's view with its department so it can be read back from the view.
                holder.itemView.tag = item
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 20 departments and a failed state, itemCount is 21 and position 20 is the status
        // row.
        return if (hasExtraRow() && position == itemCount - 1) R.layout.network_state_item else R.layout.listitem_department
    }

    override fun getItemCount() = super.getItemCount() + if (hasExtraRow()) 1 else 0

    private fun hasExtraRow() = networkState != null && networkState != NetworkState.LOADED

    /**
     * Compares whether the row existed before and after the change. The row sits at
     * super.getItemCount(), just past the paged items. With 20 items, going from LOADING to LOADED
     * removes position 20, going from LOADED to LOADING inserts it, and a change between two
     * row-showing states rebinds position 20 in place.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = networkState
        val hadExtraRow = hasExtraRow()
        networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) notifyItemRemoved(super.getItemCount()) else notifyItemInserted(super.getItemCount())
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    class ViewHolder(private val binding: ListitemDepartmentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(listener: View.OnClickListener, item: Department) {
            binding.clickListener = listener
            binding.item = item
            binding.executePendingBindings()
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<Department>() {
        /**
         * The same departmentId means the same department; equal objects count as unchanged.
         */
        override fun areItemsTheSame(oldItem: Department, newItem: Department) = oldItem.departmentId == newItem.departmentId

        override fun areContentsTheSame(oldItem: Department, newItem: Department) = oldItem == newItem
    }
}
