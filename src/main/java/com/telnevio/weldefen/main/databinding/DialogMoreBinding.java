/*
 * Base type for the dialog_more binding. It declares no view fields or variables and only passes
 * its arguments on to ViewDataBinding.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holder for the views of dialog_more.
 */
public abstract class DialogMoreBinding extends ViewDataBinding {

    protected DialogMoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
