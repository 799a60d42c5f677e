/*
 * Base class for the record detail tabs: the host is passed in through a setter, and the final
 * initViews hides the title bar, then builds the subclass views before binding observers, so
 * observers can rely on views that already exist.
 */
package com.telnevio.weldefen.main.vp.record.tabs;

import android.view.View;

import androidx.annotation.Nullable;

import com.telnevio.core2.base.BaseFragment;

import record2.RecordDetailHost;

public abstract class BaseRecordDetailTabFragment extends BaseFragment {

    @Nullable
    protected RecordDetailHost detailViewModel;

    public void setRecordDetailHost(RecordDetailHost detailViewModel) {
        this.detailViewModel = detailViewModel;
    }

    @Override
    protected void onReleaseData() {

    }

    @Override
    protected final void initViews() {
        titleBar.setVisibility(View.GONE);
        initTabViews();
        bindObservers();
    }

    protected abstract void initTabViews();

    protected abstract void bindObservers();
}
