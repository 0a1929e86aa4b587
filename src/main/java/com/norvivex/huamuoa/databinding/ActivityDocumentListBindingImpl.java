/*
 * Concrete binding for the document list layout. It holds no variables. Construction looks up the
 * root FrameLayout and the four views with ids. The rebind cycle tracks only one dirty bit:
 * invalidateAll sets it and schedules a rebind, hasPendingBindings reports it, and executeBindings
 * clears it without touching any view.
 */
package com.norvivex.huamuoa.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvivex.huamuoa.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ActivityDocumentListBindingImpl extends ActivityDocumentListBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps view ids to the slots that mapBindings fills; slot 0 is the root, so these slots start
    // at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.refresh_layout, 1);
    sViewsWithIds.put(R.id.classHeader, 2);
    sViewsWithIds.put(R.id.recycler_view, 3);
    sViewsWithIds.put(R.id.empty_refresh_layout, 4);
  }

  private final FrameLayout mboundView0;

  public ActivityDocumentListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Five slots: the root plus the four views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  private ActivityDocumentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (SmartRefreshLayout) bindings[1], (MaterialHeader) bindings[2], (RecyclerView) bindings[3], (SwipeRefreshLayout) bindings[4]);
    this.mboundView0 = (FrameLayout) bindings[0];
    // Clears the root view's tag before setRootTag tags it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Reports every id as set and stores nothing, because the class has no variables to hold.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only takes and clears the flags; no view depends on any variable.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  /**
   * Holds all ones until the end of construction, when invalidateAll replaces it with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
