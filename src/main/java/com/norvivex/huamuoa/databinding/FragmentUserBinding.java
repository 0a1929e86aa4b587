/*
 * Typed handle over the user fragment layout: it exposes the clickable rows, text views and button
 * as final fields and holds one bindable User whose setter the subclass implements. Static entry
 * points inflate the layout with the default binding component or bind to a view already inflated
 * from it. Setting the user is what drives the name and mobile texts in the subclass; getUser only
 * returns the last value passed in.
 */
package com.norvivex.huamuoa.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.User;

public abstract class FragmentUserBinding extends ViewDataBinding {
  public final TextView modifyPwdTv;

  public final LinearLayout openFileTypeLy;

  public final TextView openFileTypeTv;

  public final LinearLayout updateVersionLy;

  public final TextView versionTv;

  public final TextView aboutTv;

  public final Button logoutBtn;

  /**
   * Written only by setUser and read during executeBindings, so it stays null until a user is set.
   */
  @Bindable
  protected User mUser;

  protected FragmentUserBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView modifyPwdTv, LinearLayout openFileTypeLy, TextView openFileTypeTv, LinearLayout updateVersionLy, TextView versionTv, TextView aboutTv, Button logoutBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modifyPwdTv = modifyPwdTv;
    this.openFileTypeLy = openFileTypeLy;
    this.openFileTypeTv = openFileTypeTv;
    this.updateVersionLy = updateVersionLy;
    this.versionTv = versionTv;
    this.aboutTv = aboutTv;
    this.logoutBtn = logoutBtn;
  }

  /**
   * Implementations store the user and schedule a rebind.
   */
  public abstract void setUser(User user);

  public User getUser() {
    return mUser;
  }

  public static FragmentUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentUserBinding>inflateInternal(inflater, R.layout.fragment_user, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentUserBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentUserBinding bind(View view) {
    return (FragmentUserBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_user);
  }
}
