/*
 * Drives one meeting row: the item fills an image view and two text views, and the click listener
 * goes on the whole row. Setters mark bit 0x1 for the item or 0x2 for the listener and request a
 * rebind, while invalidateAll replaces all bits with 0x4. executeBindings then copies and clears
 * the bits under the lock and redraws only what the bits cover.
 */
package com.norvivex.huamuoa.databinding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norvivex.huamuoa.BR;
import com.norvivex.huamuoa.adapter.BindingAdapterKt;
import com.norvivex.huamuoa.entity.Meeting;

public class ListitemMeetingBindingImpl extends ListitemMeetingBinding {
  private final LinearLayout mboundView0;
  private final SimpleDraweeView mboundView1;
  private final TextView mboundView2;
  private final TextView mboundView3;

  public ListitemMeetingBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }

  private ListitemMeetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (SimpleDraweeView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This assigns rather than ORs, but 0x4 alone already matches both masks in executeBindings,
      // so every view is refreshed.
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
      // An id outside the two variables returns false, and a value of the wrong type fails with
      // ClassCastException at the cast.
      setItem((Meeting) variable);
    }
    else if (BR.clickListener == variableId) {
      setClickListener((OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(Meeting item) {
    this.mItem = item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Observers of the binding itself hear of the new item, and the views update in the scheduled
    // pass.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Meeting item = mItem;
    String itemImage = null;
    String itemName = null;
    String itemRoom = null;
    OnClickListener clickListener = mClickListener;

    if ((dirtyFlags & 0x5L) != 0) {
      // With a null item, the image and both texts get null instead of the previous meeting's
      // values.
      if (item != null) {
        itemImage = item.getImage();
        itemName = item.getName();
        itemRoom = item.getRoom();
      }
    }
    // 0x6 covers the listener bit and the full refresh, so a new item alone leaves the listener
    // untouched.
    if ((dirtyFlags & 0x6L) != 0) {
      this.mboundView0.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      BindingAdapterKt.bindImageFromUrl(this.mboundView1, itemImage);
      TextViewBindingAdapter.setText(this.mboundView2, itemName);
      TextViewBindingAdapter.setText(this.mboundView3, itemRoom);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
