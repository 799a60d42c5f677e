/*
 * Base for vote fragments: each binds to the VoteSharedViewModel scoped to the host activity, so
 * all vote fragments there share one navigation stack and repository. It shows or hides a loading
 * message from the repository's status flag and turns a back click into popping the current vote
 * process.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment;

import androidx.lifecycle.ViewModelProvider;

import com.telnevio.core2.base.component.BaseComponentFragment2;
import com.telnevio.weldefen.main.vp.meeting.vote.VoteSharedViewModel;

import app.callback2.LabeledFlag;

import app.util2.FileLogger;

/**
 * 投票基类
 */
public abstract class BaseVoteFragment extends BaseComponentFragment2 {
    protected final String logTag = this.getClass().getSimpleName();
    // 投票ViewModel
    protected VoteSharedViewModel sharedViewModel;

    /**
     * 请求结果变化
     */
    private void onResultChanged(LabeledFlag state) {
        if (state.getFlag()) showLoadingMessage(state.getLabel());
        else hideLoading();
    }

    private void handleBack() {
        sharedViewModel.release();
    }

    @Override
    public void onBackClicked() {
        handleBack();
    }

    @Override
    protected void initViews() {
        // Activity scope gives every fragment of the activity the same instance.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(VoteSharedViewModel.class);
        sharedViewModel.getVoteData().observeVoteStatus().observe(
                getViewLifecycleOwner(), state -> onResultChanged(state));
    }

    @Override
    protected void onReleaseData() {
        FileLogger.debug(logTag, "release");
        hideLoading();
    }

    /**
     * initViews must have run first, because the factory hands sharedViewModel over as the
     * VoteController; the child model is scoped to this fragment.
     */
    protected <T extends BaseVoteViewModel> T getViewModel(Class<T> clazz) {
        VoteViewModelFactory voteViewModelFactory = new VoteViewModelFactory(sharedViewModel);
        return new ViewModelProvider(this, voteViewModelFactory).get(clazz);
    }

}
