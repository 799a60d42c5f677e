/*
 * Builds effect items from fixed tables filled in a static block: three default items (NONE, BLUR,
 * ADD), one item per PredefinedObdeFenType constant, and on request a CUSTOM item backed by a file
 * path. Default and predefined items take their label and image from resource ids looked up by
 * type, while custom items carry only a path and no label. Every call creates new item objects, so
 * a caller can change mode or text on them without affecting lists from other calls. All items get
 * the same pair of text colours.
 */
package com.ellevik.teameet.preview.effect.item.bg;

import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.weldefen.teameet.virtual_bg_api.PredefinedObdeFenType;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItemType;
import com.ellevik.teameet.preview.R;
import com.telnevio.weldefen.main.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CollectionUtils;

public class ObdeFenItemVoProvider {
    /**
     * The order of this list is the order of the default items returned.
     */
    private static final List<ObdeFenItemType> sDefaultObdeFenTypeList = new ArrayList<>();
    private static final Map<ObdeFenItemType, Integer> sDefaultTextResIdMap;
    private static final Map<ObdeFenItemType, Integer> sDefaultItemBgResIdMap;
    private static final Map<ObdeFenItemType, Integer> sDefaultUnSelectedIconResIdMap;
    private static final Map<ObdeFenItemType, Integer> sDefaultSelectedIconResIdMap;
    private static final Map<PredefinedObdeFenType, Integer> sPredefinedTextResIdMap;
    private static final Map<PredefinedObdeFenType, Integer> sPredefinedItemBgResIdMap;

    /**
     * Both colour ids are shared by every item built here, so the view holder's colour lookup gets
     * a compiled resource id for each of them.
     */
    @ColorRes
    private static final int UN_SELECTED_TEXT_COLOR = R.color.white;
    @ColorRes
    private static final int SELECTED_TEXT_COLOR = R.color.bg_common_button_normal;

