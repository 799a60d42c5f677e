/*
 * Factory that returns a DefaultMoreButtonComponent for every holder and stub, passing both
 * straight to its constructor.
 */
package com.telnevio.weldefen.component.more.button;

import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.ModelHolder;

public class MoreButtonComponentFactory {
    public BaseMoreButtonComponent create(@NonNull ModelHolder holder, @Nullable ViewStub stub) {
        return new DefaultMoreButtonComponent(holder, stub);
    }
}
