/*
 * Data-binding mapper for the analytics module that binds no layouts itself. It reports 0 for any
 * layout tag, null for any binder request and a name only for BR id 0. Its single dependency, the
 * base adapters mapper, is returned by collectDependencies for the framework to consult.
 */
package com.ellevik.teameet.analytics;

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

  /**
   * Never populated beyond its empty allocation, so every lookup returns SparseIntArray's default
   * of 0.
   */
  private static final SparseIntArray tagRequiredIds;

  static {
    final SparseIntArray localSparseIntArray = new SparseIntArray(0);
    tagRequiredIds = localSparseIntArray;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return BrIdHolder.brIdNames.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int localizedLayoutId) {
    // With no ids recorded, the condition is false for every input and the method falls through to
    // null.
    if (tagRequiredIds.get(localizedLayoutId) > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view,
      int localizedLayoutId) {
    // Returns null early so view[0] is never read on a null or zero-length array.
    if(view == null || view.length == 0) {
      return null;
    }
    if (tagRequiredIds.get(localizedLayoutId) > 0) {
      if (view[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null input short-circuits to 0 before the map is queried.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class BrIdHolder {
    static final SparseArray<String> brIdNames = new SparseArray<String>(1);
    static {
      // The only BR name kept; any other id returns null from the SparseArray.
      brIdNames.put(0, "_all");
    }
  }
}
