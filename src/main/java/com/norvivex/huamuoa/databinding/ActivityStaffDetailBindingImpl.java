/*
 * Concrete staff detail binding that copies six Staff strings into six TextViews. setContact
 * stores the contact, sets dirty bit 0x1 and schedules a rebind, while invalidateAll sets bit 0x2.
 * executeBindings takes and clears the flags under the lock, and if either bit is set it reads all
 * six values and writes every TextView. Either bit therefore refreshes the whole screen, and a
 * null contact passes null to each text. No observable fields are tracked, so later changes inside
 * a Staff object only show after setContact or invalidateAll.
 */
package com.norvivex.huamuoa.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.norvivex.huamuoa.BR;
import com.norvivex.huamuoa.entity.Staff;

public class ActivityStaffDetailBindingImpl extends ActivityStaffDetailBinding {
  private final LinearLayout mboundView0;
  private final TextView mboundView1;
  private final TextView mboundView2;
  private final TextView mboundView3;
  private final TextView mboundView4;
  private final TextView mboundView5;
  private final TextView mboundView6;

  public ActivityStaffDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Seven slots: the root LinearLayout and six TextViews, found by slot without any id map.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, null));
  }

  private ActivityStaffDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (TextView) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (TextView) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (TextView) bindings[6];
    this.mboundView6.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the invalidate-all bit; setContact uses 0x1.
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
    // Only BR.contact is accepted; any other id returns false and changes nothing.
    if (BR.contact == variableId) {
      setContact((Staff) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * The texts change only when executeBindings runs later, not inside this call.
   */
  public void setContact(Staff contact) {
    this.mContact = contact;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.contact);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Staff is not observed, so a change to its fields never marks this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the flags together under the lock, so a setContact arriving during
      // binding leaves a bit set for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Staff contact = mContact;
    String contactName = null;
    String contactDepartmentName = null;
    String contactMobile = null;
    String contactFixed = null;
    String contactExtension = null;
    String contactShortNum = null;

    // Mask 0x3 covers both the contact bit and the invalidate-all bit. For example, flags of 0x2
    // right after construction still read the contact.
    if ((dirtyFlags & 0x3L) != 0) {
      // A null contact leaves all six strings null.
      if (contact != null) {
        contactName = contact.getName();
        contactDepartmentName = contact.getDepartmentName();
        contactMobile = contact.getMobile();
        contactFixed = contact.getFixed();
        contactExtension = contact.getExtension();
        contactShortNum = contact.getShortNum();
      }
    }
    // The same mask decides the writes, so all six TextViews are set together, with null values
    // when there is no contact.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, contactName);
      TextViewBindingAdapter.setText(this.mboundView2, contactDepartmentName);
      TextViewBindingAdapter.setText(this.mboundView3, contactMobile);
      TextViewBindingAdapter.setText(this.mboundView4, contactFixed);
      TextViewBindingAdapter.setText(this.mboundView5, contactExtension);
      TextViewBindingAdapter.setText(this.mboundView6, contactShortNum);
    }
  }

  /**
   * Holds all ones until the end of construction, when invalidateAll replaces it with 0x2.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
