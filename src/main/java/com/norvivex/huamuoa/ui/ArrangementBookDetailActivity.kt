/*
 * Shows one arrangement booking fetched from the server by id and lets permitted users edit or
 * delete it. onCreate reads the booking and leader ids from the intent, and onPostCreate starts
 * requestBookDetail. On success, attachData fills the form and rebuilds the participant list,
 * setUIAppearance wires the buttons, and setUIEnabled decides from the stored user record whether
 * the form is editable. Modify runs checkParams and then requestUpdate, and delete asks for
 * confirmation and then calls requestDelete; each ends with RESULT_OK and finish on success.
 * mDeliversList is the participant state shared by the chooser dialog, validation and the update
 * request.
 */
package com.norvivex.huamuoa.ui

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.Observer
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.LeaderService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.db.AppDatabase
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.entity.ArrangementBook
import com.norvivex.huamuoa.entity.Leader
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.entity.User
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.util.StringUtil
import com.norvivex.huamuoa.util.UiUtil
import com.google.gson.JsonElement
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ArrangementBookDetailActivity : ToolbarActivity() {
    companion object {
        /**
         * Intent extra keys: the booking id is read as a Long and the leader id as a String.
         */
        const val ARG_BOOK_ID = "__book_id__"
        const val ARG_LEADER_ID = "__leader_id__"
    }

    /**
     * One pattern used to parse server times and picker text, so checkParams can compare the two
     * time fields; it must match the pattern written in showChooseTimeDialog.
     */
    private val mSdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * Currently chosen participants; null until the detail carries participantIds or the chooser
     * returns a list, and getAssigneesIdStr turns null into an empty string.
     */
    private var mDeliversList: ArrayList<Leader>? = null
    private lateinit var mLeaderId: String
    /**
     * Stays 0 when the intent has no booking id extra, because 0 is the default passed to
     * getLongExtra.
     */
    private var mId = 0L

    override fun getContentView(): View {
        return layoutInflater.inflate(R.layout.activity_arrangement_book_detail, null)
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.arrangement_reserve_detail)
    }

    /**
     * Extras are read before super.onCreate, so mLeaderId and mId are already set when the base
     * class runs its setup; a missing leader id becomes an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.intent?.let {
            mLeaderId = it.getStringExtra(ARG_LEADER_ID) ?: ""
            mId = it.getLongExtra(ARG_BOOK_ID, 0)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * The detail fetch starts only after onCreate, including the base class, has completed.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        requestBookDetail()
    }

    /**
     * Builds a Retrofit client with Gson conversion and the LiveData call adapter, sends the
     * stored token (empty string if none) with mId, and on business success hands the payload to
     * attachData.
     */
    private fun requestBookDetail() {
        UiUtil.showLoadingDialog(supportFragmentManager)

        val retrofit = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val service = retrofit.create(LeaderService::class.java)
        service.getBookDetail(SpManager.getToken(this@ArrangementBookDetailActivity) ?: "", mId)
            .enqueue(object : RetrofitCallAdapter<ResponseBean<ArrangementBook>>(this) {
                override fun onBusinessSuccess(data: ResponseBean<ArrangementBook>) {
                    super.onBusinessSuccess(data)

                    attachData(data.data)
                }
            })
    }

    /**
     * A null payload leaves every view as laid out and installs no listeners, so nothing can be
     * edited or submitted.
     */
    private fun attachData(bookData: ArrangementBook?) {
        if (bookData != null) {
            findViewById<EditText>(R.id.subject_et).setText(bookData.topical)

            val startTimeTv = findViewById<TextView>(R.id.start_time_tv)
            startTimeTv.text = bookData.startTime
            val endTimeTv = findViewById<TextView>(R.id.end_time_tv)
            endTimeTv.text = bookData.endTime
            // Default start for the picker when the booking has no start time: now plus one hour
            // with minutes set to 0, e.g. 14:37 gives 15:00; it is computed once here, not at
            // click time.
            val startDate = Calendar.getInstance(Locale.CHINA)
            startDate.add(Calendar.HOUR_OF_DAY, 1)
            startDate.set(Calendar.MINUTE, 0)
            val startTimeLy = findViewById<RelativeLayout>(R.id.start_time_ly)
            startTimeLy.setOnClickListener {
                // The picker is seeded from the server value in bookData, not from the text view,
                // so reopening it after a change starts again at the original time.
                if (TextUtils.isEmpty(bookData.startTime)) {
                    showChooseTimeDialog(findViewById(R.id.start_time_tv), startDate.time)
                } else {
                    showChooseTimeDialog(findViewById(R.id.start_time_tv), mSdf.parse(bookData.startTime))
                }
            }
            // Default end is now plus two hours with minutes set to 0, e.g. 14:37 gives 16:00, one
            // hour after the default start.
            val endDate = Calendar.getInstance(Locale.CHINA)
            endDate.add(Calendar.HOUR_OF_DAY, 2)
            endDate.set(Calendar.MINUTE, 0)
            val endTimeLy = findViewById<RelativeLayout>(R.id.end_time_ly)
            endTimeLy.setOnClickListener {
                if (TextUtils.isEmpty(bookData.endTime)) {
                    showChooseTimeDialog(findViewById(R.id.end_time_tv), endDate.time)
                } else {
                    showChooseTimeDialog(findViewById(R.id.end_time_tv), mSdf.parse(bookData.endTime))
                }
            }

            findViewById<EditText>(R.id.address_et).setText(bookData.address)
            findViewById<TextView>(R.id.person_tv).text = bookData.participantNames
            findViewById<Switch>(R.id.publish_sh).isChecked = bookData.isPublic

            // Ids and names are split on commas and paired by position, so every id needs a name
            // at the same index; e.g. "3, 7" and "A, B" give Leaders 3/A and 7/B after trimming.
            if (bookData.participantIds != null) {
                mDeliversList = ArrayList()

                val ids = bookData.participantIds.split(",")
                val names = bookData.participantNames.split(",")
                for (i in 0 until ids.size) {
                    val l = Leader().apply {
                        id = ids[i].trim()
                        name = names[i].trim()
                    }

                    mDeliversList?.add(l)
                }
            }

            // Listeners are installed only once data has arrived; the creator's userId decides
            // editability.
            setUIAppearance()
            setUIEnabled(bookData.userId)
        }
    }

    /**
     * Wires the participant chooser and the modify and delete buttons.
     */
    private fun setUIAppearance() {
        findViewById<TextView>(R.id.person_tv).setOnClickListener {
            showChooseDeliversDialog()
        }

        findViewById<Button>(R.id.modify_book_btn).setOnClickListener {
            // Submission happens only when every form check passes.
            if (checkParams()) {
                requestUpdate()
            }
        }

        // Delete first asks for confirmation; the positive button runs requestDelete on the
        // executor from AppExecutors().diskIO(), and cancel only dismisses.
        findViewById<Button>(R.id.delete_book_btn).setOnClickListener {
            AlertDialog.Builder(this@ArrangementBookDetailActivity)
                .setMessage(getString(R.string.confirm_to_delete_book))
                .setNegativeButton(R.string.cancel) { dialog, which -> dialog?.dismiss() }
                .setPositiveButton(R.string.ok) { dialog, which ->
                    AppExecutors().diskIO().execute { requestDelete() }
                }
                .show()
        }
    }

    /**
     * Opens the chooser with the current list preselected; a choice replaces mDeliversList and
     * shows the names joined by commas.
     */
    private fun showChooseDeliversDialog() {
        val dialog = ChooseDeliversDialog.newInstance(
            getString(R.string.please_choose_join_person), mDeliversList
        )
        dialog.setOnItemChosenListener(object : ChooseDeliversDialog.OnItemChosenListener {
            override fun onItemChosen(list: ArrayList<Leader>) {
                mDeliversList = list

                val strings = ArrayList<String>()
                for (l: Leader in list) {
                    strings.add(l.name)
                }

                // List.toString gives "[A, B]"; stripping the brackets and spaces leaves "A,B",
                // which also removes any spaces inside names.
                findViewById<TextView>(R.id.person_tv).text =
                    strings.toString().replace("[", "")
                        .replace("]", "")
                        .replace(" ", "")
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Joins participant ids the same way, e.g. ids 3 and 7 give "3,7"; an empty list gives "[]"
     * and then "", which checkParams rejects.
     */
    private fun getAssigneesIdStr(): String {
        if (mDeliversList == null) {
            return ""
        }

        val strings = ArrayList<String>()
        for (l: Leader in mDeliversList!!) {
            strings.add(l.id)
        }

        return strings.toString().replace("[", "")
            .replace("]", "")
            .replace(" ", "")
    }

    /**
     * Checks run in order: subject, start, end, then participants; the first failure shows its
     * toast and returns false.
     */
    private fun checkParams(): Boolean {
        val subjectEt = findViewById<EditText>(R.id.subject_et)
        if (TextUtils.isEmpty(subjectEt.text)) {
            UiUtil.printToast(this, getString(R.string.please_input_subject))
            return false
        }

        val startTimeTv = findViewById<TextView>(R.id.start_time_tv)
        if (TextUtils.isEmpty(startTimeTv.text)) {
            UiUtil.printToast(this, getString(R.string.please_choose_start_time))
            return false
        }
        val endTimeTv = findViewById<TextView>(R.id.end_time_tv)
        if (TextUtils.isEmpty(endTimeTv.text)) {
            UiUtil.printToast(this, getString(R.string.please_choose_end_time))
            return false
        } else {
            // End must be strictly after start, so an end equal to the start, such as both at
            // 09:00 on the same day, is rejected.
            if (mSdf.parse(endTimeTv.text.toString()).compareTo(mSdf.parse(startTimeTv.text.toString())) <= 0) {
                UiUtil.printToast(this, getString(R.string.start_time_should_less_than_end_time))
                return false
            }
        }

        if (TextUtils.isEmpty(getAssigneesIdStr())) {
            UiUtil.printToast(this, getString(R.string.please_choose_join_person))
            return false
        }

        return true
    }

    /**
     * Sends the booking id, leader id, current user id, the form fields, the joined participant
     * ids and the publish flag; on success it toasts, sets RESULT_OK for the caller and closes.
     */
    private fun requestUpdate() {
        UiUtil.showLoadingDialog(supportFragmentManager)

        val retrofit = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val service = retrofit.create(LeaderService::class.java)
        service.updateArrangementBook(
            SpManager.getToken(this) ?: "",
            mId,
            mLeaderId,
            SpManager.getUserId(this),
            findViewById<EditText>(R.id.subject_et).text.toString(),
            getAssigneesIdStr(),
            findViewById<TextView>(R.id.start_time_tv).text.toString(),
            findViewById<TextView>(R.id.end_time_tv).text.toString(),
            findViewById<EditText>(R.id.address_et).text.toString(),
            findViewById<Switch>(R.id.publish_sh).isChecked
        ).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)

                UiUtil.printToast(
                    this@ArrangementBookDetailActivity,
                    getString(R.string.success_modify_arrangement_room_book)
                )
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Deletes the booking by mId with the stored token; on success it toasts, sets RESULT_OK and
     * closes the screen.
     */
    private fun requestDelete() {
        UiUtil.showLoadingDialog(supportFragmentManager)

        val retrofit = Retrofit.Builder()
            .baseUrl("http://oa-server.example:1081")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory())
            .build()
        val service = retrofit.create(LeaderService::class.java)
        service.deleteArrangementBook(
            SpManager.getToken(this) ?: "",
            mId
        ).enqueue(object : RetrofitCallAdapter<ResponseBean<JsonElement>>(this) {
            override fun onBusinessSuccess(data: ResponseBean<JsonElement>) {
                super.onBusinessSuccess(data)

                UiUtil.printToast(
                    this@ArrangementBookDetailActivity,
                    getString(R.string.success_delete_arrangement_room_book)
                )
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Opens a date-time picker seeded with defaultDate; confirming writes the chosen time into
     * displayView, and cancelling leaves the text unchanged.
     */
    private fun showChooseTimeDialog(displayView: TextView, defaultDate: Date) {
        val dateTimeFragment = SwitchDateTimeDialogFragment.newInstance(
            getString(R.string.choose_time),
            getString(R.string.ok),
            getString(R.string.cancel)
        )

        dateTimeFragment.startAtCalendarView()

        // 以24小时里格式显示
        dateTimeFragment.set24HoursMode(true)
        dateTimeFragment.setDefaultDateTime(defaultDate)
        try {
            // If the picker rejects this format, the exception is swallowed and the dialog keeps
            // its own format.
            dateTimeFragment.setSimpleDateMonthAndDayFormat(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))
        } catch (e: SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException) {
        }

        // Set listener for date
        dateTimeFragment.setOnButtonClickListener(object : SwitchDateTimeDialogFragment.OnButtonClickListener {
            override fun onPositiveButtonClick(date: Date) {
                // Writes the same "yyyy-MM-dd HH:mm" pattern as mSdf, so checkParams can parse
                // what the picker wrote.
                displayView.text = StringUtil.formatDate(date.time, "yyyy-MM-dd HH:mm")
            }

            override fun onNegativeButtonClick(date: Date) {}
        })

        dateTimeFragment.show(supportFragmentManager, "dialog_time")
    }

    /**
     * Editing is allowed for a user with ROLE_PROPOSED, or for a main or branch leader who created
     * this booking; the observer reapplies the state on every emission of the user record.
     */
    private fun setUIEnabled(createUserId: Long) {
        val userLd = AppDatabase.getInstance(this)
            .userDao().findOne(SpManager.getUserId(this))
        userLd.observe(this@ArrangementBookDetailActivity, object : Observer<User> {
            override fun onChanged(t: User?) {
                // 允许修改的有两种角色，一是准备申请人，一是领导，只能修改或删除自己添加的场地预定
                val roleIdList = t?.roleIdList ?: emptyList<String>()
                val enabled = (roleIdList.contains(User.ROLE_PROPOSED.toString())
                        || ((roleIdList.contains(User.ROLE_MAIN_LEADER.toString())
                        || roleIdList.contains(User.ROLE_BRANCH_LEADER.toString()))
                        && createUserId == t?.sysUserId))
                findViewById<EditText>(R.id.subject_et).isEnabled = enabled
                findViewById<EditText>(R.id.address_et).isEnabled = enabled
                // Clears the hint so a read-only empty address shows nothing.
                if (!enabled) findViewById<EditText>(R.id.address_et).hint = null
                findViewById<RelativeLayout>(R.id.start_time_ly).isEnabled = enabled
                findViewById<RelativeLayout>(R.id.end_time_ly).isEnabled = enabled
                findViewById<TextView>(R.id.person_tv).isEnabled = enabled
                findViewById<Switch>(R.id.publish_sh).isEnabled = enabled
                // The action container is removed from the layout (GONE) rather than just disabled
                // when editing is not allowed.
                findViewById<FrameLayout>(R.id.action_ly).visibility = if (enabled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
    }
}
