/*
 * Typed handle over a child contract row, holding a bindable Contract item and a bindable click
 * listener and exposing no views by field. The subclass implements both setters, each storing its
 * value and scheduling a rebind; static methods inflate the layout with the default binding
 * component or bind a view already inflated from it.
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
import com.norvivex.huamuoa.entity.Contract;

public abstract class ListitemChildContractBinding extends ViewDataBinding {
  @Bindable
  protected Contract mItem;

  /**
   * Applied to the row root on rebind; null removes any listener set before.
   */
  @Bindable
  protected OnClickListener mClickListener;

  protected ListitemChildContractBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(Contract item);

  public Contract getItem() {
    return mItem;
  }

  /**
   * Setting this alone does not redraw the row's texts.
   */
  public abstract void setClickListener(OnClickListener clickListener);

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  public static ListitemChildContractBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemChildContractBinding>inflateInternal(inflater, R.layout.listitem_child_contract, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemChildContractBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListitemChildContractBinding bind(View view) {
    return (ListitemChildContractBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_child_contract);
  }
}
