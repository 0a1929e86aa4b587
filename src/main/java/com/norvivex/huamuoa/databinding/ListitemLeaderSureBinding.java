/*
 * Holds the two values a row of the listitem_leader_sure layout binds, a LeaderUnSure item and a
 * click listener. It builds the binding either by inflating that layout or by wrapping an existing
 * view. The subclass implements the setters, which mark the value dirty and schedule a rebind, and
 * the getters return the fields as last set.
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
import com.norvivex.huamuoa.entity.LeaderUnSure;

public abstract class ListitemLeaderSureBinding extends ViewDataBinding {
  @Bindable
  protected LeaderUnSure mItem;

  @Bindable
  protected OnClickListener mClickListener;

  protected ListitemLeaderSureBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(LeaderUnSure item);

  public LeaderUnSure getItem() {
    return mItem;
  }

  public abstract void setClickListener(OnClickListener clickListener);

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the row is not added to it.
   */
  public static ListitemLeaderSureBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemLeaderSureBinding>inflateInternal(inflater, R.layout.listitem_leader_sure, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemLeaderSureBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListitemLeaderSureBinding bind(View view) {
    return (ListitemLeaderSureBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_leader_sure);
  }
}
