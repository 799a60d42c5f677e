/*
 * Mine tab page. Like the favorite tab, it creates and caches a fragment-scoped
 * MineTalsaLinViewModel. It also ties that model's publish-status polling to its own lifecycle:
 * polling starts when the fragment resumes and stops when it pauses.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage.mine;

import androidx.lifecycle.ViewModelProvider;

import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinFragment;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinViewModel;

public class MineTalsaLinFragment extends BaseTalsaLinFragment {
    private MineTalsaLinViewModel viewModel;

    public static MineTalsaLinFragment newInstance() {
        return new MineTalsaLinFragment();
    }

    @Override
    protected void onReleaseData() {
        // Do nothing
    }

    @Override
    protected BaseTalsaLinViewModel getViewModel() {
        if (viewModel == null) {
            MineTalsaLinViewModel viewModel = new ViewModelProvider(this).get(MineTalsaLinViewModel.class);
            this.viewModel = viewModel;
        }
        return viewModel;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
    }

    @Override
    protected void onRefreshData() {
        super.onRefreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field stays null until getViewModel first runs. Pausing before that does nothing,
        // and resuming before that starts no polling; polling begins at the first resume after the
        // model exists.
        if (viewModel != null) {
            viewModel.stopPolling();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null) {
            viewModel.startPolling();
        }
    }
}
