/*
 * Abstract base that holds only the root of item_conf_more. It declares no view fields and no
 * variables, so a subclass passes nothing beyond what ViewDataBinding needs.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holder for the views of item_conf_more.
 */
public abstract class ItemConfMoreBinding extends ViewDataBinding {

    protected ItemConfMoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
