/*
 * Base for sub-tab panels that inflate from a ViewStub and keep the parent panel's configuration.
 * Its two keyboard hooks only log by default; subclasses override them and call super to react to
 * the keyboard.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel;

import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.telnevio.core2.base.component.SetVisibleComponent;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelComponent;

import app.util2.FileLogger;

public abstract class BaseMagicSubTabPanelComponent extends SetVisibleComponent {

    /**
     * Holds the PanelConfig given to the constructor; subclasses pass it on to their view models.
     */
    @NonNull
    protected final PelriRiaPanelComponent.PanelConfig panelListener;

    public BaseMagicSubTabPanelComponent(@NonNull AppCompatActivity activity,
                                         @NonNull ViewStub viewStub,
                                         @NonNull PelriRiaPanelComponent.PanelConfig panelConfig) {
        super(activity, viewStub);
        this.panelListener = panelConfig;
    }

    public void onKeyboardHide() {
        FileLogger.debug(simpleName, "onKeyboardHide");
    }

    /**
     * Both arguments are only logged here; what they mean for layout is left to the subclass.
     */
    public void onKeyboardShown(boolean visibleViewContentViewFully, int keyboardShownHeight) {
        FileLogger.debug(simpleName, "onKeyboardShown : isCurrentPanelVisible=" + visibleViewContentViewFully + ",keyboardHeight=" + keyboardShownHeight);
    }
}
