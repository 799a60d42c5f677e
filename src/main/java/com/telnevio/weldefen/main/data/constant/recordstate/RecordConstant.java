/*
 * Static lookup tables and helpers that turn record-related enums into string or drawable resource
 * ids, or into text. A static initializer fills every table once when the class loads. This
 * includes four cloud-space tip texts formatted through the application instance at that moment,
 * so BaseApplication.getInstance() must be ready before first use, and those texts stay as they
 * were resolved then. Several lookups fall back to a default for null or unmapped input. The
 * lookups that unbox an Integer straight from a map need the key to be present.
 */
package com.telnevio.weldefen.main.data.constant.recordstate;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.sysmsg.SystemMsgDefaultIconType;
import com.telnevio.weldefen.main.vp.record.RecordFileViewPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RecordConstant {
    private static Map<RecordFileViewPermission, Integer> permissionStringIds;
    /**
     * Fixed display order: EVERYONE, then BY_APPLY, then ONLY_CREATOR.
     */
    private static List<RecordFileViewPermission> permissionOrder;
    private static Map<SystemMsgDefaultIconType, Integer> iconResIds;
    private static final Map<CloudSpaceFullTipType, Integer> cloudSpaceTipTitles;
    private static final Map<CloudSpaceTipKey, String> cloudSpaceTipContents;
    private static final Map<VideoRecordLabel, Integer> videoRecordLabelIcons;

    static {
        permissionStringIds = new HashMap<>();
        permissionStringIds.put(RecordFileViewPermission.EVERYONE, R.string.tmt_everyone);
        permissionStringIds.put(RecordFileViewPermission.ONLY_CREATOR, R.string.tmt_only_creator);
        permissionStringIds.put(RecordFileViewPermission.BY_APPLY, R.string.tmt_apply_permission_and_allowed_by_myself);

        permissionOrder = new ArrayList<>();
        permissionOrder.add(RecordFileViewPermission.EVERYONE);
        permissionOrder.add(RecordFileViewPermission.BY_APPLY);
        permissionOrder.add(RecordFileViewPermission.ONLY_CREATOR);

        iconResIds = new HashMap<>();
        iconResIds.put(SystemMsgDefaultIconType.APP_ICON, R.drawable.tmt_ic_system_msg_default_icon);
        iconResIds.put(SystemMsgDefaultIconType.AVATAR, R.drawable.tmt_ic_default_user_avatar);

        cloudSpaceTipTitles = new HashMap<>();
        cloudSpaceTipTitles.put(CloudSpaceFullTipType.CLOUD_SPACE_ALMOST_FULL, R.string.tmt_cloud_elrerel_almost_full_title);
        cloudSpaceTipTitles.put(CloudSpaceFullTipType.CLOUD_SPACE_FULL, R.string.tmt_cloud_elrerel_full_title);

        // The same 10 is the format argument for both less-than-pro texts and the value
        // isDefaultLimit tests against, so the two must change together.
        int discountLimit = 10;
        cloudSpaceTipContents = new HashMap<>();
        // The keys pair a tip type with the lessThanPro flag, covering all four combinations; only
        // the true variants take discountLimit as a format argument.
        cloudSpaceTipContents.put(new CloudSpaceTipKey(CloudSpaceFullTipType.CLOUD_SPACE_ALMOST_FULL, true), BaseApplication.getInstance().getString(R.string.tmt_cloud_elrerel_almost_full_content_less_than_pro, discountLimit));
        cloudSpaceTipContents.put(new CloudSpaceTipKey(CloudSpaceFullTipType.CLOUD_SPACE_ALMOST_FULL, false), BaseApplication.getInstance().getString(R.string.tmt_cloud_elrerel_almost_full_content));
        cloudSpaceTipContents.put(new CloudSpaceTipKey(CloudSpaceFullTipType.CLOUD_SPACE_FULL, true), BaseApplication.getInstance().getString(R.string.tmt_cloud_elrerel_full_content_less_than_pro, discountLimit));
        cloudSpaceTipContents.put(new CloudSpaceTipKey(CloudSpaceFullTipType.CLOUD_SPACE_FULL, false), BaseApplication.getInstance().getString(R.string.tmt_cloud_elrerel_full_content));

        videoRecordLabelIcons = new HashMap<>();
        videoRecordLabelIcons.put(VideoRecordLabel.FREE, R.drawable.tmt_ic_free);
        videoRecordLabelIcons.put(VideoRecordLabel.PRO, R.drawable.tmt_ic_pro);
    }

    public static boolean isDefaultLimit(int discountLimit) {
        return discountLimit == 10;
    }

    public static String getDurationTierText(long durationMills) {
        //如果录像时长≤60m
        if (durationMills <= 60L  * 60 * 1000 ) {
            return "5-10";
        }

        return "20";
    }

    /**
     * 获取云盘不足的提示内容
     */
    public static String getCloudSpaceTipContent(@NonNull CloudSpaceTipKey key) {
        // Returns null for a key that was never put. Because CloudSpaceTipKey compares by value, a
        // freshly built (CLOUD_SPACE_FULL, false) finds the stored text.
        return cloudSpaceTipContents.get(key);
    }

    /**
     * Map key compared by value: equals and hashCode both cover tipType and lessThanPro, which
     * keeps them consistent for HashMap lookups.
     */
    public static class CloudSpaceTipKey {
        @NonNull
        private final CloudSpaceFullTipType tipType;
        @NonNull
        private final boolean lessThanPro;

        public CloudSpaceTipKey(@NonNull CloudSpaceFullTipType tipType, boolean lessThanPro) {
            this.tipType = tipType;
            this.lessThanPro = lessThanPro;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CloudSpaceTipKey that = (CloudSpaceTipKey) o;
            return lessThanPro == that.lessThanPro &&
                    tipType == that.tipType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(tipType, lessThanPro);
        }
    }

    public static int getCloudSpaceTipTitleRes(@NonNull CloudSpaceFullTipType fullTipType) {
        // Both tip types are mapped, so any non-null type returns its title. A null key gets null
        // from the map, and unboxing that null throws NullPointerException.
        return cloudSpaceTipTitles.get(fullTipType);
    }

    public enum RecordType {
        AUDIO(0),
        VIDEO(1);

        private final int value;

        RecordType(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String) and matches on the int code: valueOf(1) is VIDEO,
         * and an unknown code such as 7 falls back to AUDIO.
         */
        public static RecordType valueOf(int value) {
            for (RecordType type : RecordType.values()) {
                if (type.value == value) {
                    return type;
                }
            }

            return AUDIO;
        }

        public int getValue() {
            return value;
        }
    }

    @StringRes
    public static int getRecordTypeLabelRes(@NonNull RecordType type) {
        // Starting from the audio string means a null type also yields it, since neither branch
        // matches.
        @StringRes int resId = R.string.tmt_audio_record;

        if (type == RecordType.AUDIO) {
            resId = R.string.tmt_audio_record;
        } else if (type == RecordType.VIDEO) {
            resId = R.string.tmt_video_record;
        }

        return resId;
    }

    @StringRes
    public static int getRecordTypeNameRes(@NonNull RecordType type) {
        // Same fallback as getRecordTypeLabelRes: a null type gets the audio string.
        @StringRes int resId = R.string.tmt_audio;

        if (type == RecordType.AUDIO) {
            resId = R.string.tmt_audio;
        } else if (type == RecordType.VIDEO) {
            resId = R.string.tmt_video;
        }

        return resId;
    }

    @StringRes
    public static int getRecordTypeTipRes(@NonNull RecordType type) {
        // Same fallback as getRecordTypeLabelRes: a null type gets the audio string.
        @StringRes int resId = R.string.tmt_audio_first_letter_caps;

        if (type == RecordType.AUDIO) {
            resId = R.string.tmt_audio_first_letter_caps;
        } else if (type == RecordType.VIDEO) {
            resId = R.string.tmt_video_first_letter_caps;
        }

        return resId;
    }

    public static int getPermissionStringRes(RecordFileViewPermission viewPermission) {
        // A null permission is read as BY_APPLY. The three values put in the static block return
        // their string, and the map result is unboxed directly.
        if (viewPermission == null) {
            viewPermission = RecordFileViewPermission.BY_APPLY;
        }

        return permissionStringIds.get(viewPermission);
    }

    public static @NonNull List<RecordFileViewPermission> getPermissionOrder() {
        // Returns the shared static list itself, so a caller that modifies it changes the order
        // every later caller sees.
        return permissionOrder;
    }

    public static int getSystemMsgIconRes(SystemMsgDefaultIconType defaultIconType) {
        Integer res = iconResIds.get(defaultIconType);
        // Null or unmapped types fall back to the same drawable that APP_ICON maps to.
        if (res == null) {
            return R.drawable.tmt_ic_system_msg_default_icon;
        }

        return res;
    }

    public enum CloudSpaceFullTipType {
        CLOUD_SPACE_FULL(100),

        CLOUD_SPACE_ALMOST_FULL(90);

        public final int value;

        CloudSpaceFullTipType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    public enum VideoRecordLabel {
        NONE(0),

        FREE(1),

        PRO(2),
        ;

        public final int value;

        VideoRecordLabel(int value) {
            this.value = value;
        }


        /**
         * Works like RecordType.valueOf, matching on the int code; an unknown code such as 5 gives
         * NONE.
         */
        public static VideoRecordLabel valueOf(int value) {
            for (VideoRecordLabel videoRecordLabel : values()) {
                if (videoRecordLabel.value == value) {
                    return videoRecordLabel;
                }
            }
            return NONE;
        }

        public int getValue() {
            return value;
        }
    }

    public static int getVideoRecordLabelIconRes(@NonNull VideoRecordLabel videoRecordLabel) {
        // NONE returns 0 before the lookup because it has no entry in videoRecordLabelIcons. FREE
        // and PRO are mapped, and their results are unboxed.
        if (videoRecordLabel == VideoRecordLabel.NONE) {
            return 0;
        }

        return videoRecordLabelIcons.get(videoRecordLabel);
    }
}
