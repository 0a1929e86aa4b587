/*
 * Concrete binding for one attachment row: it shows the item's type name in an unnamed text view
 * and exposes the file container found by id. setItem raises dirty bit 0x1 and invalidateAll uses
 * 0x2, and executeBindings clears the flags under the lock before rewriting the text when either
 * bit is set.
 */
package com.norvivex.huamuoa.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.norvivex.huamuoa.BR;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.ContractDetail;

public class ListitemAttachmentBindingImpl extends ListitemAttachmentBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // The file container takes slot 2; slots 0 and 1 of the three-slot array are the root and the
    // text view.
    sViewsWithIds.put(R.id.fileLayout, 2);
  }

  private final LinearLayout mboundView0;
  private final TextView mboundView1;

  public ListitemAttachmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ListitemAttachmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (LinearLayout) bindings[2]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Replaces the all-ones start value; 0x2 forces the text to be recomputed on the next pass.
      mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((ContractDetail.Appendix) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(ContractDetail.Appendix item) {
    // Stores the item before raising the flag so the scheduled pass reads the new value.
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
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
    ContractDetail.Appendix item = mItem;
    String itemTypeName = null;

    if ((dirtyFlags & 0x3L) != 0) {
      // A null item leaves itemTypeName null, and the text view is set to that null.
      if (item != null) {
        itemTypeName = item.getTypeName();
      }
    }
    // Right after construction the flags are 0x2, and 0x2 & 0x3 != 0, so the text is written once
    // even before any item is set.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, itemTypeName);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
