/*
 * Resolves data-binding layouts and binding-id names for this module from tables that are empty
 * apart from binding id 0. Because of that, getDataBinder gives null for any layout, getLayoutId
 * gives 0 for any tag, and only id 0 has a name. The base adapters mapper is the one entry in
 * collectDependencies.
 */
package com.telnevio.common.useragreement;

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
   * Never receives entries after being created with capacity 0, so every lookup yields the default
   * value 0.
   */
  private static final SparseIntArray bindingIds;

  static {
    bindingIds  = new SparseIntArray(0);
  }

    @Override
    public List<DataBinderMapper> collectDependencies() {
      ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
    }

    @Override
    public String convertBrIdToString(int id) {
      return BrIdNames.brIdStrings.get(id);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
        int layoutId) {
      // A lookup in the empty table gives 0, so the check for a missing tag never runs and null is
      // returned.
      int localizedLayoutId = bindingIds.get(layoutId);
      if(localizedLayoutId > 0) {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
        int layoutId) {
      // A null or empty array returns null at once, so views[0] is never read from an empty array.
      if(views == null || views.length == 0) {
        return null;
      }
      int localizedLayoutId = bindingIds.get(layoutId);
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
      // A missing tag comes back as null and is mapped to 0 below, the same value a null tag
      // produces.
      Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
      return tmpVal == null ? 0 : tmpVal;
    }

    private static class InnerLayoutIdLookup {
      static final HashMap<String, Integer> sKeys;

      static {
        sKeys = new HashMap<String, Integer>(0);
      }
    }

    private static class BrIdNames {
      static final SparseArray<String> brIdStrings;

      static {
        brIdStrings = new SparseArray<String>(1);
        // Only id 0 is filled, named "_all"; every other id maps to null.
        brIdStrings.put(0, "_all");
      }
    }
}
