/*
 * Declares the binding for the listitem_document_overview layout with a bindable DocumentCategory
 * and a bindable click listener. The concrete subclass implements the setters, and the getters
 * return what was last stored. The static methods inflate or bind the layout through the default
 * DataBindingComponent.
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
import com.norvivex.huamuoa.entity.DocumentCategory;

public abstract class ListitemDocumentOverviewBinding extends ViewDataBinding {
  @Bindable
  protected DocumentCategory mItem;

  @Bindable
  protected OnClickListener mClickListener;

  protected ListitemDocumentOverviewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setItem(DocumentCategory item);

  public DocumentCategory getItem() {
    return mItem;
  }

  public abstract void setClickListener(OnClickListener clickListener);

  public OnClickListener getClickListener() {
    return mClickListener;
  }

  public static ListitemDocumentOverviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemDocumentOverviewBinding>inflateInternal(inflater, R.layout.listitem_document_overview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemDocumentOverviewBinding inflate(LayoutInflater inflater) {
    // A null parent with false returns an unattached view.
    return inflate(inflater, null, false);
  }

  public static ListitemDocumentOverviewBinding bind(View view) {
    // Wraps an already inflated listitem_document_overview view instead of inflating a new one.
    return (ListitemDocumentOverviewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_document_overview);
  }
}
