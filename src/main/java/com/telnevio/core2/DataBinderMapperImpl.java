/*
 * Data binding mapper for this module that passes the thirteen mappers of the libraries it depends
 * on to the framework through collectDependencies. Its own tables are empty, so both getDataBinder
 * overloads return null, getLayoutId returns 0 for every tag, and only binding id 0 converts to a
 * name. The data binding framework consults the returned mappers for layouts this one does not
 * know.
 */
package com.telnevio.core2;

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
   * Maps layout ids to a flag saying the binding needs a view tag. Nothing is ever put in it, so
   * get() returns the default 0 for every id.
   */
  private static final SparseIntArray tagRequiredFlags;
  static {
    final SparseIntArray scratch = new SparseIntArray(0);
    tagRequiredFlags = scratch;
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 13 matches the mappers added below, and the list keeps the order in which
    // they are added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(13);
    result.add(new android.carbs.cn.library.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bigkoo.pickerview.DataBinderMapperImpl());
    result.add(new com.contrarywind.view.DataBinderMapperImpl());
    result.add(new com.cpiz.android.bubbleview.DataBinderMapperImpl());
    result.add(new com.github.chrisbanes.photoview.DataBinderMapperImpl());
    result.add(new com.ellevik.design.style.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.resources.DataBinderMapperImpl());
    result.add(new com.norvera.android.zoomlayout.DataBinderMapperImpl());
    result.add(new com.telnevio.core.DataBinderMapperImpl());
    result.add(new com.wynsbin.vciv.DataBinderMapperImpl());
    result.add(new com.yanzhenjie.permission.DataBinderMapperImpl());
    result.add(new me.relex.circleindicator.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // The flag table is empty, so this is 0 and the tag check is skipped. The method returns null
    // for any layout.
    int localizedLayoutId = tagRequiredFlags.get(layoutId);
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
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredFlags.get(layoutId);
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
    // The map has no entries, so a non-null tag also ends at 0. The null check keeps the Integer
    // from being unboxed when it is null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so every id except 0 yields null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the data binding id named "_all", used when all properties of an observable
      // change.
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
