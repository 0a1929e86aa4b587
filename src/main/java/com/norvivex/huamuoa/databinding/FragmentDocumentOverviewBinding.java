/*
 * Typed handle over the document overview layout, which holds two swipe-to-refresh containers,
 * refreshLayout and emptyRefreshLayout, plus the list view. The fields are final and set once by
 * the subclass constructor; the static methods inflate the layout through the default binding
 * component or bind to a view already inflated from it.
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

public abstract class FragmentDocumentOverviewBinding extends ViewDataBinding {
  public final SwipeRefreshLayout refreshLayout;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout emptyRefreshLayout;

  protected FragmentDocumentOverviewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, SwipeRefreshLayout refreshLayout, RecyclerView recyclerView, SwipeRefreshLayout emptyRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.emptyRefreshLayout = emptyRefreshLayout;
  }

  /**
   * attachToRoot decides whether the inflated tree is added to root or only given layout
   * parameters from it.
   */
  public static FragmentDocumentOverviewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentDocumentOverviewBinding>inflateInternal(inflater, R.layout.fragment_document_overview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDocumentOverviewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDocumentOverviewBinding bind(View view) {
    return (FragmentDocumentOverviewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_document_overview);
  }
}
