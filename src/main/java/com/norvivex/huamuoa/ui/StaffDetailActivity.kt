package com.norvivex.huamuoa.ui

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.base.ToolbarActivity
import com.norvivex.huamuoa.databinding.ActivityStaffDetailBinding
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.util.InjectorUtils
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.viewmodel.StaffDetailViewModel

/**
 * 员工详情：姓名、部门、手机、固话、分机、短号
 */
class StaffDetailActivity : ToolbarActivity() {
    private lateinit var mBinding: ActivityStaffDetailBinding

    override fun getContentView(): View {
        mBinding = ActivityStaffDetailBinding.inflate(layoutInflater)
        return mBinding.root
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.staff_detail)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val factory = InjectorUtils.provideStaffDetailViewModelFactory(this, AppExecutors(), StaffListActivity.createStaffService())
        val viewModel = ViewModelProviders.of(this, factory).get(StaffDetailViewModel::class.java)
        viewModel.init(SpManager.getToken(this) ?: "")
        viewModel.detail.observe(this, Observer {
            it?.data?.let { staff ->
                mBinding.contact = staff
                mBinding.executePendingBindings()
            }
        })
        viewModel.setId(intent.getLongExtra(ARG_STAFF_ID, 0))
    }

    companion object {
        const val ARG_STAFF_ID = "__staff:id__"
    }
}
