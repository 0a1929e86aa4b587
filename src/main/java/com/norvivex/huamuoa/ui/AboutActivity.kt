/*
 * About screen built on ToolbarActivity: it supplies the inflated layout and toolbar title through
 * overrides, then fills in the version text after super.onCreate so the view lookup finds it.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity

class AboutActivity : ToolbarActivity() {
    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_about, null)
    }

    override fun getToolbarTitle() = getString(R.string.about)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.version_tv).text = "Copyright@2021 Version 1.2(Build 1)"
    }
}
