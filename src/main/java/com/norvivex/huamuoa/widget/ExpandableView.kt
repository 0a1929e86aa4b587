/*
 * A collapsible title-and-body block: a CheckBox acts as the title and toggles the body TextView,
 * and setText or appendText fill the body.
 */
package com.norvivex.huamuoa.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import com.norvivex.huamuoa.R

class ExpandableView(context: Context) : FrameLayout(context, null) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_expandable_view, this, true)

        // Checked means collapsed: the body is GONE and the title loses its background. Unchecked
        // shows the body and puts the bottom-line drawable back under the title.
        findViewById<CheckBox>(R.id.title_ck).setOnCheckedChangeListener { buttonView, isChecked ->
            val titleView = findViewById<View>(R.id.title_ck)
            val textView = findViewById<View>(R.id.text_tv)
            val visibility = if (isChecked) {
                // Resource id 0 clears the background.
                titleView.setBackgroundResource(0)
                View.GONE
            } else {
                titleView.setBackgroundResource(R.drawable.bottom_line_light_gray2)
                View.VISIBLE
            }
            textView.visibility = visibility
        }
    }

    fun setTitle(title: String) {
        val titleView = findViewById<TextView>(R.id.title_ck)
        titleView.text = title
    }

    fun setText(text: String) {
        val textView = findViewById<TextView>(R.id.text_tv)
        textView.text = text
    }

    fun appendText(text: String) {
        val textView = findViewById<TextView>(R.id.text_tv)
        // Adds to the existing body text instead of replacing it, so repeated calls accumulate.
        textView.append(text)
    }

}
