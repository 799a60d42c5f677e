/*
 * Relays more-button visibility requests to registered listeners; it keeps no visibility state of
 * its own, so each dispatch reaches every listener currently registered, in order of registration.
 */
package com.telnevio.weldefen.component.more.button;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;

public class MoreButtonVisibilityHub extends LifecycleComponent {

    private List<MoreButtonVisibilityListener> listeners = new ArrayList<>();

    public MoreButtonVisibilityHub(Context context, ComponentHost owner) {
        super(context, owner);
    }

    @Override
    protected void onInit() {

    }

    @Override
    protected void onStop() {

    }

    public void addListener(MoreButtonVisibilityListener listener) {
        // Null and already registered listeners are ignored, so a listener added twice is still
        // called once per dispatch; removing one that is absent does nothing.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MoreButtonVisibilityListener listener) {
        listeners.remove(listener);
    }

    public void dispatchVisibility(boolean visible) {
        for (MoreButtonVisibilityListener listener : listeners) {
            listener.onVisibilityChanged(visible);
        }
    }
}
