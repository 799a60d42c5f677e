/*
 * Turns each item in the beauty item registry into a view model that carries its label, the two
 * shared text colors and its unselected and selected icons. A static block fills three lookup maps
 * keyed by BeautySettingType once, when the class loads. getDefaultBeautyItemVoList then resolves
 * each registry item's setting type value to a type and looks up its resources in those maps. A
 * type with no entry gets 0 for every looked-up resource, so a registry item is never dropped for
 * lacking one.
 */
package beautyitems;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import beauty.BeautyItemRegistry;

import com.ellevik.teameet.preview.R;
import com.ellevik.teameet.preview.effect.item.beauty.BeautyItemVo;
import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;
import com.weldefen.teameet.beauty_api.model.BeautyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the beauty item view models from the beauty item registry, in the registry's order.
 */
public class BeautyItemVoProvider {
    /**
     * Both text colors are the same for every item; only the icons and labels vary by type.
     */
    @ColorRes
    private static final int UN_SELECTED_TEXT_COLOR = R.color.white;
    @ColorRes
    private static final int SELECTED_TEXT_COLOR = R.color.bg_common_button_normal;

    /**
     * The three maps are only written through put, so a type has an entry in all of them or in
     * none.
     */
    private static final Map<BeautySettingType, Integer> sTextResIdMap = new HashMap<>();
    private static final Map<BeautySettingType, Integer> sUnSelectedIconResIdMap = new HashMap<>();
    private static final Map<BeautySettingType, Integer> sSelectedIconResIdMap = new HashMap<>();

    static {
        // Registers eleven types. Calling put again for the same type would overwrite its earlier
        // resources in all three maps.
        put(BeautySettingType.NONE, R.string.tmt_beauty_none, R.drawable.tmt_preview_ic_beauty_none_unselected, R.drawable.tmt_preview_ic_beauty_none_selected);
        put(BeautySettingType.SMART_BEAUTY, R.string.tmt_beauty_smart, R.drawable.tmt_preview_ic_beauty_smart_unselected, R.drawable.tmt_preview_ic_beauty_smart_selected);
        put(BeautySettingType.SMOOTH, R.string.tmt_beauty_smooth, R.drawable.tmt_preview_ic_beauty_smooth_unselected, R.drawable.tmt_preview_ic_beauty_smooth_selected);
        put(BeautySettingType.LIGHTEN, R.string.tmt_beauty_lighten, R.drawable.tmt_preview_ic_beauty_lighten_unselected, R.drawable.tmt_preview_ic_beauty_lighten_selected);
        put(BeautySettingType.EYE_SCALE, R.string.tmt_beauty_eye, R.drawable.tmt_preview_ic_beauty_eye_unselected, R.drawable.tmt_preview_ic_beauty_eye_selected);
        put(BeautySettingType.FACE_WIDTH, R.string.tmt_beauty_face_width, R.drawable.tmt_preview_ic_beauty_face_width_unselected, R.drawable.tmt_preview_ic_beauty_face_width_selected);
        put(BeautySettingType.FACE_LONG, R.string.tmt_beauty_face_long, R.drawable.tmt_preview_ic_beauty_face_long_unselected, R.drawable.tmt_preview_ic_beauty_face_long_selected);
        put(BeautySettingType.NOSE_WIDTH, R.string.tmt_beauty_nose, R.drawable.tmt_preview_ic_beauty_nose_unselected, R.drawable.tmt_preview_ic_beauty_nose_selected);
        put(BeautySettingType.MOUTH_TYPE, R.string.tmt_beauty_mouth, R.drawable.tmt_preview_ic_beauty_mouth_unselected, R.drawable.tmt_preview_ic_beauty_mouth_selected);
        put(BeautySettingType.PLUMP_LIPS, R.string.tmt_beauty_lips, R.drawable.tmt_preview_ic_beauty_lips_unselected, R.drawable.tmt_preview_ic_beauty_lips_selected);
        put(BeautySettingType.HAIRLINE, R.string.tmt_beauty_hairline, R.drawable.tmt_preview_ic_beauty_hairline_unselected, R.drawable.tmt_preview_ic_beauty_hairline_selected);
    }

    /**
     * Stores one type's label, unselected icon and selected icon together, which keeps the three
     * maps in step.
     */
    private static void put(BeautySettingType type, int textResId, int unSelectedIcon, int selectedIcon) {
        sTextResIdMap.put(type, textResId);
        sUnSelectedIconResIdMap.put(type, unSelectedIcon);
        sSelectedIconResIdMap.put(type, selectedIcon);
    }

    /**
     * A new list on each call, one item per registered beauty item; each starts at its default
     * value.
     */
    public static List<BeautyItemVo> getDefaultBeautyItemVoList() {
        // A new list on each call, so callers may change it without affecting later calls.
        List<BeautyItemVo> itemVoList = new ArrayList<>();
        for (BeautyItem beautyItem : BeautyItemRegistry.getItems()) {
            // The registry stores the type as a value, so it is converted back to the enum before
            // the lookups.
            BeautySettingType type = BeautySettingType.getBeautySettingTypeByValue(beautyItem.getBeautySettingTypeValue());
            // Argument order is label, unselected text color, selected text color, unselected
            // icon, selected icon.
            itemVoList.add(new BeautyItemVo(
                    beautyItem,
                    getResId(sTextResIdMap, type),
                    UN_SELECTED_TEXT_COLOR,
                    SELECTED_TEXT_COLOR,
                    getResId(sUnSelectedIconResIdMap, type),
                    getResId(sSelectedIconResIdMap, type)
            ));
        }
        return itemVoList;
    }

    private static int getResId(@NonNull Map<BeautySettingType, Integer> resIdMap, @NonNull BeautySettingType type) {
        Integer resId = resIdMap.get(type);
        // HashMap.get returns null for a type that was never put. That becomes 0, which Android
        // treats as no resource, instead of failing on unboxing null.
        return null == resId ? 0 : resId;
    }
}
