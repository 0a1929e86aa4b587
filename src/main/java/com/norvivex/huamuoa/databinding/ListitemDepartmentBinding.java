/*
 * Declares the binding for the listitem_department layout with two bindable variables, a
 * Department and a click listener. The concrete subclass implements both setters, and the getters
 * here return the last stored values. Inflation and binding use the layout id and the default
 * DataBindingComponent.
 */
package com.norvivex.huamuoa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.Department;

public abstract class ListitemDepartmentBinding extends ViewDataBinding {
  @Bindable
  protected Department mItem;

  @Bindable
  protected OnClickListener mClickListener;

  protected ListitemDepartmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(Department item);

  public Department getItem() {
    return mItem;
  }

  public abstract void setClickListener(OnClickListener clickListener);

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  public static ListitemDepartmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemDepartmentBinding>inflateInternal(inflater, R.layout.listitem_department, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemDepartmentBinding inflate(LayoutInflater inflater) {
    // A null parent with false returns a view that is not attached to any parent.
    return inflate(inflater, null, false);
  }

  public static ListitemDepartmentBinding bind(View view) {
    // Binds an already inflated listitem_department view instead of inflating a new one.
    return (ListitemDepartmentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_department);
  }
}
