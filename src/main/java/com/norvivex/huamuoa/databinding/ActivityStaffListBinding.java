/*
 * Typed handle over the staff list layout: it exposes the swipe-to-refresh container and the list
 * view as final fields, and offers static entry points that either inflate the layout or attach to
 * a view already inflated from it. Both paths go through the default binding component, and the
 * concrete subclass passes the found views to the constructor.
 */
package com.norvivex.huamuoa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvivex.huamuoa.R;

public abstract class ActivityStaffListBinding extends ViewDataBinding {
  public final SwipeRefreshLayout refreshLayout;

  public final RecyclerView recyclerView;

  protected ActivityStaffListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  /**
   * Inflates the staff list layout with root as parent, adding the new tree to root only when
   * attachToRoot is true.
   */
  public static ActivityStaffListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivityStaffListBinding>inflateInternal(inflater, R.layout.activity_staff_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityStaffListBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityStaffListBinding bind(View view) {
    return (ActivityStaffListBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_staff_list);
  }
}
