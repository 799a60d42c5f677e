/*
 * Splits one raw record-state integer into three per-step states: composite, transcription and
 * summary. Each is computed once in the constructor by the scorer for that step and afterwards
 * only read through getters. The class is Serializable, so the three ints travel together.
 */
package com.telnevio.weldefen.main.data.constant.recordstate;

import com.telnevio.weldefen.main.data.constant.recordstate.converter.RecordStep;

import java.io.Serializable;

import app.scoring.RecordStepScorers;

public class RecordStateAllStep implements Serializable {
    private static final long serialVersionUID = 936649307637288525L;
    private int compositeState;
    private int transcribeState;
    private int summaryState;

    /**
     * Each scorer receives the same rawState; how it maps that value to a step state is decided
     * inside RecordStepScorers.
     */
    public RecordStateAllStep(int rawState) {
        compositeState = RecordStepScorers.getScorer(RecordStep.COMPOSITE).score(rawState);
        transcribeState = RecordStepScorers.getScorer(RecordStep.TRANSCRIBE).score(rawState);
        summaryState = RecordStepScorers.getScorer(RecordStep.SUMMARY).score(rawState);
    }

    public int getCompositeState() {
        return compositeState;
    }

    public int getSummaryState() {
        return summaryState;
    }

    public int getTranscribeState() {
        return transcribeState;
    }
}
