/*
 * Holds a Staff item and a click listener for one staff row. It creates the row's binding from the
 * listitem_staff layout, either by inflating or by wrapping an existing view. The subclass handles
 * setting either value by flagging it dirty and scheduling a rebind, and the getters return
 * whatever was last stored.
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
import com.norvivex.huamuoa.entity.Staff;

public abstract class ListitemStaffBinding extends ViewDataBinding {
  @Bindable
  protected Staff mItem;

  @Bindable
  protected OnClickListener mClickListener;

  protected ListitemStaffBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(Staff item);

  public Staff getItem() {
    return mItem;
  }

  public abstract void setClickListener(OnClickListener clickListener);

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  public static ListitemStaffBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemStaffBinding>inflateInternal(inflater, R.layout.listitem_staff, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemStaffBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses the default binding component and casts the result to this type.
   */
  public static ListitemStaffBinding bind(View view) {
    return (ListitemStaffBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_staff);
  }
}
