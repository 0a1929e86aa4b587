/*
 * Abstract binding for the activity_staff_detail layout, holding one bindable Staff named contact.
 * The concrete subclass implements setContact to schedule a rebind, and getContact returns
 * whatever was last set. The inflate overloads and bind use the default binding component and this
 * layout id.
 */
package com.norvivex.huamuoa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.Staff;

public abstract class ActivityStaffDetailBinding extends ViewDataBinding {
  @Bindable
  protected Staff mContact;

  protected ActivityStaffDetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations are expected to mark the binding dirty so the views refresh.
   */
  public abstract void setContact(Staff contact);

  public Staff getContact() {
    return mContact;
  }

  public static ActivityStaffDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    // Inflates this layout and builds its binding; attachToRoot follows LayoutInflater rules.
    return ViewDataBinding.<ActivityStaffDetailBinding>inflateInternal(inflater, R.layout.activity_staff_detail, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityStaffDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityStaffDetailBinding bind(View view) {
    // Binds a view already inflated from this layout.
    return (ActivityStaffDetailBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_staff_detail);
  }
}
