/*
 * Resolves data binding for this module's layouts. It turns a layout resource id plus the root
 * view's tag into the matching ViewDataBinding class, turns tags back into layout ids, and maps BR
 * variable ids to their names. A static table first narrows a resource id to a private code.
 * getDataBinder then switches on that code and compares the view tag, choosing an sw600dp binding
 * class when the tag names that resource folder. The tag and BR tables sit in nested classes, so
 * each is built on first use, and collectDependencies returns the androidx base adapters mapper as
 * the single dependency.
 */
package com.prineVio.ichframework;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prineVio.ichframework.databinding.MsgChatTemplateFragmentBindingImpl;
import com.prineVio.ichframework.databinding.MsgChatTemplateLayoutMainBindingImpl;
import com.prineVio.ichframework.databinding.MsgChatTemplateRowBindingImpl;
import com.prineVio.ichframework.databinding.PocCareplanGoalRowBindingImpl;
import com.prineVio.ichframework.databinding.PocCareplanGoalRowBindingSw600dpImpl;
import com.prineVio.ichframework.databinding.PocCareplanProblemRowBindingImpl;
import com.prineVio.ichframework.databinding.PocCareplanProblemRowBindingSw600dpImpl;
import com.prineVio.ichframework.databinding.PocCareplanRowNewBindingImpl;
import com.prineVio.ichframework.databinding.PocCareplanRowNewBindingSw600dpImpl;
import com.prineVio.ichframework.databinding.PocCareplanTitleViewRowNewBindingImpl;
import com.prineVio.ichframework.databinding.PocDiagnosisRowBindingImpl;
import com.prineVio.ichframework.databinding.PocGoalTitleRowBindingImpl;
import com.prineVio.ichframework.databinding.PocProblemGoalRowBindingImpl;
import com.prineVio.ichframework.databinding.PocProblemRowBindingImpl;
import com.prineVio.ichframework.databinding.PocTaskRowBindingImpl;
import com.prineVio.ichframework.databinding.PocTaskRowBindingSw600dpImpl;
import com.prineVio.ichframework.databinding.PocTaskTemplateRowBindingImpl;
import com.prineVio.ichframework.databinding.PocTitleViewRowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private layout codes start at 1, never 0, because SparseIntArray.get returns 0 for a missing
   * key and getDataBinder treats 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_MSGCHATTEMPLATEFRAGMENT = 1;

  private static final int LAYOUT_MSGCHATTEMPLATELAYOUTMAIN = 2;

  private static final int LAYOUT_MSGCHATTEMPLATEROW = 3;

  private static final int LAYOUT_POCCAREPLANGOALROW = 4;

  private static final int LAYOUT_POCCAREPLANPROBLEMROW = 5;

  private static final int LAYOUT_POCCAREPLANROWNEW = 6;

  private static final int LAYOUT_POCCAREPLANTITLEVIEWROWNEW = 7;

  private static final int LAYOUT_POCDIAGNOSISROW = 8;

  private static final int LAYOUT_POCGOALTITLEROW = 9;

  private static final int LAYOUT_POCPROBLEMGOALROW = 10;

  private static final int LAYOUT_POCPROBLEMROW = 11;

  private static final int LAYOUT_POCTASKROW = 12;

  private static final int LAYOUT_POCTASKTEMPLATEROW = 13;

  private static final int LAYOUT_POCTITLEVIEWROW = 14;

  /**
   * Maps each R.layout id bound here to one of the fourteen private codes above; the initial
   * capacity of 14 matches the fourteen puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Each layout is registered once under its resource id, even those with an sw600dp variant,
    // because the variant is told apart later by the view tag, not by the id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_fragment, LAYOUT_MSGCHATTEMPLATEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_layout_main, LAYOUT_MSGCHATTEMPLATELAYOUTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_row, LAYOUT_MSGCHATTEMPLATEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_goal_row, LAYOUT_POCCAREPLANGOALROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_problem_row, LAYOUT_POCCAREPLANPROBLEMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_row_new, LAYOUT_POCCAREPLANROWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_title_view_row_new, LAYOUT_POCCAREPLANTITLEVIEWROWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_diagnosis_row, LAYOUT_POCDIAGNOSISROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_goal_title_row, LAYOUT_POCGOALTITLEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_problem_goal_row, LAYOUT_POCPROBLEMGOALROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_problem_row, LAYOUT_POCPROBLEMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_task_row, LAYOUT_POCTASKROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_task_template_row, LAYOUT_POCTASKTEMPLATEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_title_view_row, LAYOUT_POCTITLEVIEWROW);
  }

  /**
   * Returns the binding for a single-root layout: an unknown layoutId yields null, a known one
   * needs a tag on the view, and the tag string picks the concrete class. For example poc_task_row
   * with tag "layout-sw600dp/poc_task_row_0" gives PocTaskRowBindingSw600dpImpl, with
   * "layout/poc_task_row_0" gives PocTaskRowBindingImpl, and any other tag throws
   * IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means the id is not in the table, so the method falls through to return null
    // without reading the tag.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a class, so this is an error
      // rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with equals on a string literal, so a tag that is not an equal
      // String never matches and ends in that case's IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_MSGCHATTEMPLATEFRAGMENT: {
          if("layout/msg_chat_template_fragment_0".equals(tag)) {
            return new MsgChatTemplateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGCHATTEMPLATELAYOUTMAIN: {
          if("layout/msg_chat_template_layout_main_0".equals(tag)) {
            return new MsgChatTemplateLayoutMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_layout_main is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGCHATTEMPLATEROW: {
          if("layout/msg_chat_template_row_0".equals(tag)) {
            return new MsgChatTemplateRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_row is invalid. Received: " + tag);
        }
        // Four layouts (this one, poc_careplan_problem_row, poc_careplan_row_new and poc_task_row)
        // accept two tags, one per resource folder; the tags differ, so the order of the two
        // checks does not change the result.
        case  LAYOUT_POCCAREPLANGOALROW: {
          if("layout-sw600dp/poc_careplan_goal_row_0".equals(tag)) {
            return new PocCareplanGoalRowBindingSw600dpImpl(component, view);
          }
          if("layout/poc_careplan_goal_row_0".equals(tag)) {
            return new PocCareplanGoalRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_goal_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANPROBLEMROW: {
          if("layout-sw600dp/poc_careplan_problem_row_0".equals(tag)) {
            return new PocCareplanProblemRowBindingSw600dpImpl(component, view);
          }
          if("layout/poc_careplan_problem_row_0".equals(tag)) {
            return new PocCareplanProblemRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_problem_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANROWNEW: {
          if("layout/poc_careplan_row_new_0".equals(tag)) {
            return new PocCareplanRowNewBindingImpl(component, view);
          }
          if("layout-sw600dp/poc_careplan_row_new_0".equals(tag)) {
            return new PocCareplanRowNewBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_row_new is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANTITLEVIEWROWNEW: {
          if("layout/poc_careplan_title_view_row_new_0".equals(tag)) {
            return new PocCareplanTitleViewRowNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_title_view_row_new is invalid. Received: " + tag);
        }
        case  LAYOUT_POCDIAGNOSISROW: {
          if("layout/poc_diagnosis_row_0".equals(tag)) {
            return new PocDiagnosisRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_diagnosis_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCGOALTITLEROW: {
          if("layout/poc_goal_title_row_0".equals(tag)) {
            return new PocGoalTitleRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_goal_title_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCPROBLEMGOALROW: {
          if("layout/poc_problem_goal_row_0".equals(tag)) {
            return new PocProblemGoalRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_problem_goal_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCPROBLEMROW: {
          if("layout/poc_problem_row_0".equals(tag)) {
            return new PocProblemRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_problem_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTASKROW: {
          if("layout-sw600dp/poc_task_row_0".equals(tag)) {
            return new PocTaskRowBindingSw600dpImpl(component, view);
          }
          if("layout/poc_task_row_0".equals(tag)) {
            return new PocTaskRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_task_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTASKTEMPLATEROW: {
          if("layout/poc_task_template_row_0".equals(tag)) {
            return new PocTaskTemplateRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_task_template_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTITLEVIEWROW: {
          if("layout/poc_title_view_row_0".equals(tag)) {
            return new PocTitleViewRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_title_view_row is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP, since every case above
    // either returns or throws.
    return null;
  }

  /**
   * Handles layouts whose root is several views, reading the tag from views[0] only. A null or
   * empty array returns null before any lookup, and a known layout with an untagged first view
   * throws. Otherwise the switch below has no cases, so every input that gets that far yields
   * null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Turns a tag back into its R.layout id through InnerLayoutIdLookup; null and unknown tags both
   * give 0. Both folder variants map to the same id, e.g. "layout-sw600dp/poc_task_row_0" and
   * "layout/poc_task_row_0" each yield R.layout.poc_task_row.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing, since HashMap.get returns null for a missing key.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a BR variable id, e.g. 9 gives "pocTaskData"; ids outside 0 to 16 give
   * null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers to consult alongside this one: only the androidx base adapters mapper,
   * in a new list sized for that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested so the table is built only when convertBrIdToString first reads sKeys; keys 0 to 16
   * match the BR constants one for one, and capacity 17 fits the seventeen entries.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(17);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "drawableId");
      sKeys.put(3, "goalData");
      sKeys.put(4, "heading");
      sKeys.put(5, "itemClickListener");
      sKeys.put(6, "msgChatTemplateViewModel");
      sKeys.put(7, "msgTemplateAdapter");
      sKeys.put(8, "msgTemplateObj");
      sKeys.put(9, "pocTaskData");
      sKeys.put(10, "position");
      sKeys.put(11, "problem");
      sKeys.put(12, "problemData");
      sKeys.put(13, "selected");
      sKeys.put(14, "showAdd");
      sKeys.put(15, "taskData");
      sKeys.put(16, "titleWithCount");
    }
  }

  /**
   * Also nested, so it is built on first use by getLayoutId. Its 18 entries are the fourteen
   * layouts plus a second tag for each of the four with an sw600dp variant, and each tag here must
   * equal the string getDataBinder compares for that layout.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      sKeys.put("layout/msg_chat_template_fragment_0", com.prineVio.ichframework.R.layout.msg_chat_template_fragment);
      sKeys.put("layout/msg_chat_template_layout_main_0", com.prineVio.ichframework.R.layout.msg_chat_template_layout_main);
      sKeys.put("layout/msg_chat_template_row_0", com.prineVio.ichframework.R.layout.msg_chat_template_row);
      sKeys.put("layout-sw600dp/poc_careplan_goal_row_0", com.prineVio.ichframework.R.layout.poc_careplan_goal_row);
      sKeys.put("layout/poc_careplan_goal_row_0", com.prineVio.ichframework.R.layout.poc_careplan_goal_row);
      sKeys.put("layout-sw600dp/poc_careplan_problem_row_0", com.prineVio.ichframework.R.layout.poc_careplan_problem_row);
      sKeys.put("layout/poc_careplan_problem_row_0", com.prineVio.ichframework.R.layout.poc_careplan_problem_row);
      sKeys.put("layout/poc_careplan_row_new_0", com.prineVio.ichframework.R.layout.poc_careplan_row_new);
      sKeys.put("layout-sw600dp/poc_careplan_row_new_0", com.prineVio.ichframework.R.layout.poc_careplan_row_new);
      sKeys.put("layout/poc_careplan_title_view_row_new_0", com.prineVio.ichframework.R.layout.poc_careplan_title_view_row_new);
      sKeys.put("layout/poc_diagnosis_row_0", com.prineVio.ichframework.R.layout.poc_diagnosis_row);
      sKeys.put("layout/poc_goal_title_row_0", com.prineVio.ichframework.R.layout.poc_goal_title_row);
      sKeys.put("layout/poc_problem_goal_row_0", com.prineVio.ichframework.R.layout.poc_problem_goal_row);
      sKeys.put("layout/poc_problem_row_0", com.prineVio.ichframework.R.layout.poc_problem_row);
      sKeys.put("layout-sw600dp/poc_task_row_0", com.prineVio.ichframework.R.layout.poc_task_row);
      sKeys.put("layout/poc_task_row_0", com.prineVio.ichframework.R.layout.poc_task_row);
      sKeys.put("layout/poc_task_template_row_0", com.prineVio.ichframework.R.layout.poc_task_template_row);
      sKeys.put("layout/poc_title_view_row_0", com.prineVio.ichframework.R.layout.poc_title_view_row);
    }
  }
}
