/*
 * Declares the binding for the listitem_contract layout. It exposes a title TextView and a nested
 * RecyclerView as fields, plus a bindable ContractGroup item whose setter the concrete subclass
 * implements. The static inflate and bind methods go through the default DataBindingComponent, so
 * callers get the subclass without naming it.
 */
package com.norvivex.huamuoa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.ContractGroup;

public abstract class ListitemContractBinding extends ViewDataBinding {
  public final TextView title;

  public final RecyclerView childRecyclerView;

  @Bindable
  protected ContractGroup mItem;

  protected ListitemContractBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView title, RecyclerView childRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.childRecyclerView = childRecyclerView;
  }

  public abstract void setItem(ContractGroup item);

  public ContractGroup getItem() {
    return mItem;
  }

  public static ListitemContractBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemContractBinding>inflateInternal(inflater, R.layout.listitem_contract, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemContractBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated row is not attached to any ViewGroup and
    // gets no parent layout params.
    return inflate(inflater, null, false);
  }

  public static ListitemContractBinding bind(View view) {
    // The layout id tells the library which binding class to build for an already inflated view.
    return (ListitemContractBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_contract);
  }
}
