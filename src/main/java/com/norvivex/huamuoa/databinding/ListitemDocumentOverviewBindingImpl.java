/*
 * Shows one DocumentCategory as a row. The first TextView gets a label string chosen from the
 * category's bizType, the second gets its number as text, and the LinearLayout root gets the click
 * listener. The setters set bits 0x1 (item) and 0x2 (listener), and invalidateAll sets 0x4.
 * executeBindings clears the bits under the lock and redoes only the updates those bits select.
 */
package com.norvivex.huamuoa.databinding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.norvivex.huamuoa.BR;
import com.norvivex.huamuoa.R;
import com.norvivex.huamuoa.entity.Document;
import com.norvivex.huamuoa.entity.DocumentCategory;

public class ListitemDocumentOverviewBindingImpl extends ListitemDocumentOverviewBinding {
  private final LinearLayout mboundView0;
  private final TextView mboundView1;
  private final TextView mboundView2;

  public ListitemDocumentOverviewBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
  }

  private ListitemDocumentOverviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    // Runs after the all-ones initializer, so the flags become 0x4 and the first pass binds label,
    // number and listener.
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
      setItem((DocumentCategory) variable);
    }
    else if (BR.clickListener == variableId) {
      setClickListener((OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(DocumentCategory item) {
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
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    DocumentCategory item = mItem;
    int itemBizType = 0;
    String itemNumber = null;
    OnClickListener clickListener = mClickListener;

    // A null item leaves itemBizType at 0 and itemNumber null, so the number text is cleared.
    // Which label a 0 selects depends on how 0 compares with the Document constants.
    if ((dirtyFlags & 0x5L) != 0) {
      if (item != null) {
        itemBizType = item.getBizType();
        itemNumber = String.valueOf(item.getNumber());
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      this.mboundView0.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x5L) != 0) {
      // The label is chosen in order: BIZ_TYPE_HANDLE gives do_document, else BIZ_TYPE_REVIEW
      // gives scan_document, else meeting_notification. Any other bizType falls through to
      // meeting_notification. The string is read from the view's own resources.
      TextViewBindingAdapter.setText(this.mboundView1, this.mboundView1.getResources().getString(itemBizType == Document.BIZ_TYPE_HANDLE ? R.string.do_document : itemBizType == Document.BIZ_TYPE_REVIEW ? R.string.scan_document : R.string.meeting_notification));
      TextViewBindingAdapter.setText(this.mboundView2, itemNumber);
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
