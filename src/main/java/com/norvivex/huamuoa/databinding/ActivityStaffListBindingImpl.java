/*
 * Concrete binding for the staff list layout, which has no data variables. The constructor finds
 * the views, registers itself on the root and marks itself dirty; executeBindings later only
 * clears that mark, since no view here depends on data.
 */
package com.norvivex.huamuoa.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvivex.huamuoa.R;

public class ActivityStaffListBindingImpl extends ActivityStaffListBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The list view's id maps to slot 1 of the array that mapBindings fills; slot 0 holds the root
    // refresh layout.
    sViewsWithIds.put(R.id.recycler_view, 1);
  }


  public ActivityStaffListBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ActivityStaffListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (SwipeRefreshLayout) bindings[0], (RecyclerView) bindings[1]);
    this.refreshLayout.setTag(null);
    setRootTag(root);
    // Overwrites the all-ones start value with the single invalidate bit and schedules the first
    // rebind.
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
    // With no variables to store, the value is ignored and every id is reported as set.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
