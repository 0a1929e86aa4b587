/*
 * Activity screen where the user books a meeting: it takes an optional Meeting from the launching
 * intent, pre-fills start and end times, lets the user change them in a date-time dialog, checks
 * the inputs and sends a booking request. Times travel between the views, the dialog, validation
 * and the request only as "yyyy-MM-dd HH:mm" strings in the two TextViews, so every writer and
 * reader must use that pattern. On a successful booking the activity reports RESULT_OK to its
 * caller and closes.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.MeetingService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.entity.Meeting
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.google.gson.JsonElement
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment

import kotlinx.android.synthetic.main.activity_create_meeting_book.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 新建预订会议
 */
class CreateMeetingBookActivity : ToolbarActivity() {
    companion object {
        const val ARG_MEETING = "__meeting__"
    }

    /**
     * Stays null when the intent carries no ARG_MEETING extra; requestSave then sends 0L as the
     * meeting id.
     */
    private var mMeeting: Meeting? = null
    /**
     * Parses the text of the time views; it throws a ParseException if a view holds text not in
     * this minute-precision pattern.
     */
    private val mSdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_create_meeting_book, null)
    }

    override fun getToolbarTitle(): String? = getString(R.string.meeting_reserve_add)

    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.let {
            // Read before super.onCreate, and used only later when saving.
            mMeeting = it.getParcelableExtra(ARG_MEETING)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // View setup runs here, after the base class has finished its own creation.
        setUIAppearance()
    }

    private fun setUIAppearance() {
        //预订材料
        for (i in 0 until choose_material_ly.childCount) {
            val view = choose_material_ly.getChildAt(i)
            view.setPadding(
                view.paddingLeft + resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin),
                view.paddingTop,
                view.paddingRight, view.paddingBottom
            )
        }

        //开始时间
        val startCalendar = Calendar.getInstance(Locale.CHINA)
        // Default start is the next whole hour: at 14:37 this gives 15:37, then the minute is
        // cleared to 15:00; at 23:20 the add rolls over to 00:00 the next day. Seconds are not
        // cleared, but the format drops them.
        startCalendar.add(Calendar.HOUR_OF_DAY, 1)
        startCalendar.set(Calendar.MINUTE, 0)
        start_time_tv.text = mSdf.format(startCalendar.time)
        start_time_ly.setOnClickListener {
            // Opens the dialog at the time already shown, falling back to the calendar default
            // only when the field is empty.
            if (TextUtils.isEmpty(start_time_tv.text)) {
                showChooseTimeDialog(start_time_tv, startCalendar.time)
            } else {
                showChooseTimeDialog(start_time_tv, mSdf.parse(start_time_tv.text.toString()))
            }
        }

        //结束时间
        val endCalendar = Calendar.getInstance(Locale.CHINA)
        // Default end is one hour after the default start, e.g. 16:00 when the start is 15:00.
        endCalendar.add(Calendar.HOUR_OF_DAY, 2)
        endCalendar.set(Calendar.MINUTE, 0)
        end_time_tv.text = mSdf.format(endCalendar.time)
        end_time_ly.setOnClickListener {
            if (TextUtils.isEmpty(end_time_tv.text)) {
                showChooseTimeDialog(end_time_tv, endCalendar.time)
            } else {
                showChooseTimeDialog(end_time_tv, mSdf.parse(end_time_tv.text.toString()))
            }
        }

        save_btn.setOnClickListener {
            if (checkParams()) {
                requestSave()
            }
        }
    }

    /**
     * 校验输入参数
     * */
    private fun checkParams(): Boolean {
        if (TextUtils.isEmpty(subject_et.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_subject))
            return false
        }
        if (TextUtils.isEmpty(start_time_tv.text)) {
            UiUtil.printToast(this, getString(R.string.please_choose_start_time))
            return false
        }
        if (TextUtils.isEmpty(end_time_tv.text)) {
            UiUtil.printToast(this, getString(R.string.please_choose_end_time))
            return false
        }
        // Equal times are rejected too, so a meeting must last at least one minute.
        if (mSdf.parse(end_time_tv.text.toString()) <= mSdf.parse(start_time_tv.text.toString())) {
            UiUtil.printToast(this, getString(R.string.start_time_should_less_than_end_time))
            return false
        }
        if (TextUtils.isEmpty(person_et.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_join_person))
            return false
        }
        return true
    }

    private fun requestSave() {
        UiUtil.showLoadingDialog(supportFragmentManager)

        // A new Retrofit instance and service are built on every save.
        val retrofit = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val meetingService = retrofit.create(MeetingService::class.java)

        // A missing token is sent as an empty string; the four checkbox states tell which
        // materials (towel, water, tea, cup) are requested.
        meetingService.bookMeeting(
            SpManager.getToken(this) ?: "",
            mMeeting?.id ?: 0L,
            SpManager.getUserId(this),
            subject_et.text.toString(),
            person_et.text.toString(),
            start_time_tv.text.toString(),
            end_time_tv.text.toString(),
            towel_ck.isChecked,
            water_ck.isChecked,
            tea_ck.isChecked,
            cup_ck.isChecked
        ).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            // Only a business-level success reaches this code; it shows a toast, marks the result
            // OK for the caller, and closes the screen.
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)
                UiUtil.printToast(this@CreateMeetingBookActivity, getString(R.string.success_reserve_meeting_room))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

    }

    private fun showChooseTimeDialog(displayView: TextView, defaultDate: Date) {
        val dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
            getString(R.string.choose_time),
            getString(R.string.ok),
            getString(R.string.cancel)
        )
        dateTimeFragment.startAtCalendarView()
        dateTimeFragment.set24HoursMode(true)
        dateTimeFragment.setDefaultDateTime(defaultDate)
        try {
            dateTimeFragment.setSimpleDateMonthAndDayFormat(
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            )
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {

        }
        dateTimeFragment.setOnButtonClickListener(object :
            SwitchDateTimeDialogFragment.OnButtonClickListener {
            override fun onPositiveButtonClick(date: Date) {
                // Writes the picked time in the same pattern mSdf parses, so checkParams and the
                // next dialog opening can read it back.
                displayView.text = StringUtil.formatDate(date.time, "yyyy-MM-dd HH:mm")
            }

            // Cancelling leaves the displayed time unchanged.
            override fun onNegativeButtonClick(date: Date) {}
        })
        dateTimeFragment.show(supportFragmentManager, "dialog_time")
    }
}
