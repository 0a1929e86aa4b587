/*
 * Typed handle over the department fragment layout, holding its swipe-to-refresh container and
 * list view as final fields. Static entry points either inflate the layout with the default
 * binding component or bind a view already inflated from it, and the concrete subclass passes the
 * found views into the constructor.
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

public abstract class FragmentDepartmentBinding extends ViewDataBinding {
  public final SwipeRefreshLayout refreshLayout;

  public final RecyclerView recyclerView;

  protected FragmentDepartmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  public static FragmentDepartmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentDepartmentBinding>inflateInternal(inflater, R.layout.fragment_department, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDepartmentBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the returned root view itself.
    return inflate(inflater, null, false);
  }

  public static FragmentDepartmentBinding bind(View view) {
    // The view must come from the department layout for the cast to this type to hold.
    return (FragmentDepartmentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_department);
  }
}
