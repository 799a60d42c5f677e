/*
 * Broadcasts values to lifecycle-bound observers, giving each observer its own MutableLiveData so
 * that a newly added observer receives only values set after it subscribed. observe and setValue
 * must be called on the main thread. Entries are removed from the map when their owner is
 * destroyed.
 */
package com.telnevio.core2.base.livedata;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.concurrent.ConcurrentHashMap;

public class UnFlowLiveData<T> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ConcurrentHashMap<Observer<? super T>, MutableLiveData<T>> observers =
            new ConcurrentHashMap<>();
    private T value;

    private void assertMainThread(String methodName) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "UnFlowLiveData, Cannot invoke " + methodName + " on a background" + " thread");
        }
    }

    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        assertMainThread("observe");
        Lifecycle lifecycle = owner.getLifecycle();
        // A destroyed owner is skipped so that no map entry is left which its ON_DESTROY would
        // never remove.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            // ignore
            return;
        }
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                observers.remove(observer);
                lifecycle.removeObserver(this);
            }
        });
        // A fresh MutableLiveData holds no value, so the observer is not called until the next
        // setValue.
        final MutableLiveData<T> liveData = new MutableLiveData<>();
        liveData.observe(owner, observer);
        observers.put(observer, liveData);
    }

    @MainThread
    public void setValue(T value) {
        assertMainThread("setValue");
        this.value = value;
        for (MutableLiveData<T> liveData : observers.values()) {
            // LiveData delivers only while each owner is at least STARTED; a stopped owner gets
            // the latest value when it starts again.
            liveData.setValue(value);
        }
    }
}
