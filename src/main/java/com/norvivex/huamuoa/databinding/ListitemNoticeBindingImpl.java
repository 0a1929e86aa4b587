/*
 * Shows a Matters item's title and publish time in two text views, in a row that this binding
 * gives no click handling. setItem sets bit 0x1 and invalidateAll sets 0x2, so one mask, 0x3,
 * covers both in executeBindings. That method snapshots and clears the bits under the lock before
 * writing the texts.
 */
package com.norvivex.huamuoa.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.norvivex.huamuoa.BR;
import com.norvivex.huamuoa.entity.Matters;

public class ListitemNoticeBindingImpl extends ListitemNoticeBinding {
  private final LinearLayout mboundView0;
  private final TextView mboundView1;
  private final TextView mboundView2;

  public ListitemNoticeBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Three slots hold the root layout and the two text views, which the private constructor reads
    // by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
  }

  private ListitemNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // With only one variable, the refresh bit is 0x2 rather than 0x4.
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
    // Any id other than the item returns false without touching state.
    if (BR.item == variableId) {
      setItem((Matters) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(Matters item) {
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so this never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Matters item = mItem;
    String itemTitle = null;
    String itemPublishTime = null;

    if ((dirtyFlags & 0x3L) != 0) {
      // A null item leaves both strings null, so both text views are set to null.
      if (item != null) {
        itemTitle = item.getTitle();
        itemPublishTime = item.getPublishTime();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, itemTitle);
      TextViewBindingAdapter.setText(this.mboundView2, itemPublishTime);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
