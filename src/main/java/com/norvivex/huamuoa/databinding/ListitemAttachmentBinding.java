/*
 * Typed handle over the attachment list item layout, holding its file container as a final field
 * and one bindable ContractDetail.Appendix item. The subclass implements setItem to store the item
 * and schedule a rebind, while static methods inflate the layout through the default binding
 * component or bind a view already inflated from it.
 */
package com.norvivex.huamuoa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.ContractDetail;

public abstract class ListitemAttachmentBinding extends ViewDataBinding {
  public final LinearLayout fileLayout;

  /**
   * Set only through setItem; null until an item is bound.
   */
  @Bindable
  protected ContractDetail.Appendix mItem;

  protected ListitemAttachmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, LinearLayout fileLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fileLayout = fileLayout;
  }

  public abstract void setItem(ContractDetail.Appendix item);

  /**
   * Returns the last item given to setItem, or null before any.
   */
  public ContractDetail.Appendix getItem() {
    return mItem;
  }

  public static ListitemAttachmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemAttachmentBinding>inflateInternal(inflater, R.layout.listitem_attachment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemAttachmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListitemAttachmentBinding bind(View view) {
    return (ListitemAttachmentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_attachment);
  }
}
