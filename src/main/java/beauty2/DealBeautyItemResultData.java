/*
 * Carries one beauty change from the classifying step to the engine: whether the stored items must
 * be cleared first, and the wrappers to add, keyed by setting-type value.
 */
package beauty2;

import androidx.annotation.NonNull;

import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;

import java.util.HashMap;
import java.util.Map;

public class DealBeautyItemResultData {

    boolean needToClearCurrentBeautyItem;
    @NonNull
    Map<String, BeautyItemWrapper> beautyItemWrapperMap;

    public Map<String, BeautyItemWrapper> getBeautyItemWrapperMap() {
        // Created on first access, so callers never get null and can put into the returned map
        // directly.
        if (beautyItemWrapperMap == null) {
            beautyItemWrapperMap = new HashMap<>();
        }
        return beautyItemWrapperMap;
    }

    public boolean isNeedToClearCurrentBeautyItem() {
        return needToClearCurrentBeautyItem;
    }

    public void setBeautyItemWrapperMap(Map<String, BeautyItemWrapper> beautyItemWrapperMap) {
        this.beautyItemWrapperMap = beautyItemWrapperMap;
    }

    public void setNeedToClearCurrentBeautyItem(boolean needToClearCurrentBeautyItem) {
        this.needToClearCurrentBeautyItem = needToClearCurrentBeautyItem;
    }

    @Override
    public String toString() {
        return "DealBeautyItemResultData{" +
                "needToClearCurrentBeautyItem=" + needToClearCurrentBeautyItem +
                ", beautyItemWrapperMap=" + beautyItemWrapperMap +
                '}';
    }
}
