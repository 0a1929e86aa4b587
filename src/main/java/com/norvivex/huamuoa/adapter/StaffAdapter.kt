/*
 * Feeds a paged list of Staff into a RecyclerView. Whenever a network state other than LOADED is
 * set, it appends one extra row that binds that state and is handed retryCallback. Each view type
 * is a layout resource id: getItemViewType picks it and onCreateViewHolder builds the matching
 * holder. setNetworkState must be called on every state change so the extra row is inserted,
 * removed or redrawn to match.
 */
package com.norvivex.huamuoa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.databinding.ListitemStaffBinding
import com.norvivex.huamuoa.db.NetworkState
import com.norvivex.huamuoa.db.NetworkStateItemViewHolder
import com.norvivex.huamuoa.entity.Staff

/**
 * Adapter for the list of staff.
 */
class StaffAdapter(
    private val itemClickListener: OnItemClickListener<Staff>,
    private val retryCallback: () -> Unit
) : PagedListAdapter<Staff, RecyclerView.ViewHolder>(StaffDiffCallback()) {
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.listitem_staff -> {
                val binding = ListitemStaffBinding
                    .inflate(LayoutInflater.from(parent.context), parent, false)
                ViewHolder(binding)
            }
            R.layout.network_state_item -> {
                NetworkStateItemViewHolder.create(parent, retryCallback)
            }
            else -> {
                throw IllegalArgumentException("unknown view type $viewType")
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The last position may be the network row, which lies beyond the paged list, so positions
        // past super.getItemCount() give null instead of calling getItem. getItem can also return
        // null for a placeholder, and that row is then left unbound.
        val staff = if (position < super.getItemCount()) getItem(position) else null
        when (getItemViewType(position)) {
            R.layout.listitem_staff -> {
                if (staff != null) {
                    (holder as ViewHolder).bind(
                        View.OnClickListener { itemClickListener.onItemClick(staff) },
                        staff
                    )
                    holder.itemView.tag = staff
                }
            }
            R.layout.network_state_item -> {
                (holder as NetworkStateItemViewHolder).bindTo(networkState)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 20 loaded staff and a non-LOADED state, itemCount is 21, so position 20 is
        // the network row.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.network_state_item
        } else {
            R.layout.listitem_staff
        }
    }


    override fun getItemCount() = super.getItemCount() + if (hasExtraRow()) 1 else 0

    private fun hasExtraRow(): Boolean {
        // A null state and LOADED both mean there is no extra row.
        return networkState != null && networkState != NetworkState.LOADED
    }


    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val hadExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        // When the row's presence changes, it is added or removed at super.getItemCount(), the
        // index just past the last staff item. When it stays, it is redrawn only if the new state
        // differs from the previous one.
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    class ViewHolder(private val binding: ListitemStaffBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(listener: View.OnClickListener, item: Staff) {
            binding.clickListener = listener
            binding.item = item
            binding.executePendingBindings()
        }
    }

    private class StaffDiffCallback : DiffUtil.ItemCallback<Staff>() {
        override fun areItemsTheSame(oldItem: Staff, newItem: Staff): Boolean {
            return oldItem.departmentName == newItem.departmentName
        }

        override fun areContentsTheSame(oldItem: Staff, newItem: Staff): Boolean {
            // Contents are compared with Staff.equals, so a matched row is rebound only when
            // equals reports a difference.
            return oldItem.equals(newItem)
        }

    }
}
