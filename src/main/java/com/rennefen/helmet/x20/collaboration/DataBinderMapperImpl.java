/*
 * Answers the data binding framework's lookups for this module: creating a binding for a view,
 * turning a layout tag into an id, and turning a BR id into a name. It also lists the mappers of
 * the linked libraries to consult. Its own tables hold no layouts, so both getDataBinder overloads
 * end in null and getLayoutId in 0, which leaves those answers to the dependencies. The BR table
 * knows only id 0.
 */
package com.rennefen.helmet.x20.collaboration;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray yields 0 for an absent key, so any layout id not in the table skips the tag
    // check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check runs before views[0] is read, so a null or empty array returns null instead of
    // throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives null, so the null check must come before unboxing, which would
    // otherwise throw.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity matches the seven mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.rennefen.helmet.lib_navigation.DataBinderMapperImpl());
    result.add(new com.rennefen.helmet.lib_sql_room.DataBinderMapperImpl());
    result.add(new com.rennefen.helmet.x20.lib_zenrimex.DataBinderMapperImpl());
    result.add(new com.rennefen.helmet.x20.module_collaboration.DataBinderMapperImpl());
    result.add(new com.rennefen.hs.lib_rennefen_ota.DataBinderMapperImpl());
    result.add(new com.pribevia.mediaprojection.DataBinderMapperImpl());
    return result;
  }

  /**
   * This is a nested holder, so its map is built only when it is first used.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }
}
