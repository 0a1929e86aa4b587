/*
 * Binds a NetworkState to a row with a progress bar, an error text and a retry button, where the
 * button calls the callback given at creation.
 */
package com.norvivex.huamuoa.db

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvivex.huamuoa.R

/**
 * List row showing the loading state, the error message and a retry button.
 */
class NetworkStateItemViewHolder(view: View, retryCallback: () -> Unit) : RecyclerView.ViewHolder(view) {
    private val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
    private val errorMsg = view.findViewById<TextView>(R.id.error_msg)
    private val retry = view.findViewById<Button>(R.id.retry_button)

    init {
        retry.setOnClickListener { retryCallback() }
    }

    fun bindTo(networkState: NetworkState?) {
        // A null state hides all three views, because each check is false and the message is null.
        progressBar.visibility = toVisibility(networkState?.status == Status.RUNNING)
        retry.visibility = toVisibility(networkState?.status == Status.FAILED)
        errorMsg.visibility = toVisibility(networkState?.msg != null)
        errorMsg.text = networkState?.msg
    }

    companion object {
        fun create(parent: ViewGroup, retryCallback: () -> Unit): NetworkStateItemViewHolder {
            // The view is inflated against parent without being attached, which leaves the
            // RecyclerView to add the row.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.network_state_item, parent, false)
            return NetworkStateItemViewHolder(view, retryCallback)
        }

        /**
         * GONE rather than INVISIBLE, so hidden views take no space.
         */
        private fun toVisibility(visible: Boolean) = if (visible) View.VISIBLE else View.GONE
    }
}
