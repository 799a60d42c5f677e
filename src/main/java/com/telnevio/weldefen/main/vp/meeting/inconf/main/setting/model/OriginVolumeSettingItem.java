/*
 * A serializable row model for a volume setting that holds the current volume, a text describing
 * it, and a function to receive new volume values. It reports view type 3 so a mixed list can tell
 * it from the other setting rows.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import kotlin.jvm.functions.Function1;

import app.group.BaseGroupChildItem;

public class OriginVolumeSettingItem extends BaseGroupChildItem implements Serializable {
    private static final long serialVersionUID = -7880477188793280478L;

    private float volume;

    private String volumeDesc;

    /**
     * Kept as a Kotlin Function1 taking a Float; nothing in this class calls it, so the rendering
     * code is left to invoke it with the new volume.
     */
    private Function1<Float, Void> volumeCallback;

    public OriginVolumeSettingItem(@Nullable String tag, float volume, @NonNull String volumeDesc, @NonNull Function1<Float, Void> volumeCallback) {
        super(tag);
        this.volume = volume;
        this.volumeDesc = volumeDesc;
        this.volumeCallback = volumeCallback;
    }

    @Override
    public int getItemViewType() {
        // Unique among the setting models here, which use 0, 1 and 2.
        return 3;
    }

    public float getVolume() {
        return volume;
    }

    public Function1<Float, Void> getVolumeCallback() {
        return volumeCallback;
    }

    public String getVolumeDesc() {
        return volumeDesc;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setVolumeCallback(Function1<Float, Void> volumeCallback) {
        this.volumeCallback = volumeCallback;
    }

    public void setVolumeDesc(String volumeDesc) {
        this.volumeDesc = volumeDesc;
    }
}
