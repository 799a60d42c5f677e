/*
 * Holds the beauty settings: a function type and one group of beauty items keyed by string. The
 * first group passed to setGroup is stored as is. Each later group is merged into that stored
 * object instead of replacing it, so items build up across calls. A later group can set
 * needToClearCurrentBeautyItem to empty the existing items before its own are added.
 */
package beauty2;

import androidx.annotation.NonNull;

import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;

import java.util.HashMap;
import java.util.Map;

import app.util2.CollectionUtils;

/**
 * description :美颜参数类
 */
public class BeautyConfig {
    private DealBeautyItemResultData group;
    private FunType funType;

    /**
     * Copies map1 and then map2 into a new HashMap, so map2's wrapper wins on a shared key. For
     * example, {a:x, b:y} merged with {b:z} gives {a:x, b:z}. A map that CollectionUtils reports
     * as empty is skipped.
     */
    private Map<String, BeautyItemWrapper> mergeMaps(Map<String, BeautyItemWrapper> map1, Map<String, BeautyItemWrapper> map2) {
        Map<String, BeautyItemWrapper> result = new HashMap<>();
        if (CollectionUtils.isMapNotEmpty(map1)) {
            result.putAll(map1);
        }
        if (CollectionUtils.isMapNotEmpty(map2)) {
            result.putAll(map2);
        }
        return result;
    }

    public DealBeautyItemResultData getGroup() {
        return group;
    }

    public FunType getFunType() {
        return funType;
    }

    /**
     * Every call after the first keeps the stored object and only updates its clear flag and its
     * item map. With the clear flag set, the old map is emptied first, so the result holds only
     * the new group's items.
     */
    public void setGroup(@NonNull DealBeautyItemResultData group) {
        if (this.group != null) {
            this.group.setNeedToClearCurrentBeautyItem(group.needToClearCurrentBeautyItem);
            Map<String, BeautyItemWrapper> oldMap = this.group.getBeautyItemWrapperMap();
            if (group.needToClearCurrentBeautyItem && oldMap != null) {
                oldMap.clear();
            }
            Map<String, BeautyItemWrapper> newMap = group.getBeautyItemWrapperMap();
            Map<String, BeautyItemWrapper> resultMap = mergeMaps(oldMap, newMap);
            this.group.setBeautyItemWrapperMap(resultMap);
        } else {
            this.group = group;
        }
    }

    public void setFunType(FunType funType) {
        this.funType = funType;
    }
}
