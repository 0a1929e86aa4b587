/*
 * Shows a two-tab pager of notice lists whose titles and pages depend on an integer type taken
 * from the launching intent: type 1 uses TITLES1, and any other value uses TITLES2. onCreate reads
 * the type, lets the base activity build the screen, then attaches an adapter that creates one
 * NoticeFragment per title and links the tab strip to the pager. When a tab is selected it gets a
 * custom 16sp text view, and when it is unselected that view is dropped again, so only the current
 * tab carries this styling.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_important_matters.*

class ImportantMattersActivity : ToolbarActivity() {
    // Defaults to 1 when the intent has no extra, and chooses both the tab title set and the
    // toolbar string.
    private var mType = 1

    override fun getContentView(): View
        = layoutInflater.inflate(R.layout.activity_important_matters, null)

    override fun getToolbarTitle(): String
        = getString(if (mType == 1) R.string.important_matters else R.string.check_done)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The type is read before super.onCreate so that the toolbar title, which depends on it,
        // reflects the extra if the base class asks for the title during its own onCreate.
        intent?.let {
            mType = it.getIntExtra(ImportantMattersActivity.TAG_TYPE, 1)
        }
        super.onCreate(savedInstanceState)
        view_pager.adapter = ImportantMattersActivity.Adapter(mType, supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        view_pager.offscreenPageLimit = 1
        view_pager.setCurrentItem(0, false)
        tab_layout.setupWithViewPager(view_pager)
        // The listener below is added after tab 0 is already selected, so that first tab is styled
        // here by hand.
        var tabView = LayoutInflater.from(this).inflate(R.layout.tab_item_text, null) as TextView
        tabView.run {
            textSize = 16f
            text = if (mType == 1) TITLES1[0] else TITLES2[0]
            setTextColor(ContextCompat.getColor(this@ImportantMattersActivity, R.color.buttonColorDefault2))
        }
        tab_layout.getTabAt(0)?.customView = tabView
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView = null
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView = (LayoutInflater.from(this@ImportantMattersActivity).inflate(R.layout.tab_item_text, null) as TextView).apply {
                    textSize = 16f
                    text = tab?.text
                    setTextColor(ContextCompat.getColor(this@ImportantMattersActivity, R.color.buttonColorDefault2))
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private class Adapter(val mType: Int, val supportFragmentManager: FragmentManager, behavior: Int) : FragmentPagerAdapter(supportFragmentManager, behavior) {
        private val mTags = hashMapOf<Int, String>()

        override fun getCount(): Int {
            return if (mType == 1) TITLES1.size else TITLES2.size
        }

        /**
         * Records the tag that the base adapter gave each fragment, so that getItem can look the
         * fragment up again.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            mTags[position] = fragment.tag!!
            return fragment
        }

        override fun getItem(position: Int): Fragment {
            var tag = mTags[position]
            // Reuses a fragment that the manager already holds under that tag; otherwise it builds
            // a new NoticeFragment and tells it its page index and the type.
            return supportFragmentManager.findFragmentByTag(tag) ?: NoticeFragment().apply {
                this.position = position
                this.mType = this@Adapter.mType
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (mType == 1) TITLES1[position] else TITLES2[position]
        }
    }

    companion object {
        const val TAG = "ImportantMattersActivity"
        const val TAG_TYPE = "TAG_TYPE"
        const val TAG_POSITION = "TAG_POSITION"
        val TITLES1 = arrayOf("重要公告", "重要文件")
        val TITLES2 = arrayOf("重要批示一览", "重点工作推进情况")
    }
}
