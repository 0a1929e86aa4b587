/*
 * Shows a paged list of departments in a swipe-to-refresh RecyclerView and opens a staff list for
 * the department the user taps. The view model is built in onViewCreated from a factory and a
 * Retrofit service. Its pageList, networkState and refreshState LiveData then drive the adapter's
 * items, its load-state row and the refresh spinner. The stored token is passed to the view model
 * only after every observer and the refresh listener are attached. Nothing is set up when the
 * fragment has no context or no stored user id.
 */
package com.norvivex.huamuoa.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.norvivex.huamuoa.R
import com.norvivex.huamuoa.adapter.DepartmentAdapter
import com.norvivex.huamuoa.adapter.OnItemClickListener
import com.norvivex.huamuoa.api.StaffService
import com.norvivex.huamuoa.base.ToolbarFragment
import com.norvivex.huamuoa.databinding.FragmentDepartmentBinding
import com.norvivex.huamuoa.db.AppExecutors
import com.norvivex.huamuoa.db.NetworkState
import com.norvivex.huamuoa.entity.Department
import com.norvivex.huamuoa.util.InjectorUtils
import com.norvivex.huamuoa.util.LiveDataCallAdapterFactory
import com.norvivex.huamuoa.util.SpManager
import com.norvivex.huamuoa.viewmodel.DepartmentViewModel

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Taps reach onItemClick because the adapter is built with this fragment as its
 * OnItemClickListener.
 */
class DepartmentFragment : ToolbarFragment(), OnItemClickListener<Department> {
	private lateinit var mBinding: FragmentDepartmentBinding
	/**
	 * Stores the binding that onViewCreated later reads through recyclerView and refreshLayout, so
	 * it has to be inflated here first.
	 */
	override fun getContentView(): View {
		mBinding = FragmentDepartmentBinding.inflate(layoutInflater)
		return mBinding.root
	}

	override fun getToolbarTitle(): String {
		return getString(R.string.contact_book)
	}

	/**
	 * Set only when onViewCreated gets past its early returns; any read before that throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var mViewModel: DepartmentViewModel

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val ctx = context ?: return

		// A user id of zero or below leaves the list, the observers and the refresh listener
		// unset, so the screen stays empty.
		if (SpManager.getUserId(ctx) <= 0)
			return

		requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
			.setColorSchemeColors(ContextCompat.getColor(ctx, R.color.colorPrimary))

		val factory = InjectorUtils.provideDepartmentViewModelFactory(ctx, AppExecutors(), contactService)
		mViewModel = ViewModelProviders.of(this, factory).get(DepartmentViewModel::class.java)

		// The trailing lambda is the adapter's retry action, which forwards to the view model's
		// retry.
		val adapter = DepartmentAdapter(this) {mViewModel.retry()}
		mBinding.recyclerView.adapter = adapter
		mBinding.recyclerView.layoutManager = LinearLayoutManager(ctx)

		// The !! throws if the divider drawable cannot be resolved.
		mBinding.recyclerView.addItemDecoration(DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL).apply {
			setDrawable(ContextCompat.getDrawable(ctx, R.drawable.simple_recycler_divider)!!)
		})


		mViewModel.pageList.observe(viewLifecycleOwner, Observer {
			adapter.submitList(it) })

		mViewModel.networkState.observe(viewLifecycleOwner, Observer {
			adapter.setNetworkState(it)})

		mViewModel.refreshState.observe(viewLifecycleOwner, Observer {
			// The spinner shows only while refreshState equals LOADING; every other state hides
			// it.
			requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = it == NetworkState.LOADING})

		mBinding.refreshLayout.setOnRefreshListener {
			mViewModel.refresh()
		}

		// A missing token is sent as an empty string, not null.
		mViewModel.setToken(SpManager.getToken(requireContext())?: "")
	}

	/**
	 * Each read builds a new Retrofit instance and service; onViewCreated reads it once per call.
	 */
	private val contactService: StaffService
		get() {
			val retrofit = Retrofit.Builder()
				.baseUrl("http://oa-server.example:1081")
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(LiveDataCallAdapterFactory())
				.build()
			return retrofit.create(StaffService::class.java)
		}


	/**
	 * Nothing opens when the fragment is detached and context is null; StaffListActivity receives
	 * the department id and name under these two extra keys.
	 */
	override fun onItemClick(item: Department) {
		context?.run {
			val intent = Intent(this, StaffListActivity::class.java)
				.putExtra("__department:id__", item.departmentId)
				.putExtra("__department:name__", item.name)
			pushActivity(intent)
		}

	}
}
