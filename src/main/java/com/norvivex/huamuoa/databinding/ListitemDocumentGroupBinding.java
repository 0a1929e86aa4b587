/*
 * Declares the binding for the listitem_document_group layout. It exposes a title TextView and a
 * nested RecyclerView and holds a bindable DocumentGroup item. The subclass implements setItem,
 * and getItem returns the last stored group. The static inflate and bind methods use the layout id
 * with the default DataBindingComponent.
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
import com.norvivex.huamuoa.entity.DocumentGroup;

public abstract class ListitemDocumentGroupBinding extends ViewDataBinding {
  public final TextView title;

  /**
   * Nested list inside the row; this class only exposes it, and nothing shown binds data to it.
   */
  public final RecyclerView childRecyclerView;

  @Bindable
  protected DocumentGroup mItem;

  protected ListitemDocumentGroupBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView title, RecyclerView childRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.childRecyclerView = childRecyclerView;
  }

  public abstract void setItem(DocumentGroup item);

  public DocumentGroup getItem() {
    return mItem;
  }

  public static ListitemDocumentGroupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ListitemDocumentGroupBinding>inflateInternal(inflater, R.layout.listitem_document_group, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemDocumentGroupBinding inflate(LayoutInflater inflater) {
    // A null parent with false means the returned row is not attached anywhere.
    return inflate(inflater, null, false);
  }

  public static ListitemDocumentGroupBinding bind(View view) {
    return (ListitemDocumentGroupBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.listitem_document_group);
  }
}
