/*
 * Concrete more button that only supplies its layout; the base constructor sets this id on the
 * ViewStub before the stub is inflated.
 */
package com.telnevio.weldefen.component.more.button;

import android.view.ViewStub;

import androidx.annotation.NonNull;

import app.meeting2.MeetingView;
import app.model.ModelHolder;

import com.telnevio.weldefen.main.R;

class DefaultMoreButtonComponent extends BaseMoreButtonComponent {

    public DefaultMoreButtonComponent(@NonNull ModelHolder<MeetingView> holder, ViewStub viewStub) {
        super(holder, viewStub);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hil_component_default_more_button;
    }
}
