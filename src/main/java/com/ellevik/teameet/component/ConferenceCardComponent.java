/*
 * Builds on AbstractMoreButtonBadge, handing the context and host straight to the base
 * constructor; its only behaviour of its own is overriding getUserKey.
 */
package com.ellevik.teameet.component;

import android.content.Context;

import androidx.annotation.NonNull;

import app.badge.home.AbstractMoreButtonBadge;
import app.component2.ComponentHost;

public class ConferenceCardComponent extends AbstractMoreButtonBadge {


    public ConferenceCardComponent(Context context, ComponentHost host) {
        super(context, host);
    }

    @NonNull
    @Override
    protected String getUserKey() {
        return null;
    }
}
