/*
 * Abstract binding for the activity_document_list layout. It exposes the refresh layout, header,
 * list and empty-state refresh layout as final fields, each set once by the constructor. Both
 * inflate overloads and bind use the default binding component and this layout id, and they return
 * the concrete subclass typed as this class.
 */
package com.norvivex.huamuoa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvivex.huamuoa.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActivityDocumentListBinding extends ViewDataBinding {
  public final SmartRefreshLayout refreshLayout;

  public final MaterialHeader classHeader;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout emptyRefreshLayout;

  /**
   * The views arrive already looked up by the subclass; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected ActivityDocumentListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, SmartRefreshLayout refreshLayout, MaterialHeader classHeader, RecyclerView recyclerView, SwipeRefreshLayout emptyRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.classHeader = classHeader;
    this.recyclerView = recyclerView;
    this.emptyRefreshLayout = emptyRefreshLayout;
  }

  public static ActivityDocumentListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Inflates this layout and builds its binding; attachToRoot means the same as in
    // LayoutInflater.
    return ViewDataBinding.<ActivityDocumentListBinding>inflateInternal(inflater, R.layout.activity_document_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityDocumentListBinding inflate(LayoutInflater inflater) {
    // With no parent and no attachment, the caller must add the root view itself.
    return inflate(inflater, null, false);
  }

  public static ActivityDocumentListBinding bind(View view) {
    // Wraps a view already inflated from this layout and casts the result to this type.
    return (ActivityDocumentListBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_document_list);
  }
}
