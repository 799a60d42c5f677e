package com.telnevio.weldefen.conf.component.langdataholder.logic;

import androidx.annotation.Nullable;

/**
 * The voice of the interpretation, stored by its value.
 */
public enum InterpretTimbre {
    MALE(0);

    private final int value;

    InterpretTimbre(int value) {
        this.value = value;
    }

    /**
     * Null when no timbre has the value.
     */
    @Nullable
    public static InterpretTimbre getInterpretTimbreByValue(int value) {
        for (InterpretTimbre timbre : values()) {
            if (timbre.value == value) {
                return timbre;
            }
        }
        return null;
    }
}
