/*
 * Two static maps, filled once when the class loads, give each fun type its label string and its
 * item background drawable. getDefaultFunItemVoList looks up both for every type the registry
 * returns, and all items share the same pair of text colors.
 */
package funitems;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import beauty.FunTypeRegistry;

import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.item.fun.FunItemVo;
import com.weldefen.teameet.beauty_api.enumerate.FunType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the fun item view models, one per fun type in the registry's order. NONE shows an icon on
 * the plain item background; the others show their preview image as background and no icon.
 */
public class FunItemVoProvider {
    /**
     * These hold color resource ids, not resolved color values.
     */
    @ColorRes
    private static final int UN_SELECTED_TEXT_COLOR = R.color.white;
    @ColorRes
    private static final int SELECTED_TEXT_COLOR = R.color.bg_common_button_normal;

    /**
     * Only the five listed fun types have keys. Any other type the registry returns gets resource
     * id 0 through getResId.
     */
    private static final Map<FunType, Integer> sTextResIdMap = new HashMap<>();
    private static final Map<FunType, Integer> sItemBgResIdMap = new HashMap<>();

    static {
        sTextResIdMap.put(FunType.NONE, R.string.tmt_beauty_none);
        sTextResIdMap.put(FunType.BIG_MOUTH, R.string.tmt_beauty_fun_big_mouth);
        sTextResIdMap.put(FunType.FROG_FACE, R.string.tmt_beauty_fun_frog_face);
        sTextResIdMap.put(FunType.BITTER_SMILE, R.string.tmt_beauty_fun_bitter_smile);
        sTextResIdMap.put(FunType.INNOCENT, R.string.tmt_beauty_fun_innocent);

        sItemBgResIdMap.put(FunType.NONE, R.drawable.tmt_preview_shape_effect_bg);
        sItemBgResIdMap.put(FunType.BIG_MOUTH, R.drawable.tmt_preview_bg_fun_big_mouth);
        sItemBgResIdMap.put(FunType.FROG_FACE, R.drawable.tmt_preview_bg_fun_frog_face);
        sItemBgResIdMap.put(FunType.BITTER_SMILE, R.drawable.tmt_preview_bg_fun_bitter_smile);
        sItemBgResIdMap.put(FunType.INNOCENT, R.drawable.tmt_preview_bg_fun_innocent);
    }

    /**
     * A new list on each call.
     */
    public static List<FunItemVo> getDefaultFunItemVoList() {
        List<FunItemVo> itemVoList = new ArrayList<>();
        // The length and order of the list follow the registry, not these maps.
        for (FunType funType : FunTypeRegistry.getFunTypes()) {
            if (funType == FunType.NONE) {
                // Only this branch passes the unselected and selected icon drawables. The other
                // types use the shorter constructor.
                itemVoList.add(new FunItemVo(funType, getResId(sTextResIdMap, funType), UN_SELECTED_TEXT_COLOR, SELECTED_TEXT_COLOR,
                        getResId(sItemBgResIdMap, funType), R.drawable.tmt_preview_ic_beauty_none_unselected, R.drawable.tmt_preview_ic_beauty_none_selected));
            } else {
                itemVoList.add(new FunItemVo(funType, getResId(sTextResIdMap, funType), UN_SELECTED_TEXT_COLOR, SELECTED_TEXT_COLOR,
                        getResId(sItemBgResIdMap, funType)));
            }
        }
        return itemVoList;
    }

    private static int getResId(@NonNull Map<FunType, Integer> resIdMap, @NonNull FunType funType) {
        Integer resId = resIdMap.get(funType);
        // A missing entry yields 0, which is never a valid resource id, instead of throwing a
        // NullPointerException when null is unboxed.
        return null == resId ? 0 : resId;
    }
}
