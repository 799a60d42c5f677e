/*
 * Creates the drawer component. It always returns the default subclass, built from the given model
 * holder and parent ViewGroup.
 */
package com.telnevio.weldefen.component.more.container;

import app.model.ModelHolder;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MoreMenuContainerComponentFactory {

    public BaseMoreMenuContainerComponent createComponent(@NonNull ModelHolder modelHolder, @Nullable ViewGroup container) {
        return new DefaultMoreMenuContainerComponent(modelHolder, container);
    }
}
