/*
 * Builds a role-dependent grid of shortcut tiles for the control panel, each opening another
 * screen when tapped. When the view is created, the fragment observes the stored user's database
 * row. Each time that row arrives, it trims two parallel fields, the label list and the image
 * list, according to the user's role ids. It then inflates one tile per remaining label into the
 * flexbox. A tile's click handler picks its destination by matching the label text, so labels in
 * the lists and in the when branches must agree exactly.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarFragment
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.ScreenUtils
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.UiUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.flexbox.FlexboxLayout

import org.greenrobot.eventbus.EventBus

class ControlPanelFragment : ToolbarFragment() {
    /**
     * Inflates with no parent, so the toolbar base class decides where this content view is
     * attached.
     */
    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.fragment_control_panel, null)
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.control_panel)
    }

    /**
     * Parallel to itemImageList: the label at index n is drawn with the image at index n, so every
     * edit must change both lists at the same position.
     */
    var itemList = arrayListOf("公文", "合同审批", "重要事项", "督查督办", "一周安排", "会议室", "通讯录")
    var itemImageList = arrayListOf(
        R.mipmap.bg_document,
        R.mipmap.contract_approval,
        R.mipmap.import_matter,
        R.mipmap.duchaduban,
        R.mipmap.bg_arrangement,
        R.mipmap.bg_meeting,
        R.mipmap.bg_contact
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        context?.apply {
            // The return leaves onViewCreated itself, not just the apply block, so with no
            // positive stored user id neither the observer nor super.onViewCreated runs.
            if (SpManager.getUserId(this) <= 0) {
                return
            }
            setUIAppearance()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setUIAppearance() {
        // Observed for the life of this view, which a tab switch destroys and creates again.
        // onChanged runs again whenever the user row changes, and each run rebuilds the whole panel.
        activity?.let { activity ->
            AppDatabase.getInstance(activity).userDao()
                .findOne(SpManager.getUserId(activity))
                .observe(viewLifecycleOwner, object : Observer<User> {
                    // A null user, such as a missing row, leaves whatever tiles were built before
                    // untouched.
                    override fun onChanged(user: User?) {
                        user ?: return
                        // Role ids are compared as strings against the toString of each User role
                        // constant.
                        val roleIdList = user.roleIdList
                        // Restrict the panel items according to the user's roles
                        if (roleIdList.contains(User.ROLE_MEETING_MANAGER.toString()) || roleIdList.contains(
                                User.ROLE_CLEAN_AUNT.toString()
                            )
                        ) {
                            // Both fields are reassigned on the fragment, so the shortened lists
                            // stay in place for later runs of onChanged on this instance.
                            itemList = arrayListOf("一周安排", "会议室")
                            itemImageList = arrayListOf(
                                R.mipmap.bg_arrangement,
                                R.mipmap.bg_meeting
                            )
                        } else if (
                            !roleIdList.contains(User.ROLE_SECRETARY.toString()) &&
                            !roleIdList.contains(User.ROLE_PROPOSED.toString()) &&
                            !roleIdList.contains(User.ROLE_MAIN_LEADER.toString()) &&
                            !roleIdList.contains(User.ROLE_BRANCH_LEADER.toString()) &&
                            !roleIdList.contains(User.ROLE_DIRECTOR_OF_GENERAL_OFFICE.toString()) &&
                            !roleIdList.contains(User.ROLE_STREET_DIRECTOR.toString()) &&
                            !roleIdList.contains(User.ROLE_SYSTEM_ADMINISTRATOR.toString())
                        ) {
                            // For a user with none of the listed roles, "公文" sits at index 0 of
                            // the default lists. Removing index 0 from both lists leaves six
                            // labels starting at "合同审批" and six images starting at
                            // contract_approval, still aligned. Neither branch ever adds items
                            // back.
                            if (itemList.contains("公文")) {
                                val index = itemList.indexOf("公文")
                                itemImageList.removeAt(index)
                                itemList.remove("公文")
                            }
                        }
                        // Clearing first keeps a repeated onChanged from stacking a second set of
                        // tiles after the first.
                        activity.findViewById<FlexboxLayout>(R.id.itemFlexboxLayout)
                            .removeAllViews()
                        // Counts tiles in step with the loop so that itemImageList[i] matches the
                        // current label.
                        var i = 0
                        for (itemName in itemList) {
                            val view =
                                LayoutInflater.from(context).inflate(R.layout.item_panel_layout, null)
                            val itemLayout: FrameLayout =
                                view.findViewById(R.id.itemLayout)
                            val nameBtn: SimpleDraweeView = view.findViewById(R.id.name_btn)
                            val nameText: TextView = view.findViewById(R.id.nameText)
                            activity.findViewById<FlexboxLayout>(R.id.itemFlexboxLayout).addView(view)

                            // Throws if itemImageList is shorter than itemList, which is why both
                            // lists are edited together.
                            nameBtn.setBackgroundResource(itemImageList[i])
                            nameText.text = itemName

                            val linearLP = itemLayout.layoutParams as LinearLayout.LayoutParams
                            // Each tile gets half of what is left after 60dp is taken from the
                            // screen width. For example, a 1080px-wide screen at density 3 loses
                            // 180px, giving (1080 - 180) / 2 = 450px per tile.
                            linearLP.width =
                                (ScreenUtils.getScreenWidth(requireContext()) - UiUtil.dpToPx(
                                    requireContext(),
                                    60F
                                )
                                    .toInt()) / 2
                            itemLayout.layoutParams = linearLP

                            // itemName and roleIdList are captured from this run of onChanged, so
                            // a tap uses the roles that were current when the tile was built.
                            itemLayout.setOnClickListener {
                                when (itemName) {
                                    "公文" -> {
                                        // Blocks the documents screen with a toast when the user's
                                        // roles include the meeting-manager id.
                                        if (roleIdList.contains(User.ROLE_MEETING_MANAGER.toString())) {
                                            UiUtil.printToast(activity, "当前用户无权限操作")
                                            return@setOnClickListener
                                        }
                                        context?.let { context ->
                                            pushActivity(
                                                Intent(
                                                    context,
                                                    DocumentPanelActivity::class.java
                                                )
                                            )
                                        }
                                    }
                                    "合同审批" -> {
                                        context?.let { context ->
                                            pushActivity(
                                                Intent(
                                                    context,
                                                    ContractPanelActivity::class.java
                                                )
                                            )
                                        }
                                    }
                                    "重要事项" -> {
                                        // This tile and "督查督办" open the same activity and differ
                                        // only in the TAG_TYPE extra, 1 here and 2 there.
                                        context?.let { context ->
                                            pushActivity(
                                                Intent(
                                                    context,
                                                    ImportantMattersActivity::class.java
                                                ).putExtra(ImportantMattersActivity.TAG_TYPE, 1)
                                            )
                                        }
                                    }
                                    "督查督办" -> {
                                        context?.let { context ->
                                            pushActivity(
                                                Intent(
                                                    context,
                                                    ImportantMattersActivity::class.java
                                                ).putExtra(ImportantMattersActivity.TAG_TYPE, 2)
                                            )
                                        }
                                    }
                                    "一周安排" -> {
                                        context?.let { context ->
                                            pushActivity(
                                                Intent(
                                                    context,
                                                    LeaderListActivity::class.java
                                                )
                                            )
                                        }
                                    }
                                    "会议室" -> {
                                        context?.let { context ->
                                            pushActivity(
                                                Intent(
                                                    context,
                                                    MeetingListListActivity::class.java
                                                )
                                            )
                                        }
                                    }
                                    "通讯录" -> {
                                        // Instead of starting an activity, this posts a
                                        // SwitchFragmentInfo carrying 0 on the default EventBus.
                                        // What happens next depends on whichever subscriber is
                                        // registered for that event.
                                        EventBus.getDefault().post(MainActivity.SwitchFragmentInfo(0))
                                    }
                                }
                            }
                            // A label that matches no when branch still gets a tile and still
                            // advances i, but tapping it does nothing.
                            i++
                        }
                    }
                })
        }
    }
}
