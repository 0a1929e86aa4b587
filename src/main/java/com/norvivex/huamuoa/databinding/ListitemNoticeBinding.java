/*
 * Declares the single bindable value of a notice row, a Matters item, and inflates or binds the
 * listitem_notice layout with the default binding component. The subclass implements setItem,
 * which marks the item dirty and schedules the views to refresh.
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
import com.norvivex.huamuoa.entity.Matters;

public abstract class ListitemNoticeBinding extends ViewDataBinding {
  @Bindable
  protected Matters mItem;

  protected ListitemNoticeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(Matters item);

  public Matters getItem() {
    return mItem;
  }

  public static ListitemNoticeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemNoticeBinding>inflateInternal(inflater, R.layout.listitem_notice, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent passed, the root's layout parameters from the XML are ignored.
   */
  public static ListitemNoticeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListitemNoticeBinding bind(View view) {
    return (ListitemNoticeBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_notice);
  }
}
