/*
 * Serves as this module's data-binding mapper and chains to fourteen other mappers through
 * collectDependencies, which the framework can query for layouts this module does not hold. Its
 * own tables contain no layouts and only binding id 0. So both getDataBinder overloads return null
 * after an optional tag check, getLayoutId resolves every tag to 0, and convertBrIdToString names
 * only id 0.
 */
package com.ellevik.teameet.thirdpartauth;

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
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int tagRequiredLayoutId) {
    // A listed layout needs a tagged view. An unlisted one gets 0 from the empty SparseIntArray
    // and falls through to null.
    if (tagRequiredIds.get(tagRequiredLayoutId) > 0) {
      final Object tagObj = view.getTag();
      if (tagObj == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int tagRequiredLayoutId) {
    // Unlike the single-view overload, the table check is folded into the early return, so view[0]
    // is read only for a non-empty array of a listed layout.
    if (view == null || view.length == 0 || tagRequiredIds.get(tagRequiredLayoutId) <= 0) {
      return null;
    }
    final Object tagObj = view[0].getTag();
    if (tagObj == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) return 0;
    // A HashMap miss gives null, which is mapped to 0 like a null tag.
    final Integer tmpVal  = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int brId) {
    return BrIdMap.brIds.get(brId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 14 matches the count of mappers added below.
    List<DataBinderMapper> mappers = new ArrayList<>(14);
    mappers.add(new android.carbs.cn.library.DataBinderMapperImpl());
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new com.bigkoo.pickerview.DataBinderMapperImpl());
    mappers.add(new com.contrarywind.view.DataBinderMapperImpl());
    mappers.add(new com.cpiz.android.bubbleview.DataBinderMapperImpl());
    mappers.add(new com.github.chrisbanes.photoview.DataBinderMapperImpl());
    mappers.add(new com.ellevik.design.style.DataBinderMapperImpl());
    mappers.add(new com.ellevik.teameet.resources.DataBinderMapperImpl());
    mappers.add(new com.norvera.android.zoomlayout.DataBinderMapperImpl());
    mappers.add(new com.telnevio.core.DataBinderMapperImpl());
    mappers.add(new com.telnevio.core2.DataBinderMapperImpl());
    mappers.add(new com.wynsbin.vciv.DataBinderMapperImpl());
    mappers.add(new com.yanzhenjie.permission.DataBinderMapperImpl());
    mappers.add(new me.relex.circleindicator.DataBinderMapperImpl());
    return mappers;
  }

  private static class BrIdMap {
    static final SparseArray<String> brIds = new SparseArray<>(1);

    static {
      // Id 0 is the only entry, so every other id converts to null.
      brIds.put(0, "_all");
    }
  }

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
  }
}
