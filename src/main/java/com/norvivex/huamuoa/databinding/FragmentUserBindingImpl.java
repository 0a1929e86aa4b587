/*
 * Concrete binding for the user layout that copies the user's name and mobile into two unnamed
 * text views. setUser raises dirty bit 0x1 and invalidateAll uses 0x2; executeBindings snapshots
 * and clears the flags under the lock, then writes both texts when either bit is set. The other
 * seven views are found by id and exposed through the base fields with no data bound to them.
 */
package com.norvivex.huamuoa.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.norvivex.huamuoa.BR;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.User;

public class FragmentUserBindingImpl extends FragmentUserBinding {
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // These ids fill slots 3 to 9; slots 0 to 2 are the root and the two text views bound to user
    // data.
    sViewsWithIds.put(R.id.modify_pwd_tv, 3);
    sViewsWithIds.put(R.id.open_file_type_ly, 4);
    sViewsWithIds.put(R.id.open_file_type_tv, 5);
    sViewsWithIds.put(R.id.update_version_ly, 6);
    sViewsWithIds.put(R.id.version_tv, 7);
    sViewsWithIds.put(R.id.about_tv, 8);
    sViewsWithIds.put(R.id.logout_btn, 9);
  }

  private final LinearLayout mboundView0;
  private final TextView mboundView1;
  private final TextView mboundView2;

  public FragmentUserBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private FragmentUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[3], (LinearLayout) bindings[4], (TextView) bindings[5], (LinearLayout) bindings[6], (TextView) bindings[7], (TextView) bindings[8], (Button) bindings[9]);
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
    if (BR.user == variableId) {
      setUser((User) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setUser(User user) {
    // The field is written before the flag so the rebind that follows reads the new user.
    this.mUser = user;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.user);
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
      // Taking and zeroing the flags under the lock lets a setter running during this pass raise
      // bits again for the next rebind instead of losing them.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    User user = mUser;
    String userUserName = null;
    String userMobile = null;

    if ((dirtyFlags & 0x3L) != 0) {
      // With a null user both strings stay null, so the texts are set to null rather than left
      // showing an earlier user.
      if (user != null) {
        userUserName = user.getUserName();
        userMobile = user.getMobile();
      }
    }
    // Mask 0x3 covers the user bit and the invalidate bit: after setUser the flags are 0x1, 0x1 &
    // 0x3 = 0x1, so both texts are rewritten.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.mboundView1, userUserName);
      TextViewBindingAdapter.setText(this.mboundView2, userMobile);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
