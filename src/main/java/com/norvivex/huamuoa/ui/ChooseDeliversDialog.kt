/*
 * A bottom-sheet dialog that lets the user pick people from a server-fetched list of Leader
 * entries and reports the picks through OnItemChosenListener. onCreate reads the title, the
 * preselected leaders and an optional role id from the arguments. onViewCreated wires the buttons
 * and requests the list. The response callback inflates one checkbox row per leader into
 * content_ly, tags each row with its Leader, and then calls setInitList to check the rows whose
 * ids match the preselected ones. Checkbox changes keep mList in step, and OK hands mList to the
 * listener after dismissing.
 */
package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.RetrofitCallAdapter
import com.norvivex.huamuoa.api.LeaderService
import com.norvivex.huamuoa.entity.Leader
import com.norvivex.huamuoa.entity.ResponseBean
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 选择转办人
 */
class ChooseDeliversDialog : BottomSheetDialogFragment() {
    companion object {
        const val ARG_INIT_VALUES = "init_values"
        const val ARG_LEADER_ROLE = "leader_role"
        const val ARG_TITLE = "__title__"

        /**
         * The role id is stored only when it is non-null. A null list is stored as-is, which means
         * nothing will be preselected.
         */
        fun newInstance(title : String, list: ArrayList<Leader>?, leaderRoleId : Int? = null) = ChooseDeliversDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(ChooseDeliversDialog.ARG_INIT_VALUES, list)
                if (leaderRoleId != null)
                    putInt(ChooseDeliversDialog.ARG_LEADER_ROLE, leaderRoleId)
                putString(ChooseDeliversDialog.ARG_TITLE, title)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mInitList = arguments?.getParcelableArrayList(ChooseDeliversDialog.ARG_INIT_VALUES)
        // getInt returns 0 when the key is absent, so "no role passed" arrives here as 0 rather
        // than null.
        mLeaderRoleId = arguments?.getInt(ChooseDeliversDialog.ARG_LEADER_ROLE)
        mTitle = arguments?.getString(ChooseDeliversDialog.ARG_TITLE)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.dialog_choose_delivers, container,
                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // 点击OK按钮
        view.findViewById<Button>(R.id.ok_btn).setOnClickListener {
            dismissAllowingStateLoss()

            mOnItemChosenListener?.onItemChosen(mList)

        }

        view.findViewById<TextView>(R.id.title_tv).text = mTitle

        // 0 is treated as "no role filter" and becomes null before the request, whether it came
        // from a missing argument or was passed explicitly.
        if (mLeaderRoleId == 0) {
            mLeaderRoleId = null
        }
        // 请求转办人列表
        requestLeaderList(mLeaderRoleId)
    }

    /**
     * 设置列表选中
     */
    fun setInitList() {
        // Setting isChecked to true on an unchecked box fires the listener installed in
        // requestLeaderList, so preselected leaders are added to mList. Setting it to false on an
        // unchecked box fires nothing.
        mInitList?.let { list ->
            // 初始化选中状态
            val length = requireView().findViewById<LinearLayout>(R.id.content_ly).childCount
            for (i in 0 until length) {
                val child = requireView().findViewById<LinearLayout>(R.id.content_ly).getChildAt(i) as CheckBox
                val target = child.tag as Leader
                var found = false
                for (item in list) {
                    if (item.id == target.id) {
                        found = true
                        break
                    }
                }
                child.isChecked = found
            }

        }
    }

    /**
     * 请求转办人列表
     */
    private fun requestLeaderList(leaderRoleId : Int?) {
        val leaderService = createLeaderService()
        val ctx = context
        ctx ?: return

        // A missing token is sent as an empty string, and the role id is forwarded as-is, possibly
        // null.
        leaderService.getLeaderList((SpManager.getToken(ctx) ?: ""),
                leaderRoleId).enqueue(object : RetrofitCallAdapter<ResponseBean<ArrayList<Leader>>>(ctx) {
            override fun onBusinessSuccess(data: ResponseBean<ArrayList<Leader>>) {
                super.onBusinessSuccess(data)
                val list = data.data
                // 对话框已关闭（视图已销毁）时不再填充列表
                if (list != null && view != null) {
                    requireView().findViewById<LinearLayout>(R.id.content_ly).removeAllViews()
                    // Clearing the selections together with the rows means picks from an earlier
                    // response are not carried over.
                    mList.clear()
                    for (item in list) {
                        // The !! throws if the fragment is detached at this point; the view check
                        // above does not cover the context.
                        val itemView : View = LayoutInflater.from(this@ChooseDeliversDialog.context!!)
                                .inflate(R.layout.listitem_choose_delivers, null)

                        val box : CheckBox = itemView.findViewById(R.id.name_ck)
                        box.text = item.name
                        // The listener adds or removes the leader in mList on each toggle. As a
                        // result, mList holds the checked leaders in the order they were checked.
                        box.setOnCheckedChangeListener { _, isChecked ->
                            //选中
                            if (isChecked) {
                                mList.add(item)
                            } else {
                                mList.remove(item)
                            }
                        }
                        // The Leader tag lets setInitList match a row to a preselected entry by
                        // id.
                        itemView.tag = item

                        requireView().findViewById<LinearLayout>(R.id.content_ly).addView(itemView)
                    }
                    // This runs only after every row exists, so preselection happens only when a
                    // non-null list arrives while the view is alive.
                    setInitList()
                }
            }
        })
    }

    /**
     * A new Retrofit instance with a Gson converter and the LiveData call adapter factory is built
     * on every request.
     */
    private fun createLeaderService() : LeaderService {
        val retrofit : Retrofit = Retrofit.Builder()
                .baseUrl("http://oa-server.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()

        return retrofit.create(LeaderService::class.java)
    }

    /**
     * 设置列表选中事件回调
     */
    fun setOnItemChosenListener(l : OnItemChosenListener) {
        mOnItemChosenListener = l
    }

    /**
     * Set by the caller through setOnItemChosenListener. If it is never set, OK simply dismisses.
     */
    private var mOnItemChosenListener : OnItemChosenListener? = null

    private var mLeaderRoleId : Int? = null
    /**
     * These are the preselected leaders from the arguments; they are read only by setInitList.
     */
    private var mInitList: ArrayList<Leader>? = null
    /**
     * The currently checked leaders. The same list object, not a copy, is passed to onItemChosen.
     */
    private var mList : ArrayList<Leader> = ArrayList()
    private var mTitle : String? = null

    /**
     * 列表选中回调
     */
    interface OnItemChosenListener {
        fun onItemChosen(list: ArrayList<Leader>)
    }
}
