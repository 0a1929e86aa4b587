/*
 * Fills the title of a contract-group row from the bound ContractGroup; nothing here binds data to
 * the nested RecyclerView. setItem sets bit 0x1 and requests a rebind, and invalidateAll sets bit
 * 0x2. executeBindings snapshots and clears the flags under the lock, then writes the title when
 * either bit is present.
 */
package com.norvivex.huamuoa.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.norvivex.huamuoa.BR;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.ContractGroup;

public class ListitemContractBindingImpl extends ListitemContractBinding {
  /**
   * Maps the two view ids to binding slots 1 and 2, so mapBindings finds title and
   * childRecyclerView by id. Slot 0 is the root.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.childRecyclerView, 2);
  }

  private final LinearLayout mboundView0;

  public ListitemContractBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ListitemContractBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1], (RecyclerView) bindings[2]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after the field initializer, so the starting all-ones flag value is replaced by 0x2 and
    // the first rebind sets the title.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      setItem((ContractGroup) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(ContractGroup item) {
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
    ContractGroup item = mItem;
    String itemTitle = null;

    // A null item leaves itemTitle null, which empties the title. Example: with only setItem
    // called, the flags are 0x1 and 0x1 & 0x3 is nonzero, so the title is written.
    if ((dirtyFlags & 0x3L) != 0) {
      if (item != null) {
        itemTitle = item.getTitle();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.title, itemTitle);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
