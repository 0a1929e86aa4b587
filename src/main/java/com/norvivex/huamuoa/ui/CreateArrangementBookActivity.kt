/*
 * Runs a form for adding a weekly arrangement, or for confirming an existing one passed in through
 * the intent, and submits it to the server. onCreate reads the extras, and setUIAppearance fills
 * the form and wires the click handlers. Those handlers open the time and participant pickers,
 * which write their results back into the views. On save, checkParams validates the view contents
 * and requestSave sends them together with the stored participant ids. The time text views always
 * hold the mSdf pattern, so later code can parse them back into dates.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.LeaderService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.Leader
import com.norvivex.huamuoa.entity.LeaderUnSure
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.google.gson.JsonElement
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CreateArrangementBookActivity : ToolbarActivity() {

    /**
     * Null means no participants have been picked in this session; an empty list means the picker
     * returned none. getAssigneesIdStr treats these two cases differently.
     */
    private var mDeliversList: ArrayList<Leader>? = null
    private lateinit var mLeaderId: String
    /**
     * Non-null switches the screen into confirm mode: different title, button text, success toast
     * and participant check.
     */
    private var mLeaderItem: LeaderUnSure? = null
    /**
     * The same pattern is used for display, for parsing the time views and in
     * showChooseTimeDialog, so a picked time always parses back.
     */
    private val mSdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_create_arrangement_book, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so both fields are set before any base-class
        // code runs.
        intent?.let {
            mLeaderId = it.getStringExtra(ARG_LEADER_ID) ?: ""
            mLeaderItem = it.getSerializableExtra(ARG_LEADER_ITEM) as LeaderUnSure?
        }
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setUIAppearance()
    }

    private fun setUIAppearance() {
        // Both calendars are captured by the time-row click listeners below. They supply the
        // dialog default whenever the matching text view is empty.
        val startCalendar = Calendar.getInstance(Locale.CHINA)
        val endCalendar = Calendar.getInstance(Locale.CHINA)
        mLeaderItem.let {
            if (it == null) {
                setToolbarTitle(getString(R.string.weekly_arrangement_add))
                findViewById<Button>(R.id.save_btn).text = "保存"

                // New items default to the next whole hour, lasting one hour. For example, 09:40
                // gives a start of 10:00 and an end of 11:00. Seconds stay in the calendar, but
                // the format drops them.
                startCalendar.add(Calendar.HOUR_OF_DAY, 1)
                startCalendar.set(Calendar.MINUTE, 0)
                findViewById<TextView>(R.id.start_time_tv).text = mSdf.format(startCalendar.time)

                endCalendar.add(Calendar.HOUR_OF_DAY, 2)
                endCalendar.set(Calendar.MINUTE, 0)
                findViewById<TextView>(R.id.end_time_tv).text = mSdf.format(endCalendar.time)
            } else {
                // An existing item is being confirmed: prefill the form with its values
                setToolbarTitle("一周安排确认")
                findViewById<Button>(R.id.save_btn).text = "确认"
                mLeaderItem?.let {
                    findViewById<EditText>(R.id.subject_et).setText(it.topical)
                    // The stored address carries a label prefix that is removed for editing. An
                    // address without that prefix is shown unchanged.
                    findViewById<EditText>(R.id.address_et).setText(it.address.removePrefix("地点："))
                    findViewById<TextView>(R.id.start_time_tv).text = it.startTime
                    findViewById<TextView>(R.id.end_time_tv).text = it.endTime
                    findViewById<TextView>(R.id.person_tv).text = it.participantNames
                    findViewById<Switch>(R.id.publish_sh).isChecked = it.isPublic
                }

            }
        }

        findViewById<RelativeLayout>(R.id.start_time_ly).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.start_time_tv).text)) {
                showChooseTimeDialog(findViewById(R.id.start_time_tv), startCalendar.time)
            } else {
                // The dialog opens at the time already shown, parsed with mSdf.
                showChooseTimeDialog(findViewById(R.id.start_time_tv), mSdf.parse(findViewById<TextView>(R.id.start_time_tv).text.toString()))
            }
        }

        findViewById<RelativeLayout>(R.id.end_time_ly).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<TextView>(R.id.end_time_tv).text)) {
                showChooseTimeDialog(findViewById(R.id.end_time_tv), endCalendar.time)
            } else {
                showChooseTimeDialog(findViewById(R.id.end_time_tv), mSdf.parse(findViewById<TextView>(R.id.end_time_tv).text.toString()))
            }
        }

        findViewById<Button>(R.id.save_btn).setOnClickListener {
            if (checkParams()) {
                requestSave()
            }
        }

        findViewById<TextView>(R.id.person_tv).setOnClickListener {
            showChooseDeliversDialog()
        }
    }

    private fun showChooseDeliversDialog() {
        mLeaderItem?.let {
            // In confirm mode, the first opening seeds the selection with Leader objects that
            // carry only the ids from the comma-separated participantIds. Later openings reuse
            // whatever the dialog last returned.
            val ids = it.participantIds.split(',')
            if (mDeliversList == null) {
                mDeliversList = ArrayList()
                for (id in ids) {
                    val leader = Leader()
                    leader.id = id
                    mDeliversList?.add(leader)
                }
            }
        }

        val chooseDeliversDialog = ChooseDeliversDialog.newInstance(
                getString(R.string.please_choose_join_person),
                mDeliversList
        )
        chooseDeliversDialog.setOnItemChosenListener(object : ChooseDeliversDialog.OnItemChosenListener {
            override fun onItemChosen(chosenItems: ArrayList<Leader>) {
                mDeliversList = chosenItems
                val assigneesName = ArrayList<String>()
                for (leader in chosenItems) {
                    assigneesName.add(leader.name)
                }
                // Joins the names through the list's toString. For example, "[Li, Wang]" becomes
                // "Li,Wang".
                findViewById<TextView>(R.id.person_tv).text = assigneesName.toString().replace("[", "").replace("]", "").replace(" ", "")
            }
        })
        chooseDeliversDialog.show(supportFragmentManager, "")
    }

    private fun getAssigneesIdStr(): String {
        mDeliversList.let {
            if (it == null || it.isEmpty()) {
                // No selection yet falls back to the original item's participant ids, or "" for a
                // new item. An explicitly empty selection gives "".
                return if (it == null) mLeaderItem?.participantIds ?: "" else ""
            } else {
                val ids = ArrayList<String>()
                val length = it.size
                for (i in 0 until length) {
                    ids.add(it[i].id)
                }
                // Ids 3 and 7 give "[3, 7]", which becomes "3,7".
                return ids.toString().replace("[", "").replace("]", "").replace(" ", "")
            }
        }
    }

    private fun checkParams(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.subject_et).text)) {
            UiUtil.printToast(this, getString(R.string.please_input_subject))
            return false
        }
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.start_time_tv).text)) {
            UiUtil.printToast(this, getString(R.string.please_choose_start_time))
            return false
        }
        if (TextUtils.isEmpty(findViewById<TextView>(R.id.end_time_tv).text)) {
            UiUtil.printToast(this, getString(R.string.please_choose_end_time))
            return false
        }
        val endTime = mSdf.parse(findViewById<TextView>(R.id.end_time_tv).text.toString())
        val startTime = mSdf.parse(findViewById<TextView>(R.id.start_time_tv).text.toString())

        // Equal start and end times are rejected as well, so the end must be strictly later.
        if (endTime.compareTo(startTime) <= 0) {
            UiUtil.printToast(this, getString(R.string.start_time_should_less_than_end_time))
            return false
        }
        if (mLeaderItem!= null) {
            // In confirm mode, this check looks at the item's original participant ids, not at the
            // picker's current selection.
            if (TextUtils.isEmpty(mLeaderItem?.participantIds)) {
                UiUtil.printToast(this, getString(R.string.please_choose_join_person))
                return false
            }
        } else {
            if (TextUtils.isEmpty(getAssigneesIdStr())) {
                UiUtil.printToast(this, getString(R.string.please_choose_join_person))
                return false
            }
        }
        return true
    }

    private fun requestSave() {
        // The loading dialog is shown before the request is built. The success callback below
        // finishes the activity.
        UiUtil.showLoadingDialog(supportFragmentManager)

        // A Retrofit instance and service are built on every save, using Gson conversion and the
        // LiveData call adapter.
        val retrofit = Retrofit.Builder()
                .baseUrl("http://oa-server.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
        val service = retrofit.create(LeaderService::class.java)

        // True when the stored role id list lacks the department-head role id in string form.
        val isNotDepartmentHead = !SpManager.getRoleIdList(this)
                .contains(User.ROLE_DEPARTMENT_HEAD.toString())

        // Arguments are positional. A missing token is sent as "", and participant ids come from
        // getAssigneesIdStr, so the fallback rules above apply here too.
        service.bookArrangement(
                SpManager.getToken(this) ?: "",
                mLeaderId,
                SpManager.getUserId(this),
                findViewById<EditText>(R.id.subject_et).text.toString(),
                getAssigneesIdStr(),
                findViewById<TextView>(R.id.start_time_tv).text.toString(),
                findViewById<TextView>(R.id.end_time_tv).text.toString(),
                findViewById<EditText>(R.id.address_et).text.toString(),
                findViewById<Switch>(R.id.publish_sh).isChecked,
                isNotDepartmentHead
        ).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                // The toast text depends on the mode. Both paths then return RESULT_OK to the
                // caller and close the screen.
                if (mLeaderItem != null) {
                    UiUtil.printToast(this@CreateArrangementBookActivity, "一周安排确认完成")
                } else {
                    UiUtil.printToast(this@CreateArrangementBookActivity, getString(R.string.success_reserve_arrangement_room))
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    private fun showChooseTimeDialog(displayView: TextView, defaultDate: Date) {
        val dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
                getString(R.string.choose_time),
                getString(R.string.ok),
                getString(R.string.cancel))
        dateTimeFragment.startAtCalendarView()
        dateTimeFragment.set24HoursMode(true)
        dateTimeFragment.setDefaultDateTime(defaultDate)
        // If the library rejects this format, the exception is swallowed and the dialog keeps its
        // own default format.
        try {
            dateTimeFragment.setSimpleDateMonthAndDayFormat(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
        }
        dateTimeFragment.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {
            override fun onPositiveButtonClick(date: Date) {
                // The picked time is written in the same pattern as mSdf, so checkParams and later
                // dialog openings can parse it. Cancelling leaves the text unchanged.
                displayView.text = StringUtil.formatDate(date.time, "yyyy-MM-dd HH:mm")
            }
            override fun onNegativeButtonClick(date: Date) {}
        })
        dateTimeFragment.show(supportFragmentManager, "dialog_time")
    }

    /**
     * Always returns the add title. In confirm mode, setUIAppearance later replaces it through
     * setToolbarTitle from onPostCreate.
     */
    override fun getToolbarTitle(): String? {
        return getString(R.string.weekly_arrangement_add)
    }

    companion object {
        /**
         * Intent extra keys read in onCreate: the id string passed to bookArrangement and the
         * serialized item that turns on confirm mode.
         */
        const val ARG_LEADER_ID = "__leader_id__"
        const val ARG_LEADER_ITEM = "ARG_LEADER_ITEM"
    }

}
