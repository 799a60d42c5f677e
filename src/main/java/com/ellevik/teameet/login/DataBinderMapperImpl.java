/*
 * Data Binding mapper for this module. It declares no bound layouts of its own and hands the work
 * to the mappers of the modules and libraries it depends on. As a result, both getDataBinder
 * variants return null and getLayoutId returns 0 for every input. convertBrIdToString resolves
 * only the five binding variable ids listed in BrIdNames.
 */
package com.ellevik.teameet.login;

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
   * Empty, so get(layoutId) returns the default 0 for every id and the tag checks below never
   * throw.
   */
  private static final SparseIntArray tagRequiredLayouts;

  static  {
    tagRequiredLayouts = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Returns 23 mappers, one per dependency module; the initial capacity matches that count.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(23);
    result.add(new android.carbs.cn.library.DataBinderMapperImpl());
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bigkoo.pickerview.DataBinderMapperImpl());
    result.add(new com.contrarywind.view.DataBinderMapperImpl());
    result.add(new com.cpiz.android.bubbleview.DataBinderMapperImpl());
    result.add(new com.github.chrisbanes.photoview.DataBinderMapperImpl());
    result.add(new com.ellevik.design.style.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.account.data.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.analytics.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.analytics.feature.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.preview.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.preview_api.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.resources.DataBinderMapperImpl());
    result.add(new com.ellevik.teameet.thirdpartauth.DataBinderMapperImpl());
    result.add(new com.zendanex.sdk.DataBinderMapperImpl());
    result.add(new com.norvera.android.zoomlayout.DataBinderMapperImpl());
    result.add(new com.telnevio.common.useragreement.DataBinderMapperImpl());
    result.add(new com.telnevio.core.DataBinderMapperImpl());
    result.add(new com.telnevio.core2.DataBinderMapperImpl());
    result.add(new com.telnevio.weldefen.main.DataBinderMapperImpl());
    result.add(new com.wynsbin.vciv.DataBinderMapperImpl());
    result.add(new com.yanzhenjie.permission.DataBinderMapperImpl());
    result.add(new me.relex.circleindicator.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 4 map to the names in BrIdNames, so 3 gives "isShowDetail". Any other id gets null
    // from SparseArray.get.
    String tmpVariable = BrIdNames.names.get(localId);
    return tmpVariable;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // This is 0 for every layout id, so control always falls through to return null.
    int localizedLayoutId = tagRequiredLayouts.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // A null or empty view array returns null before the lookup. Otherwise only the first view's
    // tag would be checked.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredLayouts.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map. Because sKeys is empty, every other tag also
    // yields 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }

  private static class BrIdNames {
    /**
     * Keyed by binding variable id; the capacity of 5 matches the five entries below.
     */
    static final SparseArray<String> names = new SparseArray<String>(5);

    static {
      names.put(0, "_all");
      names.put(1, "duration");
      names.put(2, "fragment");
      names.put(3, "isShowDetail");
      names.put(4, "meetingInfo");
    }
  }
}
