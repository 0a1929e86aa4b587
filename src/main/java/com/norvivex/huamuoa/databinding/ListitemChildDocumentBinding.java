/*
 * Typed handle over a child document row, holding a bindable Document item and a bindable click
 * listener but no view fields. The subclass implements both setters; static methods inflate the
 * layout through the default binding component or bind to a view already inflated from it.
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
import com.norvivex.huamuoa.entity.Document;

public abstract class ListitemChildDocumentBinding extends ViewDataBinding {
  @Bindable
  protected Document mItem;

  @Bindable
  protected OnClickListener mClickListener;

  protected ListitemChildDocumentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations store the document and schedule a rebind of the row.
   */
  public abstract void setItem(Document item);

  public Document getItem() {
    return mItem;
  }

  public abstract void setClickListener(OnClickListener clickListener);

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * With attachToRoot false the returned root is not added to root, so the caller must add it.
   */
  public static ListitemChildDocumentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemChildDocumentBinding>inflateInternal(inflater, R.layout.listitem_child_document, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemChildDocumentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListitemChildDocumentBinding bind(View view) {
    return (ListitemChildDocumentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_child_document);
  }
}
