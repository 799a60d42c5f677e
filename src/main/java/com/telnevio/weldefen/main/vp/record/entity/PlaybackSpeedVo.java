/*
 * Represents one entry in a playback speed picker: an enum speed multiplier paired with its
 * display label and a mutable selected flag that the picker toggles.
 */
package com.telnevio.weldefen.main.vp.record.entity;

/**
 * 回看速度。
 */
public class PlaybackSpeedVo {

    private PlaybackSpeed speed;

    private String label;

    /**
     * False by default; only setSelected changes it.
     */
    private boolean selected;

    public PlaybackSpeedVo(PlaybackSpeed speed, String label) {
        this.speed = speed;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public PlaybackSpeed getSpeed() {
        return speed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Six multipliers from 0.5x to 2.0x; getDefaultPlaybackSpeed returns normal speed, 1.0.
     */
    public enum PlaybackSpeed {
        SPEED_0_5(0.5f),
        SPEED_0_75(0.75f),
        SPEED_1_0(1.0f),
        SPEED_1_25(1.25f),
        SPEED_1_5(1.5f),
        SPEED_2_0(2.0f);

        private final float speed;

        PlaybackSpeed(float speed) {
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }

        public static PlaybackSpeed getDefaultPlaybackSpeed() {
            return SPEED_1_0;
        }
    }
}
