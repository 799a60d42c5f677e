/*
 * Derives the chat menu's visibility from two flags: the chat switch's enabled value and the chat
 * availability's available value. A change to either flag re-reads both and publishes VISIBLE only
 * when both are true, GONE otherwise.
 */
package com.telnevio.weldefen.component.menu.chat;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;

public class ChatMenuVisibilityComponent extends LifecycleComponent {

    /**
     * Starts as GONE, which stays the result until both flags are true.
     */
    public MutableLiveData<Integer> visibility = new MutableLiveData<>(View.GONE);

    public ChatMenuVisibilityComponent(Context context, ComponentHost owner) {
        super(context, owner);
    }

    @Override
    protected void onInit() {
        owner.getComponents().chatSwitch().enabled.observeForever(this::onFirstFlagChanged);
        owner.getComponents().chatAvailability().available.observeForever(this::onSecondFlagChanged);
    }

    @Override
    protected void onStop() {

    }

    private void onFirstFlagChanged(Boolean flag) {
        updateVisibility();
    }

    private void onSecondFlagChanged(Boolean flag) {
        updateVisibility();
    }

    private void updateVisibility() {
        boolean firstFlag = owner.getComponents().chatSwitch().enabled.getValue();
        boolean secondFlag = owner.getComponents().chatAvailability().available.getValue();
        int v = (firstFlag && secondFlag) ? View.VISIBLE : View.GONE;
        // Setting only on a change keeps observers from being notified again with the same value,
        // for example when one flag flips while the other stays false.
        if (visibility.getValue() != v) {
            visibility.setValue(v);
        }
    }
}
