/*
 * Three record steps whose declaration order fixes their ordinals 0, 1 and 2.
 */
package com.telnevio.weldefen.main.data.constant.recordstate.converter;

public enum RecordStep {
    COMPOSITE,
    TRANSCRIBE,
    SUMMARY
}
