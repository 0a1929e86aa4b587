/*
 * Shows meetings from a PagedList, with one extra status row after them whenever networkState is
 * neither null nor LOADED. That row shows the state and carries the retry callback. Row kind is
 * chosen by position in getItemViewType. setNetworkState tells RecyclerView whether the row
 * appeared, disappeared or changed. Meetings are matched by id and compared by equality.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.databinding.ListitemMeetingBinding
import com.norvivex.huamuoa.db.NetworkState
import com.norvivex.huamuoa.db.NetworkStateItemViewHolder
import com.norvivex.huamuoa.entity.Meeting

/**
 * Paged list of meetings, with a trailing status row while loading or after a failure.
 */
class MeetingAdapter(
    private val itemClickListener: OnItemClickListener<Meeting>,
    private val retryCallback: () -> Unit
) : PagedListAdapter<Meeting, RecyclerView.ViewHolder>(DiffCallback()) {
    /**
     * Null or LOADED means no status row; any other value adds one.
     */
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View types are layout ids, as produced by getItemViewType.
        return if (viewType == R.layout.network_state_item) {
            NetworkStateItemViewHolder.create(parent, retryCallback)
        } else {
            ViewHolder(ListitemMeetingBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NetworkStateItemViewHolder) {
            holder.bindTo(networkState)
        } else {
            // placeholders (null) are left unbound
            getItem(position)?.let { item ->
                (holder as ViewHolder).bind(View.OnClickListener { itemClickListener.onItemClick(item) }, item)
                // Tags the row's view with its meeting so it can be read back from the view.
                holder.itemView.tag = item
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The status row is always last, so 10 meetings in a loading state give 11 rows with the
        // status row at position 10.
        return if (hasExtraRow() && position == itemCount - 1) R.layout.network_state_item else R.layout.listitem_meeting
    }

    override fun getItemCount() = super.getItemCount() + if (hasExtraRow()) 1 else 0

    private fun hasExtraRow() = networkState != null && networkState != NetworkState.LOADED

    /**
     * Compares whether the row existed before and after the change. Its index is
     * super.getItemCount(), one past the paged items. With 10 meetings, a failed-to-LOADED change
     * removes position 10, a LOADED-to-failed change inserts it, and a change between two
     * non-LOADED states rebinds position 10.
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

    class ViewHolder(private val binding: ListitemMeetingBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(listener: View.OnClickListener, item: Meeting) {
            binding.clickListener = listener
            binding.item = item
            binding.executePendingBindings()
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<Meeting>() {
        /**
         * Meetings with the same id are the same item; equal objects need no rebind.
         */
        override fun areItemsTheSame(oldItem: Meeting, newItem: Meeting) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Meeting, newItem: Meeting) = oldItem == newItem
    }
}
