/*
 * Turns an inflated view and its layout resource id into the matching binding object for the app's
 * data-bound layouts, and answers the reverse lookups the data binding library asks of a mapper. A
 * layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a small local constant. The
 * switch on that constant checks the root view's tag and constructs the binding class for that
 * layout. getLayoutId goes the other way, from a tag string to a layout id, and
 * convertBrIdToString maps the integer ids in BR back to their names. The two nested holder
 * classes keep those reverse tables and are filled once, when first read.
 */
package com.norvivex.huamuoa;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norvivex.huamuoa.databinding.ActivityDocumentListBindingImpl;
import com.norvivex.huamuoa.databinding.ActivityLeaderListBindingImpl;
import com.norvivex.huamuoa.databinding.ActivityMeetingListBindingImpl;
import com.norvivex.huamuoa.databinding.ActivityStaffDetailBindingImpl;
import com.norvivex.huamuoa.databinding.ActivityStaffListBindingImpl;
import com.norvivex.huamuoa.databinding.FragmentDepartmentBindingImpl;
import com.norvivex.huamuoa.databinding.FragmentDocumentOverviewBindingImpl;
import com.norvivex.huamuoa.databinding.FragmentUserBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemAttachmentBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemBasicBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemChildContractBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemChildDocumentBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemContractBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemDepartmentBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemDocumentBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemDocumentGroupBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemDocumentOverviewBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemLeaderBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemLeaderSureBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemMeetingBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemNoticeBindingImpl;
import com.norvivex.huamuoa.databinding.ListitemStaffBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends the library's DataBinderMapper, whose overridden methods below are the entry points the
 * data binding runtime calls to create bindings and resolve tags and variable ids.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers for each bound layout, numbered from 1 so that 0 can stand for an unknown layout
   * in the lookups below.
   */
  private static final int LAYOUT_ACTIVITYDOCUMENTLIST = 1;

  private static final int LAYOUT_ACTIVITYLEADERLIST = 2;

  private static final int LAYOUT_ACTIVITYMEETINGLIST = 3;

  private static final int LAYOUT_ACTIVITYSTAFFDETAIL = 4;

  private static final int LAYOUT_ACTIVITYSTAFFLIST = 5;

  private static final int LAYOUT_FRAGMENTDEPARTMENT = 6;

  private static final int LAYOUT_FRAGMENTDOCUMENTOVERVIEW = 7;

  private static final int LAYOUT_FRAGMENTUSER = 8;

  private static final int LAYOUT_LISTITEMATTACHMENT = 9;

  private static final int LAYOUT_LISTITEMBASIC = 10;

  private static final int LAYOUT_LISTITEMCHILDCONTRACT = 11;

  private static final int LAYOUT_LISTITEMCHILDDOCUMENT = 12;

  private static final int LAYOUT_LISTITEMCONTRACT = 13;

  private static final int LAYOUT_LISTITEMDEPARTMENT = 14;

  private static final int LAYOUT_LISTITEMDOCUMENT = 15;

  private static final int LAYOUT_LISTITEMDOCUMENTGROUP = 16;

  private static final int LAYOUT_LISTITEMDOCUMENTOVERVIEW = 17;

  private static final int LAYOUT_LISTITEMLEADER = 18;

  private static final int LAYOUT_LISTITEMLEADERSURE = 19;

  private static final int LAYOUT_LISTITEMMEETING = 20;

  private static final int LAYOUT_LISTITEMNOTICE = 21;

  private static final int LAYOUT_LISTITEMSTAFF = 22;

  /**
   * Maps an R.layout id to one of the local constants; the capacity of 22 matches the 22 put calls
   * below. SparseIntArray.get returns 0 for a missing key, which is why no local constant uses 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Each bound layout must appear here, in the switch of the single-view getDataBinder and in
    // InnerLayoutIdLookup; leaving it out of one of them makes the matching lookup return null or
    // 0 for that layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_document_list, LAYOUT_ACTIVITYDOCUMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_leader_list, LAYOUT_ACTIVITYLEADERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_meeting_list, LAYOUT_ACTIVITYMEETINGLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_staff_detail, LAYOUT_ACTIVITYSTAFFDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_staff_list, LAYOUT_ACTIVITYSTAFFLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_department, LAYOUT_FRAGMENTDEPARTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_document_overview, LAYOUT_FRAGMENTDOCUMENTOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user, LAYOUT_FRAGMENTUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_attachment, LAYOUT_LISTITEMATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_basic, LAYOUT_LISTITEMBASIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_child_contract, LAYOUT_LISTITEMCHILDCONTRACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_child_document, LAYOUT_LISTITEMCHILDDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_contract, LAYOUT_LISTITEMCONTRACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_department, LAYOUT_LISTITEMDEPARTMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_document, LAYOUT_LISTITEMDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_document_group, LAYOUT_LISTITEMDOCUMENTGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_document_overview, LAYOUT_LISTITEMDOCUMENTOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_leader, LAYOUT_LISTITEMLEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_leader_sure, LAYOUT_LISTITEMLEADERSURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_meeting, LAYOUT_LISTITEMMEETING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_notice, LAYOUT_LISTITEMNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_staff, LAYOUT_LISTITEMSTAFF);
  }

  /**
   * Gets the binding for a single root view. An unknown layout id yields null. A known one
   * requires the root view's tag to be exactly "layout/<layout name>_0" for that layout, and any
   * other tag throws rather than returning null, so a view passed with the wrong layout id fails
   * loudly.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.listitem_staff yields 22; an id that was never put in the table yields 0,
    // skips the block and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is what ties the inflated view to its layout, so an untagged view cannot be
      // checked and this throws for any known layout.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDOCUMENTLIST: {
          // equals is called on the constant string, so a tag of another type, or a tag from a
          // different layout, simply fails the comparison and reaches the IllegalArgumentException
          // below.
          if ("layout/activity_document_list_0".equals(tag)) {
            return new ActivityDocumentListBindingImpl(component, view);
          }
          // The received tag is put into the message, so the exception shows what the view
          // actually carried next to the layout that was expected.
          throw new IllegalArgumentException("The tag for activity_document_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLEADERLIST: {
          if ("layout/activity_leader_list_0".equals(tag)) {
            return new ActivityLeaderListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_leader_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMEETINGLIST: {
          if ("layout/activity_meeting_list_0".equals(tag)) {
            return new ActivityMeetingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_meeting_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTAFFDETAIL: {
          if ("layout/activity_staff_detail_0".equals(tag)) {
            return new ActivityStaffDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_staff_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTAFFLIST: {
          if ("layout/activity_staff_list_0".equals(tag)) {
            return new ActivityStaffListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_staff_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDEPARTMENT: {
          if ("layout/fragment_department_0".equals(tag)) {
            return new FragmentDepartmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_department is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDOCUMENTOVERVIEW: {
          if ("layout/fragment_document_overview_0".equals(tag)) {
            return new FragmentDocumentOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_document_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSER: {
          if ("layout/fragment_user_0".equals(tag)) {
            return new FragmentUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMATTACHMENT: {
          if ("layout/listitem_attachment_0".equals(tag)) {
            return new ListitemAttachmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_attachment is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMBASIC: {
          if ("layout/listitem_basic_0".equals(tag)) {
            return new ListitemBasicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_basic is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHILDCONTRACT: {
          if ("layout/listitem_child_contract_0".equals(tag)) {
            return new ListitemChildContractBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_child_contract is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCHILDDOCUMENT: {
          if ("layout/listitem_child_document_0".equals(tag)) {
            return new ListitemChildDocumentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_child_document is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMCONTRACT: {
          if ("layout/listitem_contract_0".equals(tag)) {
            return new ListitemContractBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_contract is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDEPARTMENT: {
          if ("layout/listitem_department_0".equals(tag)) {
            return new ListitemDepartmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_department is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDOCUMENT: {
          if ("layout/listitem_document_0".equals(tag)) {
            return new ListitemDocumentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_document is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDOCUMENTGROUP: {
          if ("layout/listitem_document_group_0".equals(tag)) {
            return new ListitemDocumentGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_document_group is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDOCUMENTOVERVIEW: {
          if ("layout/listitem_document_overview_0".equals(tag)) {
            return new ListitemDocumentOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_document_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLEADER: {
          if ("layout/listitem_leader_0".equals(tag)) {
            return new ListitemLeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_leader is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMLEADERSURE: {
          if ("layout/listitem_leader_sure_0".equals(tag)) {
            return new ListitemLeaderSureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_leader_sure is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMEETING: {
          if ("layout/listitem_meeting_0".equals(tag)) {
            return new ListitemMeetingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_meeting is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNOTICE: {
          if ("layout/listitem_notice_0".equals(tag)) {
            return new ListitemNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSTAFF: {
          if ("layout/listitem_staff_0".equals(tag)) {
            return new ListitemStaffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_staff is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every local
    // constant from 1 to 22 has a case and each case either returns or throws.
    return null;
  }

  /**
   * Form for a binding spread over several root views; only views[0] supplies the tag that is
   * checked.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array is answered with null before views[0] is read, since reading it would
    // otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      // As in the single-view form, a known layout whose first view has no tag throws, even though
      // no binding is built from an array here.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for every known layout with a tag, and for every unknown
      // layout, this method returns null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a tag string back to its layout id, the inverse of the tag checks in getDataBinder; for
   * example "layout/fragment_user_0" gives R.layout.fragment_user.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0; neither throws.
    if (tag == null) {
      return 0;
    }
    // The HashMap holds Integer values, so a missing key comes back as null. The null check turns
    // it into 0 instead of unboxing it, which would throw a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a BR id, for example 4 gives "clickListener" and 0 gives "_all". An id
   * with no entry, such as 5, gives null because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers consulted alongside this one. Here that is only the mapper from the
   * androidx data binding base adapters library, in a list sized for that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the table from BR id to name. As a nested class it is initialised the first time sKeys
   * is read, so the table is built only when convertBrIdToString is first called.
   */
  private static class InnerBrLookup {
    /**
     * The five entries below must match the constants in BR, for example 1 with item and 3 with
     * user, or convertBrIdToString reports the wrong name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "contact");
      sKeys.put(3, "user");
      sKeys.put(4, "clickListener");
    }
  }

  /**
   * Holds the table from tag to layout id that only getLayoutId reads. It is filled on first use
   * in the same way as InnerBrLookup.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Each tag here is the same string that getDataBinder compares against for that layout, so a
      // tag renamed in one place must be renamed in the other.
      sKeys.put("layout/activity_document_list_0", com.norvivex.huamuoa.R.layout.activity_document_list);
      sKeys.put("layout/activity_leader_list_0", com.norvivex.huamuoa.R.layout.activity_leader_list);
      sKeys.put("layout/activity_meeting_list_0", com.norvivex.huamuoa.R.layout.activity_meeting_list);
      sKeys.put("layout/activity_staff_detail_0", com.norvivex.huamuoa.R.layout.activity_staff_detail);
      sKeys.put("layout/activity_staff_list_0", com.norvivex.huamuoa.R.layout.activity_staff_list);
      sKeys.put("layout/fragment_department_0", com.norvivex.huamuoa.R.layout.fragment_department);
      sKeys.put("layout/fragment_document_overview_0", com.norvivex.huamuoa.R.layout.fragment_document_overview);
      sKeys.put("layout/fragment_user_0", com.norvivex.huamuoa.R.layout.fragment_user);
      sKeys.put("layout/listitem_attachment_0", com.norvivex.huamuoa.R.layout.listitem_attachment);
      sKeys.put("layout/listitem_basic_0", com.norvivex.huamuoa.R.layout.listitem_basic);
      sKeys.put("layout/listitem_child_contract_0", com.norvivex.huamuoa.R.layout.listitem_child_contract);
      sKeys.put("layout/listitem_child_document_0", com.norvivex.huamuoa.R.layout.listitem_child_document);
      sKeys.put("layout/listitem_contract_0", com.norvivex.huamuoa.R.layout.listitem_contract);
      sKeys.put("layout/listitem_department_0", com.norvivex.huamuoa.R.layout.listitem_department);
      sKeys.put("layout/listitem_document_0", com.norvivex.huamuoa.R.layout.listitem_document);
      sKeys.put("layout/listitem_document_group_0", com.norvivex.huamuoa.R.layout.listitem_document_group);
      sKeys.put("layout/listitem_document_overview_0", com.norvivex.huamuoa.R.layout.listitem_document_overview);
      sKeys.put("layout/listitem_leader_0", com.norvivex.huamuoa.R.layout.listitem_leader);
      sKeys.put("layout/listitem_leader_sure_0", com.norvivex.huamuoa.R.layout.listitem_leader_sure);
      sKeys.put("layout/listitem_meeting_0", com.norvivex.huamuoa.R.layout.listitem_meeting);
      sKeys.put("layout/listitem_notice_0", com.norvivex.huamuoa.R.layout.listitem_notice);
      sKeys.put("layout/listitem_staff_0", com.norvivex.huamuoa.R.layout.listitem_staff);
    }
  }
}
