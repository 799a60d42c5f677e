/*
 * Data-binding mapper for this module that lists 23 dependency mappers, names five
 * binding-variable IDs from 0 to 4 and maps no layouts of its own. Both getDataBinder overloads
 * return null, and getLayoutId returns 0 for every tag because its map is empty.
 */
package com.ellevik.teameet.preview;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// CHECKSTYLE:OFF
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Empty, so get() returns SparseIntArray's default of 0 for every layout ID and the tag checks
     * in getDataBinder never throw.
     */
    private static final SparseIntArray tagRequiredBrIds = new SparseIntArray(0);

    private static class BrIdNameMap {
        /**
         * Index 0 is "_all" and IDs 1 to 4 carry the variable names. An ID outside 0 to 4 has no
         * entry here.
         */
        static final SparseArray<String> brNames = new SparseArray<>(5);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "duration");
            brNames.put(2, "fragment");
            brNames.put(3, "isShowDetail");
            brNames.put(4, "meetingInfo");
        }
    }

    private static class LayoutIdMap {
        /**
         * Empty map with capacity 0; nothing in this class adds to it.
         */
        static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 23 matches the 23 mappers added below, so the list never has to grow.
        ArrayList<DataBinderMapper> result = new ArrayList<>(23);
        result.add(new android.carbs.cn.library.DataBinderMapperImpl());
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bigkoo.pickerview.DataBinderMapperImpl());
        result.add(new com.contrarywind.view.DataBinderMapperImpl());
        result.add(new com.cpiz.android.bubbleview.DataBinderMapperImpl());
        result.add(new com.github.chrisbanes.photoview.DataBinderMapperImpl());
        result.add(new com.weldefen.teameet.beauty_api.DataBinderMapperImpl());
        result.add(new com.weldefen.teameet.virtual_bg.DataBinderMapperImpl());
        result.add(new com.weldefen.teameet.virtual_bg_api.DataBinderMapperImpl());
        result.add(new com.ellevik.design.style.DataBinderMapperImpl());
        result.add(new com.ellevik.teameet.analytics.DataBinderMapperImpl());
        result.add(new com.ellevik.teameet.analytics.feature.DataBinderMapperImpl());
        result.add(new com.ellevik.teameet.preview_api.DataBinderMapperImpl());
        result.add(new com.ellevik.teameet.resources.DataBinderMapperImpl());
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
        // SparseArray.get returns null for a missing key, so 4 gives "meetingInfo" and 5 gives
        // null.
        String localizedName = BrIdNameMap.brNames.get(localId);
        return localizedName;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (tagRequiredBrIds.get(layoutId) > 0) {
            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null here, before views[0] is read, since that read would
        // otherwise fail.
        if(views == null || views.length == 0) {
            return null;
        }
        if (tagRequiredBrIds.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag returns 0 before the map lookup, and an unknown tag also gives 0 through the
        // null check below.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }
}
// CHECKSTYLE:ON
