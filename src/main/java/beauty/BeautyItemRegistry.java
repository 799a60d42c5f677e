/*
 * Defines the fixed catalogue of beauty adjustment items once at class load, indexes it by setting
 * type for lookup, and builds a default set of items with preset values.
 */
package beauty;

import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;
import com.weldefen.teameet.beauty_api.model.BeautyItem;
import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyItemRegistry {
    private static final List<BeautyItem> items = new ArrayList<>();

    static {
        // NONE and SMART_BEAUTY take no range arguments. The others pass the bounds noted beside
        // them, for example -5 to 5 for adjustments centred on 0.
        items.add(new BeautyItem(BeautySettingType.NONE));
        items.add(new BeautyItem(BeautySettingType.SMART_BEAUTY));
        items.add(new BeautyItem(BeautySettingType.SMOOTH, 0, 10, 0));// 磨皮 0-10
        items.add(new BeautyItem(BeautySettingType.LIGHTEN, 0, 10, 0));// 美白 0-10
        items.add(new BeautyItem(BeautySettingType.EYE_SCALE, 0, 10, 0));// 大眼 0-10
        items.add(new BeautyItem(BeautySettingType.FACE_WIDTH, -5, 5, 0));// 瘦脸 -5-5
        items.add(new BeautyItem(BeautySettingType.FACE_LONG, -5, 5, 0));// 脸长 -5-5
        items.add(new BeautyItem(BeautySettingType.NOSE_WIDTH, 0, 10, 0));// 小鼻
        items.add(new BeautyItem(BeautySettingType.MOUTH_TYPE, -5, 5, 0));// 口型 -5-5
        items.add(new BeautyItem(BeautySettingType.PLUMP_LIPS, 0, 10, 0));// 丰唇 0-10
        items.add(new BeautyItem(BeautySettingType.HAIRLINE, -5, 5, 0));// 发际线 -5-5
    }

    private static final Map<BeautySettingType, BeautyItem> itemsByType = new HashMap<>();

    static {
        // Static blocks run in text order, so this loop sees all eleven items added above. The
        // type is recovered from each item's stored value, and a repeated type would overwrite the
        // earlier entry.
        for (BeautyItem item : items) {
            BeautySettingType type = BeautySettingType.getBeautySettingTypeByValue(item.getBeautySettingTypeValue());
            itemsByType.put(type, item);
        }
    }

    /**
     * 根据美颜项类型，获取美颜项
     * @param type 美颜项类型
     * @return 美颜项，可能返回null
     */
    public static BeautyItem getItemByType(BeautySettingType type) {
        if (type == null) {
            return null;
        }
        return itemsByType.get(type);
    }
    
    public static List<BeautyItem> getItems() {
        // Returns the shared list itself, not a copy; items added through it would not appear in
        // itemsByType.
        return items;
    }

    public static List<BeautyItemWrapper> getDefaultItemWrappers() {
        // Builds a new list on each call. The values 2, 2, 2 and -1 each fall inside the range
        // their item was registered with, for example -1 within FACE_WIDTH's -5 to 5.
        List<BeautyItemWrapper> itemWrappers = new ArrayList<>();
        itemWrappers.add(new BeautyItemWrapper(BeautyItemRegistry.getItemByType(BeautySettingType.SMOOTH),   2));
        itemWrappers.add(new BeautyItemWrapper(BeautyItemRegistry.getItemByType(BeautySettingType.LIGHTEN),  2));
        itemWrappers.add(new BeautyItemWrapper(BeautyItemRegistry.getItemByType(BeautySettingType.EYE_SCALE), 2));
        itemWrappers.add(new BeautyItemWrapper(BeautyItemRegistry.getItemByType(BeautySettingType.FACE_WIDTH), -1));
        return itemWrappers;
    }
}
