/*
 * Stores a Meeting item and a click listener for one meeting row and builds its binding from the
 * listitem_meeting layout. The subclass implements the setters, which mark the changed value dirty
 * and schedule a rebind, and the getters only return the stored fields.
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
import com.norvivex.huamuoa.entity.Meeting;

public abstract class ListitemMeetingBinding extends ViewDataBinding {
  /**
   * Stays null until setItem runs.
   */
  @Bindable
  protected Meeting mItem;

  @Bindable
  protected OnClickListener mClickListener;

  protected ListitemMeetingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(Meeting item);

  public Meeting getItem() {
    return mItem;
  }

  public abstract void setClickListener(OnClickListener clickListener);

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * With attachToRoot false, root supplies layout parameters, but the row is not added to it.
   */
  public static ListitemMeetingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemMeetingBinding>inflateInternal(inflater, R.layout.listitem_meeting, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemMeetingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListitemMeetingBinding bind(View view) {
    return (ListitemMeetingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_meeting);
  }
}
