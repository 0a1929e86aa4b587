/*
 * Typed handle over the basic list item layout, which exposes no views of its own and holds one
 * bindable Basic item. The subclass implements setItem to store it and schedule a rebind; the
 * static methods inflate the layout through the default binding component or bind a view already
 * inflated from it.
 */
package com.norvivex.huamuoa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.Basic;

public abstract class ListitemBasicBinding extends ViewDataBinding {
  @Bindable
  protected Basic mItem;

  protected ListitemBasicBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations raise a dirty flag so the name and content texts are redrawn.
   */
  public abstract void setItem(Basic item);

  public Basic getItem() {
    return mItem;
  }

  public static ListitemBasicBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemBasicBinding>inflateInternal(inflater, R.layout.listitem_basic, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemBasicBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListitemBasicBinding bind(View view) {
    return (ListitemBasicBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_basic);
  }
}
