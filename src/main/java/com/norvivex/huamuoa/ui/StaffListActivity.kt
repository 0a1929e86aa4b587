package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.adapter.StaffAdapter
import com.norvivex.huamuoa.api.StaffService
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.databinding.ActivityStaffListBinding
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.db.NetworkState
import com.norvivex.huamuoa.entity.Staff
import com.norvivex.huamuoa.util.InjectorUtils
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.viewmodel.StaffListViewModel

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 部门员工列表
 */
class StaffListActivity : ToolbarActivity(), OnItemClickListener<Staff> {
    private lateinit var mBinding: ActivityStaffListBinding
    private lateinit var mViewModel: StaffListViewModel

    override fun getContentView(): View {
        mBinding = ActivityStaffListBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun getToolbarTitle(): String? {
        return intent.getStringExtra("__department:name__")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mBinding.refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))

        val factory = InjectorUtils.provideStaffListViewModelFactory(this, AppExecutors(), createStaffService())
        mViewModel = ViewModelProviders.of(this, factory).get(StaffListViewModel::class.java)
        mViewModel.init(SpManager.getToken(this) ?: "")

        val adapter = StaffAdapter(this) { mViewModel.retry() }
        mBinding.recyclerView.adapter = adapter
        mBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        mBinding.recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@StaffListActivity, R.drawable.simple_recycler_divider)!!)
        })

        mViewModel.pageList.observe(this, Observer { adapter.submitList(it) })
        mViewModel.networkState.observe(this, Observer { adapter.setNetworkState(it) })
        mViewModel.refreshState.observe(this, Observer {
            mBinding.refreshLayout.isRefreshing = it == NetworkState.LOADING
        })
        mBinding.refreshLayout.setOnRefreshListener { mViewModel.refresh() }

        mViewModel.setDepartment(intent.getLongExtra("__department:id__", 0))
    }

    override fun onItemClick(item: Staff) {
        pushActivity(Intent(this, StaffDetailActivity::class.java).putExtra(StaffDetailActivity.ARG_STAFF_ID, item.id))
    }

    companion object {
        /**
         * 通讯录服务，员工详情也用它
         */
        fun createStaffService(): StaffService {
            return Retrofit.Builder()
                .baseUrl("http://oa-server.example:1081")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(LiveDataCallAdapterFactory())
                .build()
                .create(StaffService::class.java)
        }
    }
}
