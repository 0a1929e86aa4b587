/*
 * Loads one meeting-room booking from the server by its id, fills an edit form with it, and lets
 * permitted users update or delete it. onCreate reads the intent extras, and onPostCreate starts
 * requestBookDetail, whose success path calls attachData. attachData fills the views, installs the
 * time pickers, wires the buttons through setUIAppearance, and then gates editing through
 * setUIEnabled. The update and delete actions both validate with checkParams first, and on server
 * success they set RESULT_OK and finish. The time fields hold text in the "yyyy-MM-dd HH:mm"
 * pattern: the picker writes it, and mSdf parses it back.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.MeetingService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.Meeting
import com.norvivex.huamuoa.entity.MeetingRoomBook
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

class MeetingBookDetailActivity : ToolbarActivity() {
    /**
     * Booking id from the intent, or 0 when the extra is missing. It is sent unchanged in the
     * detail, update and delete requests.
     */
    private var mId = 0L
    /**
     * Meeting supplied by the caller. Only its id is used, in the update request, and 0 is sent
     * when it is null.
     */
    private var mMeeting: Meeting? = null

    /**
     * Must match the pattern the picker writes into the time TextViews, because checkParams and
     * the click listeners parse those strings with it.
     */
    private val mSdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    override fun getContentView(): View =
        layoutInflater.inflate(R.layout.activity_meeting_book_detail, null)

    override fun getToolbarTitle(): String = getString(R.string.meeting_reserve_detail)

    /**
     * Extras are read before calling super. A missing meeting extra leaves mMeeting null, and a
     * missing id leaves mId at 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        intent?.apply {
            mMeeting = getParcelableExtra(ARG_MEETING)
            mId = getLongExtra(ARG_BOOK_ID, 0L)
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * The detail request starts here, after onCreate and onStart have run, so the views that
     * attachData looks up already exist.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        requestBookDetail()
    }

    /**
     * Each request builds its own Retrofit client with Gson conversion. The token comes from
     * SpManager, and an empty string is sent when none is stored.
     */
    private fun requestBookDetail() {
        UiUtil.showLoadingDialog(supportFragmentManager)
        val retrofit = Retrofit.Builder()
            .baseUrl("http://meeting-api.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val service = retrofit.create(MeetingService::class.java)
        service.getBookDetail(SpManager.getToken(this) ?: "", mId)
            .enqueue(object : RetrofitCallAdapter<ResponseBean<MeetingRoomBook>>(this) {
                override fun onBusinessSuccess(data: ResponseBean<MeetingRoomBook>) {
                    super.onBusinessSuccess(data)

                    // The response body may hold no booking. In that case attachData returns at
                    // once and the form stays empty.
                    attachData(data.data)
                }
            })
    }

    /**
     * Copies the booking into the form and sets up both time pickers. It must run before the
     * buttons are wired and the enable rules are applied, which is why those calls come last.
     */
    private fun attachData(bookData: MeetingRoomBook?) {
        bookData ?: return
        findViewById<EditText>(R.id.subject_et).setText(bookData.topical)

        val startTimeTv = findViewById<TextView>(R.id.start_time_tv)
        startTimeTv.text = bookData.startTime

        val endTimeTv = findViewById<TextView>(R.id.end_time_tv)
        endTimeTv.text = bookData.endTime

        // Fallback for the start picker when the booking has no start time: one hour ahead with
        // the minutes zeroed. For example, at 14:37 the picker opens at 15:00.
        val startTime = Calendar.getInstance(Locale.CHINA).apply {
            add(Calendar.HOUR_OF_DAY, 1)
            set(Calendar.MINUTE, 0)
        }
        findViewById<EditText>(R.id.person_et).setText(bookData.participantNum)

        findViewById<CheckBox>(R.id.towel_ck).isChecked = bookData.isMaterialTowel
        findViewById<CheckBox>(R.id.water_ck).isChecked = bookData.isMaterialWater
        findViewById<CheckBox>(R.id.tea_ck).isChecked = bookData.isMaterialTea
        findViewById<CheckBox>(R.id.cup_ck).isChecked = bookData.isMaterialCup

        // The picker opens at the booking's stored start when there is one, otherwise at the
        // fallback. The listener reads bookData rather than the TextView, so it reopens at the
        // stored value even after the user has picked a new time.
        findViewById<RelativeLayout>(R.id.start_time_ly).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(bookData.startTime)) {
                    showChooseTimeDialog(
                        findViewById<TextView>(R.id.start_time_tv),
                        startTime.time
                    )
                } else {
                    showChooseTimeDialog(
                        findViewById<TextView>(R.id.start_time_tv),
                        mSdf.parse(bookData.startTime)
                    )
                }
            }

        })

        // The end fallback is two hours ahead with the minutes zeroed, so at 14:37 it gives 16:00.
        // That is one hour after the start fallback, so the two defaults pass the end-after-start
        // check in checkParams.
        val endTime = Calendar.getInstance(Locale.CHINA).apply {
            add(Calendar.HOUR_OF_DAY, 2)
            set(Calendar.MINUTE, 0)
        }
        findViewById<RelativeLayout>(R.id.end_time_ly).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(bookData.endTime)) {
                    showChooseTimeDialog(
                        findViewById<TextView>(R.id.end_time_tv),
                        endTime.time
                    )
                } else {
                    showChooseTimeDialog(
                        findViewById<TextView>(R.id.end_time_tv),
                        mSdf.parse(bookData.endTime)
                    )
                }
            }

        })

        // setUIEnabled receives the booking creator's id, which it compares with the logged-in
        // user's sysUserId.
        setUIAppearance()
        setUIEnabled(bookData.userId)
    }

    /**
     * Adds activity_horizontal_margin to each material child's current left padding, then attaches
     * the modify and delete click handlers.
     */
    private fun setUIAppearance() {
        for (i in 0 until findViewById<LinearLayout>(R.id.choose_material_ly).childCount) {
            findViewById<LinearLayout>(R.id.choose_material_ly).getChildAt(i).apply {
                val horizontalMargin = resources.getDimensionPixelOffset(R.dimen.activity_horizontal_margin)
                setPadding(paddingLeft + horizontalMargin, paddingTop, paddingRight, paddingBottom)
            }
        }

        // The update is sent only when every check in checkParams passes.
        findViewById<Button>(R.id.modify_book_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkParams()) {
                    requestUpdate()
                }
            }

        })
        // Delete also requires a valid form, then asks for confirmation. On OK, requestDelete is
        // handed to the AppExecutors diskIO executor instead of being called directly.
        findViewById<Button>(R.id.delete_book_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkParams()) {
                    AlertDialog.Builder(this@MeetingBookDetailActivity)
                        .setMessage(getString(R.string.confirm_to_delete_book))
                        .setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                AppExecutors().diskIO().execute(object : Runnable {
                                    override fun run() {
                                        requestDelete()
                                    }
                                })
                            }
                        })
                        .show()
                }
            }

        })
    }

    /**
     * Runs the checks in order and stops at the first failure, which shows a toast and returns
     * false. The order is: subject, start time, end time, end strictly after start, then
     * participant count.
     */
    fun checkParams(): Boolean {
        val subjectEt = findViewById<EditText>(R.id.subject_et)
        if (TextUtils.isEmpty(subjectEt.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_subject))
            return false
        }

        val startTv = findViewById<TextView>(R.id.start_time_tv)
        if (TextUtils.isEmpty(startTv.text)) {
            UiUtil.printToast(this, getString(R.string.please_choose_start_time))
            return false
        }

        val endTv = findViewById<TextView>(R.id.end_time_tv)
        if (TextUtils.isEmpty(endTv.text)) {
            UiUtil.printToast(this, getString(R.string.please_choose_end_time))
            return false
        }

        // Equal times are rejected as well, because compareTo returns 0. For example, a start and
        // end both at 10:00 on the same day fail this check.
        if (mSdf.parse(findViewById<TextView>(R.id.end_time_tv).text.toString()).compareTo(mSdf.parse(findViewById<TextView>(R.id.start_time_tv).text.toString())) <= 0
        ) {
            UiUtil.printToast(this, getString(R.string.start_time_should_less_than_end_time))
            return false
        }

        val personEt = findViewById<EditText>(R.id.person_et)
        if (TextUtils.isEmpty(personEt.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_join_person))
            return false
        }

        return true
    }

    /**
     * Sends the booking id, the meeting id (or 0), the current user id, the form text and the four
     * material flags. The times are sent as the exact TextView text in the mSdf pattern.
     */
    private fun requestUpdate() {
        UiUtil.showLoadingDialog(supportFragmentManager)
        val retrofit = Retrofit.Builder()
            .baseUrl("http://meeting-api.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val service = retrofit.create(MeetingService::class.java)
        service.updateMeetingBook(
            SpManager.getToken(this) ?: "",
            mId,
            mMeeting?.id ?: 0L,
            SpManager.getUserId(this),
            findViewById<EditText>(R.id.subject_et).text.toString(),
            findViewById<EditText>(R.id.person_et).text.toString(),
            findViewById<TextView>(R.id.start_time_tv).text.toString(),
            findViewById<TextView>(R.id.end_time_tv).text.toString(),
            findViewById<CheckBox>(R.id.towel_ck).isChecked,
            findViewById<CheckBox>(R.id.water_ck).isChecked,
            findViewById<CheckBox>(R.id.tea_ck).isChecked,
            findViewById<CheckBox>(R.id.cup_ck).isChecked
        )
            .enqueue(object: RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)

                    UiUtil.printToast(
                        this@MeetingBookDetailActivity,
                        getString(R.string.success_modify_meeting_room_book)
                    )
                    // RESULT_OK tells the caller the booking changed. The activity then closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

            })
    }

    /**
     * Same request pattern as the update, but it sends only the token and the booking id. On
     * success it also returns RESULT_OK and finishes.
     */
    fun requestDelete() {
        UiUtil.showLoadingDialog(supportFragmentManager)
        val retrofit = Retrofit.Builder()
            .baseUrl("http://meeting-api.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val service = retrofit.create(MeetingService::class.java)
        service.deleteMeetingBook(SpManager.getToken(this) ?: "", mId)
            .enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
                override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                    super.onBusinessSuccess(data)

                    UiUtil.printToast(
                        this@MeetingBookDetailActivity,
                        getString(R.string.success_delete_meeting_room_book)
                    )
                    setResult(Activity.RESULT_OK)
                    finish()
                }

            })
    }

    /**
     * Opens the date-time dialog at defaultDate in 24-hour mode. If setting the format throws, the
     * exception is swallowed and the dialog is still shown.
     */
    private fun showChooseTimeDialog(displayView: TextView, defaultDate: Date) {
        val dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
            getString(R.string.choose_time),
            getString(R.string.ok),
            getString(R.string.cancel)
        ).apply {
            this.startAtCalendarView()
            this.set24HoursMode(true)
            this.setDefaultDateTime(defaultDate)
            try {
                this.setSimpleDateMonthAndDayFormat(
                    SimpleDateFormat(
                        "yyyy-MM-dd HH:mm",
                        Locale.getDefault()
                    )
                )
            } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
            }
        }

        dateTimeFragment.setOnButtonClickListener(object :
            SwitchDateTimeDialogFragment.OnButtonClickListener {
            override fun onPositiveButtonClick(date: Date) { // Date is get on positive button click
                // Writes the chosen moment in the same pattern mSdf parses. Cancelling leaves the
                // text unchanged.
                displayView.text = StringUtil.formatDate(date.time, "yyyy-MM-dd HH:mm")
            }

            override fun onNegativeButtonClick(date: Date) {
            }
        })
        dateTimeFragment.show(supportFragmentManager, "dialog_time")
    }

    /**
     * Observes the logged-in user's local record, and this handler reruns whenever that record
     * changes. A missing user means an empty role list, so editing is disabled.
     */
    private fun setUIEnabled(createUserId: Long) {
        AppDatabase.getInstance(this).userDao().findOne(SpManager.getUserId(this)).observe(this, object : Observer<User> {
            override fun onChanged(user: User?) {
                val roleIdList = user?.roleIdList ?: emptyList<String>()
                // && binds tighter than ||, and the parentheses group the two leader roles, so the
                // creator check applies only to leaders. For example, a branch leader with
                // sysUserId 7 viewing a booking whose userId is 9 gets enable false.
                val enable = roleIdList.contains(User.ROLE_MEETING_MANAGER.toString()) ||
                        roleIdList.contains(User.ROLE_PROPOSED.toString()) ||
                        (roleIdList.contains(User.ROLE_MAIN_LEADER.toString()) ||
                        roleIdList.contains(User.ROLE_BRANCH_LEADER.toString())) && (createUserId == user?.sysUserId)

                findViewById<EditText>(R.id.subject_et).isEnabled = enable
                findViewById<RelativeLayout>(R.id.start_time_ly).isEnabled = enable
                findViewById<RelativeLayout>(R.id.end_time_ly).isEnabled = enable
                findViewById<EditText>(R.id.person_et).isEnabled = enable
                // The material container and each of its checkbox children are switched
                // separately, because disabling the container does not disable its children.
                findViewById<LinearLayout>(R.id.choose_material_ly).isEnabled = enable

                for (i in 0 until findViewById<LinearLayout>(R.id.choose_material_ly).childCount) {
                    findViewById<LinearLayout>(R.id.choose_material_ly).getChildAt(i).apply {
                        this.isEnabled = enable
                    }
                }

                // Users who may not edit lose the modify and delete buttons entirely.
                findViewById<FrameLayout>(R.id.action_ly).visibility = if (enable) View.VISIBLE else View.GONE
            }

        })
    }

    /**
     * Keys for the intent extras that onCreate reads.
     */
    companion object {
        const val ARG_MEETING = "__meeting__"
        const val ARG_BOOK_ID = "__book_id__"
    }

}
