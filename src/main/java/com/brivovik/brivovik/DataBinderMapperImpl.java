/*
 * Maps layout resource ids and view tags to the data-binding classes for three layouts:
 * activity_alarm, activity_data_backup and activity_setting_list. A layout resource id is first
 * turned into a small internal constant through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag
 * must then equal the expected "layout/<name>_0" string before the matching binding is built.
 * getLayoutId goes the other way, from tag string to resource id. Layouts missing from the tables
 * give null or 0, and collectDependencies adds the library's base adapters mapper.
 */
package com.brivovik.brivovik;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivovik.brivovik.databinding.ActivityAlarmBindingImpl;
import com.brivovik.brivovik.databinding.ActivityDataBackupBindingImpl;
import com.brivovik.brivovik.databinding.ActivitySettingListBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYALARM = 1;

  private static final int LAYOUT_ACTIVITYDATABACKUP = 2;

  private static final int LAYOUT_ACTIVITYSETTINGLIST = 3;

  /**
   * The internal constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * 0 is read as "not one of ours".
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivovik.brivovik.R.layout.activity_alarm, LAYOUT_ACTIVITYALARM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivovik.brivovik.R.layout.activity_data_backup, LAYOUT_ACTIVITYDATABACKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.brivovik.brivovik.R.layout.activity_setting_list, LAYOUT_ACTIVITYSETTINGLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a layout id not put in the static block gives 0, skips the whole branch and
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALARM: {
          if ("layout/activity_alarm_0".equals(tag)) {
            return new ActivityAlarmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_alarm is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDATABACKUP: {
          if ("layout/activity_data_backup_0".equals(tag)) {
            return new ActivityDataBackupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_data_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGLIST: {
          if ("layout/activity_setting_list_0".equals(tag)) {
            return new ActivitySettingListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP; each known id either
    // returns a binding or throws above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    // A known layout still needs a tag on the first view, but no binding is built for several
    // views, so the result is null in every case.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, the same "not found" value the layout lookup uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0, "_all", is registered, so any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Each call returns a new list holding one new base-adapters mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder compares against, so the two tables must be
     * changed together.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_alarm_0", com.brivovik.brivovik.R.layout.activity_alarm);
      sKeys.put("layout/activity_data_backup_0", com.brivovik.brivovik.R.layout.activity_data_backup);
      sKeys.put("layout/activity_setting_list_0", com.brivovik.brivovik.R.layout.activity_setting_list);
    }
  }
}
