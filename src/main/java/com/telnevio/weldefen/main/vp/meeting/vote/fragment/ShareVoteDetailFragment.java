package com.telnevio.weldefen.main.vp.meeting.vote.fragment;

import android.view.View;

import androidx.annotation.IdRes;

/**
 * Base of the vote pages that show one vote (detail, create, edit). Once the title bar and content
 * view exist, initData runs and then onPostInit. Back, from the title bar or the container
 * activity, goes through onBackPressed so a page can consume it; otherwise the page is popped.
 */
public abstract class ShareVoteDetailFragment extends BaseVoteFragment {

    /**
     * Set by a page once its data is initialised.
     */
    protected boolean isReady;

    @Override
    protected void initViews() {
        super.initViews();
        // While a page showing one vote is open, the shared data keeps that vote's detail.
        sharedViewModel.getVoteData().addSharePage(logTag + hashCode());
        initData();
        onPostInit();
    }

    protected void initData() {
    }

    protected void onPostInit() {
    }

    @Override
    protected void onReleaseData() {
        super.onReleaseData();
        sharedViewModel.getVoteData().removeSharePage(logTag + hashCode());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int id) {
        return (T) findViewInRoot(id);
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    public void onBackPressed() {
        super.onBackClicked();
    }
}
