/*
 * Favorite tab page built on the shared base fragment. It creates a FavoriteTalsaLinViewModel
 * once, scoped to this fragment through ViewModelProvider, and keeps the base loading and
 * refreshing behavior unchanged.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage.favorite;

import androidx.lifecycle.ViewModelProvider;

import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinFragment;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinViewModel;

public class FavoriteTalsaLinFragment extends BaseTalsaLinFragment {
    private FavoriteTalsaLinViewModel viewModel;

    public static FavoriteTalsaLinFragment newInstance() {
        return new FavoriteTalsaLinFragment();
    }

    @Override
    protected void onReleaseData() {
        // Do nothing
    }

    @Override
    protected BaseTalsaLinViewModel getViewModel() {
        // The model is created on the first call and cached in the field, so every later call from
        // the base fragment returns the same instance.
        if (viewModel == null) {
            FavoriteTalsaLinViewModel viewModel = new ViewModelProvider(this).get(FavoriteTalsaLinViewModel.class);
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
}
