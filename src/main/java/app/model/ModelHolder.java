/*
 * Contract for an owner exposing a non-null orientation provider and model, plus a component host
 * not marked non-null.
 */
package app.model;

import androidx.annotation.NonNull;

import app.component2.ComponentHost;
import app.orientation.OrientationProvider;
import ui.slide.SlideContainerHost;

public interface ModelHolder<T extends SlideContainerHost> {
    @NonNull
    OrientationProvider getProvider();

    @NonNull
    T getModel();

    ComponentHost getConfig();
}
