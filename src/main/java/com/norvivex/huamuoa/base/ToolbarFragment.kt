/*
 * Fragment counterpart of the toolbar activity: onCreateView inflates a toolbar layout, places the
 * subclass's content view in its container and fills the toolbar text from getToolbarTitle.
 * pushActivity attaches that title under the activity's previous-title key.
 */
package com.norvivex.huamuoa.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norvivex.huamuoa.R

abstract class ToolbarFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_toolbar, container, false)
        val containerView = view.findViewById<ViewGroup>(R.id.container)
        // addView rejects a view that already has a parent, so getContentView must return one not
        // yet attached.
        containerView.addView(getContentView())
        val titleView = view.findViewById<TextView>(R.id.toolbar_content_tv)
        titleView.text = getToolbarTitle()
        return view
    }

    protected abstract fun getContentView(): View
    protected abstract fun getToolbarTitle(): String

    public override fun pushActivity(intent: Intent) {
        startActivity(intent.putExtra(ToolbarActivity.KEY_PREVIOUS_TOOLBAR_TITLE, getToolbarTitle()))
    }
}
