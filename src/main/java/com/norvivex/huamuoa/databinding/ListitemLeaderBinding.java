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
import com.norvivex.huamuoa.entity.Leader;

public abstract class ListitemLeaderBinding extends ViewDataBinding {
  @Bindable
  protected Leader mItem;

  @Bindable
  protected OnClickListener mClickListener;

  protected ListitemLeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(Leader item);

  public Leader getItem() {
    return mItem;
  }

  public abstract void setClickListener(OnClickListener clickListener);

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  public static ListitemLeaderBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemLeaderBinding>inflateInternal(inflater, R.layout.listitem_leader, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemLeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListitemLeaderBinding bind(View view) {
    return (ListitemLeaderBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_leader);
  }
}
