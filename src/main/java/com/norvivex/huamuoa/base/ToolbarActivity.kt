/*
 * Wraps a subclass's content view in a shared toolbar layout that shows a custom title view
 * instead of the action bar's own title, plus a back arrow that finishes the activity. Subclasses
 * supply the content and the title; onCreate builds the layout once, and setToolbarTitle later
 * rewrites the same title view. Every pushActivity call puts the current title on the outgoing
 * intent so the next screen can read it.
 */
package com.norvivex.huamuoa.base

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.norvivex.huamuoa.R

@SuppressLint("Registered")
abstract class ToolbarActivity : BaseActivity() {
    protected abstract fun getContentView(): View
    protected abstract fun getToolbarTitle(): String?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The shared layout has to be set first, since the container, toolbar and title lookups
        // below only find views inside it.
        setContentView(R.layout.activity_toolbar)
        val container = findViewById<ViewGroup>(R.id.container)
        container.addView(getContentView())
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The built-in title is hidden so that only actionbar_title_tv shows text.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(NAVIGATION_BACK_ICON)

        val titleView = findViewById<TextView>(R.id.actionbar_title_tv)
        titleView.text = getToolbarTitle()
    }

    protected fun setToolbarTitle(title: String) {
        val titleView = findViewById<TextView>(R.id.actionbar_title_tv)
        titleView.text = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun pushActivity(intent: Intent, code: Int?) {
        if (code != null) {
            startActivityForResult(intent.putExtra(KEY_PREVIOUS_TOOLBAR_TITLE, getToolbarTitle()), code)
        } else {
            startActivity(intent.putExtra(KEY_PREVIOUS_TOOLBAR_TITLE, getToolbarTitle()))
        }
    }

    companion object {
        const val NAVIGATION_BACK_ICON = R.mipmap.ic_navigation_back
        const val KEY_PREVIOUS_TOOLBAR_TITLE = "__key:previous:toolbar_title__"
    }
}
