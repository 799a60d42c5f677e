/*
 * Base binding for hil_layout_sync_system_calendar, exposing its single SwitchView.
 * FragmentBookMeetingBinding holds one of these as its included calendarSync layout.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.telnevio.core.view.SwitchView;

/**
 * Holder for the views of hil_layout_sync_system_calendar.
 */
public abstract class HilLayoutSyncSystemCalendarBinding extends ViewDataBinding {

    @NonNull
    public final SwitchView switchView;

    protected HilLayoutSyncSystemCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount, SwitchView switchView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switchView = switchView;
    }
}