    static {
        // Adding a type here also requires entries in the text and image maps below; the icon maps
        // may omit it.
        sDefaultObdeFenTypeList.add(ObdeFenItemType.NONE);
        sDefaultObdeFenTypeList.add(ObdeFenItemType.BLUR);
        sDefaultObdeFenTypeList.add(ObdeFenItemType.ADD);

        // Every type in sDefaultObdeFenTypeList needs an entry in this map and in
        // sDefaultItemBgResIdMap. Their Integer values are unboxed into int constructor
        // parameters, so a missing key throws NullPointerException. The two icon maps go through
        // getResIdFromMapByType and accept missing keys.
        sDefaultTextResIdMap = new HashMap<>();
        sDefaultTextResIdMap.put(ObdeFenItemType.NONE, R.string.tmt_beauty_none);
        sDefaultTextResIdMap.put(ObdeFenItemType.BLUR, R.string.tmt_beauty_virtual_bg_blur);
        sDefaultTextResIdMap.put(ObdeFenItemType.ADD, R.string.tmt_beauty_virtual_bg_customize);

        sDefaultItemBgResIdMap = new HashMap<>();
        sDefaultItemBgResIdMap.put(ObdeFenItemType.NONE, R.drawable.tmt_preview_shape_effect_bg);
        sDefaultItemBgResIdMap.put(ObdeFenItemType.BLUR, R.drawable.tmt_preview_bg_virtual_blur);
        sDefaultItemBgResIdMap.put(ObdeFenItemType.ADD, R.drawable.tmt_preview_shape_effect_bg);

        // Only default items get icons; predefined and custom items pass 0 for both icons, which
        // makes the view holder hide its icon view.
        sDefaultUnSelectedIconResIdMap = new HashMap<>();
        sDefaultUnSelectedIconResIdMap.put(ObdeFenItemType.NONE, R.drawable.tmt_preview_ic_beauty_none_unselected);
        sDefaultUnSelectedIconResIdMap.put(ObdeFenItemType.BLUR, R.drawable.tmt_preview_ic_virtual_blur_unselected);
        sDefaultUnSelectedIconResIdMap.put(ObdeFenItemType.ADD, R.drawable.tmt_preview_ic_virtual_add_unselected);

        sDefaultSelectedIconResIdMap = new HashMap<>();
        sDefaultSelectedIconResIdMap.put(ObdeFenItemType.NONE, R.drawable.tmt_preview_ic_beauty_none_selected);
        sDefaultSelectedIconResIdMap.put(ObdeFenItemType.BLUR, R.drawable.tmt_preview_ic_virtual_blur_selected);
        sDefaultSelectedIconResIdMap.put(ObdeFenItemType.ADD, R.drawable.tmt_preview_ic_virtual_add_selected);

        // These two maps must cover every PredefinedObdeFenType constant.
        // getPredefinedObdeFenItemVoList walks values(), and a missing entry throws
        // NullPointerException when it is unboxed.
        sPredefinedTextResIdMap = new HashMap<>();
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.CAFE, R.string.tmt_beauty_virtual_bg_predefined_cafe);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.PENTHOUSE, R.string.tmt_beauty_virtual_bg_predefined_penthouse);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.LOUNGE, R.string.tmt_beauty_virtual_bg_predefined_lounge);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.LIVING_ROOM, R.string.tmt_beauty_virtual_bg_predefined_living_room);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.STUDY, R.string.tmt_beauty_virtual_bg_predefined_study);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.CAMP, R.string.tmt_beauty_virtual_bg_predefined_camp);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.BEACH, R.string.tmt_beauty_virtual_bg_predefined_beach);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.WILD, R.string.tmt_beauty_virtual_bg_predefined_wild);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.SPACESHIP, R.string.tmt_beauty_virtual_bg_predefined_spaceship);
        sPredefinedTextResIdMap.put(PredefinedObdeFenType.CYBERPUNK, R.string.tmt_beauty_virtual_bg_predefined_cyberpunk);

        sPredefinedItemBgResIdMap = new HashMap<>();
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.CAFE, R.drawable.tmt_preview_bg_virtual_bg_cafe);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.PENTHOUSE, R.drawable.tmt_preview_bg_virtual_bg_penthouse);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.LOUNGE, R.drawable.tmt_preview_bg_virtual_bg_lounge);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.LIVING_ROOM, R.drawable.tmt_preview_bg_virtual_bg_living_room);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.STUDY, R.drawable.tmt_preview_bg_virtual_bg_study);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.CAMP, R.drawable.tmt_preview_bg_virtual_bg_camp);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.BEACH, R.drawable.tmt_preview_bg_virtual_bg_beach);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.WILD, R.drawable.tmt_preview_bg_virtual_bg_wild);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.SPACESHIP, R.drawable.tmt_preview_bg_virtual_bg_spaceship);
        sPredefinedItemBgResIdMap.put(PredefinedObdeFenType.CYBERPUNK, R.drawable.tmt_preview_bg_virtual_bg_cyberpunk);
    }

    public static List<ObdeFenItemVo> getDefaultObdeFenItemVoList() {
        // The result stays null only if the type list is empty, which the static block rules out;
        // in that case callers would get null, not an empty list.
        List<ObdeFenItemVo> obdeFenItemVoList = null;
        List<ObdeFenItemType> obdeFenTypeList = sDefaultObdeFenTypeList;
        if (CollectionUtils.isListNotEmpty(obdeFenTypeList)) {
            obdeFenItemVoList = new ArrayList<>();
            ObdeFenItemVo obdeFenItemVo;
            for (ObdeFenItemType obdeFenType : obdeFenTypeList) {
                // No suffix is passed, so each default id is just the type's value. Label and
                // image come from resource ids, while the text, path and predefined type are null.
                obdeFenItemVo = new ObdeFenItemVo(
                        ObdeFenItemVo.generateId(obdeFenType, null),
                        obdeFenType,
                        sDefaultTextResIdMap.get(obdeFenType),
                        null,
                        UN_SELECTED_TEXT_COLOR,
                        SELECTED_TEXT_COLOR,
                        null,
                        sDefaultItemBgResIdMap.get(obdeFenType),
                        null,
                        getResIdFromMapByType(sDefaultUnSelectedIconResIdMap, obdeFenType),
                        getResIdFromMapByType(sDefaultSelectedIconResIdMap, obdeFenType)
                );
                obdeFenItemVoList.add(obdeFenItemVo);
            }
        }

        return obdeFenItemVoList;
    }

    public static List<ObdeFenItemVo> getPredefinedObdeFenItemVoList() {
        List<ObdeFenItemVo> itemVoList = new ArrayList<>();
        ObdeFenItemVo obdeFenItemVo;
        // One item per enum constant, in declaration order.
        for (PredefinedObdeFenType predefinedObdeFenType : PredefinedObdeFenType.values()) {
            // The id joins PREDEFINED's value and the predefined type's value with an underscore,
            // so ids differ as long as the constants' values differ. Both icons are 0.
            obdeFenItemVo = new ObdeFenItemVo(
                    ObdeFenItemVo.generateId(ObdeFenItemType.PREDEFINED, predefinedObdeFenType.getValue()),
                    ObdeFenItemType.PREDEFINED,
                    sPredefinedTextResIdMap.get(predefinedObdeFenType),
                    null,
                    UN_SELECTED_TEXT_COLOR,
                    SELECTED_TEXT_COLOR,
                    predefinedObdeFenType,
                    sPredefinedItemBgResIdMap.get(predefinedObdeFenType),
                    null,
                    0,
                    0
            );
            itemVoList.add(obdeFenItemVo);
        }

        return itemVoList;
    }

    public static int getPredefinedItemBgResId(@NonNull PredefinedObdeFenType predefinedObdeFenType) {
        // The map value is unboxed directly, so a type with no image entry throws
        // NullPointerException instead of yielding 0 as getResIdFromMapByType does.
        return sPredefinedItemBgResIdMap.get(predefinedObdeFenType);
    }

    public static ObdeFenItemVo createCustomObdeFenItemVo(@NonNull String itemBgPath) {
        // Passes a null id, so the two-argument form always generates a new one.
        return createCustomObdeFenItemVo(itemBgPath, null);
    }

    public static ObdeFenItemVo createCustomObdeFenItemVo(@NonNull String itemBgPath, String id) {
        // A null or empty id is replaced by CUSTOM's value with a suffix from
        // CommonUtil.generateUuid; passing an existing id keeps that id for the rebuilt item.
        if (TextUtils.isEmpty(id)) {
            id = ObdeFenItemVo.generateId(ObdeFenItemType.CUSTOM, CommonUtil.generateUuid());
        }
        // Text and image resource ids are 0, so the view holder loads itemBgPath and leaves the
        // label unchanged until setText supplies text.
        return new ObdeFenItemVo(
                id,
                ObdeFenItemType.CUSTOM,
                0,
                null,
                UN_SELECTED_TEXT_COLOR,
                SELECTED_TEXT_COLOR,
                null,
                0,
                itemBgPath,
                0,
                0
        );
    }

    /**
     * A missing key yields 0, which the view holder treats as no icon.
     */
    private static int getResIdFromMapByType(@NonNull Map<ObdeFenItemType, Integer> resIdMap, @NonNull ObdeFenItemType obdeFenType) {
        Integer resId = resIdMap.get(obdeFenType);
        return null == resId ? 0 : resId;
    }
}
