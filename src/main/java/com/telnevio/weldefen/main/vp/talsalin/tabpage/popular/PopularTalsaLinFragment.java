package com.telnevio.weldefen.main.vp.talsalin.tabpage.popular;

import androidx.lifecycle.ViewModelProvider;

import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinFragment;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.BaseTalsaLinViewModel;

/**
 * 自由创作 -》 热门 fragment
 */
public class PopularTalsaLinFragment extends BaseTalsaLinFragment {

    /**
     * Cached so every getViewModel call returns the same fragment-scoped instance.
     */
    private PopularTalsaLinViewModel viewModel;

    public static PopularTalsaLinFragment newInstance() {
        return new PopularTalsaLinFragment();
    }

    @Override
    protected BaseTalsaLinViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(PopularTalsaLinViewModel.class);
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

    /**
     * The popular tab has nothing of its own to release.
     */
    @Override
    protected void onReleaseData() {

    }
}
