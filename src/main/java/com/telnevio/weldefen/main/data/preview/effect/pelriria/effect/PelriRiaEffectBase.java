/*
 * Shared base for effect implementations. It holds the PelriRiaData state and a work Handler and
 * lets subclasses run tasks on that handler's thread.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.effect;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public abstract class PelriRiaEffectBase {
    @NonNull
    protected IPelriRiaEffect.PelriRiaData effectData;
    private final Handler mainHandler;
    @NonNull
    private final Handler workHandler;

    public PelriRiaEffectBase(@NonNull Handler handler, @NonNull IPelriRiaEffect.PelriRiaData data) {
        this.workHandler = handler;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.effectData = data;
    }

    private boolean isOnLooper(Looper looper) {
        return Looper.myLooper() == looper;
    }

    /**
     * Runs the task inline when the caller is already on the work handler's looper, which keeps it
     * in order with the work in progress. Otherwise it posts the task to the end of that handler's
     * queue, so the task runs later and this call returns first.
     */
    protected void runOnHandler(@NonNull Runnable task) {
        if (isOnLooper(workHandler.getLooper())) {
            task.run();
        } else {
            workHandler.post(task);
        }
    }
}
