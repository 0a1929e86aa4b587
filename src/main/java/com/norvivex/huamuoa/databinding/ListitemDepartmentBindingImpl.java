/*
 * Binds a Department to a single TextView that makes up the whole layout. That view shows the
 * department name and also receives the click listener. Bits 0x1 (item), 0x2 (listener) and 0x4
 * (all) record what changed. Each setter sets its bit and requests a rebind, and executeBindings
 * consumes the bits under the lock and applies only the matching updates.
 */
package com.norvivex.huamuoa.databinding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.norvivex.huamuoa.BR;
import com.norvivex.huamuoa.entity.Department;

public class ListitemDepartmentBindingImpl extends ListitemDepartmentBinding {
  private final TextView mboundView0;

  public ListitemDepartmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Maps one slot only: the root TextView is the sole bound view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
  }

  private ListitemDepartmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (TextView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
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
      setItem((Department) variable);
    }
    else if (BR.clickListener == variableId) {
      setClickListener((OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(Department item) {
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setClickListener(OnClickListener clickListener) {
    this.mClickListener = clickListener;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.clickListener);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (local field count 0), so a change inside a Department
    // does not refresh the row; setItem must be called again.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Department item = mItem;
    String itemName = null;
    OnClickListener clickListener = mClickListener;

    if ((dirtyFlags & 0x5L) != 0) {
      if (item != null) {
        itemName = item.getName();
      }
    }
    // 0x6 means listener-or-all and 0x5 means item-or-all. Example: setClickListener alone leaves
    // 0x2, so the listener is set and the name is left as it is. A null item writes a null name.
    if ((dirtyFlags & 0x6L) != 0) {
      this.mboundView0.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView0, itemName);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
