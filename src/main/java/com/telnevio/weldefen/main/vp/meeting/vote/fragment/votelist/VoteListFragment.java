/*
 * Shows the meeting's vote list by finding its views, then binding them to a view model whose item
 * list drives the recycler and empty layout and whose create state drives the create button. A
 * shared loading flag, observed outside the view lifecycle, picks the empty-state message. Views
 * must be found before any observer is attached, because each observer writes straight into them.
 * Tapping create hands the decision to the view model, which either navigates or shows a limit
 * toast.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.BaseVoteFragment;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.adapter.VoteListAdapter;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.votelist.vo.VoteItemVo;

import app.util2.ClickUtils;
import app.util2.CollectionUtils;
import dormenia.DormeNia;

import java.util.List;

/**
 * @see R.layout#tmt_fragment_vote_list
 */
public class VoteListFragment extends BaseVoteFragment {

    private RecyclerView recyclerView;
    private VoteListAdapter voteListAdapter;
    private View createButton;
    private ViewGroup emptyLayout;
    private TextView emptyText;

    /**
     * Assigned in observeViewModel; the create button click uses it, so the click only works once
     * initViews has run.
     */
    private votelist.VoteListViewModel viewModel;

    public static VoteListFragment newInstance() {
        return new VoteListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_fragment_vote_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Must run before observeViewModel: the observers registered there write into emptyLayout,
        // recyclerView, createButton and emptyText, which would still be null otherwise.
        initContentViews();
        observeViewModel();
    }

    private void initContentViews() {
        initTitle();
        initEmptyViews();
        initRecyclerView();
        initCreateButton();
    }

    private void initTitle() {
        titleBar.setTitleText(R.string.tmt_vote__vote);
    }

    private void initEmptyViews() {
        emptyLayout = (ViewGroup) findViewInRoot(R.id.noVotesLayout);
        emptyText = (TextView) findViewInRoot(R.id.noVotesTv);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewInRoot(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initCreateButton() {
        createButton = findViewInRoot(R.id.createVoteBtn);
        createButton.setOnClickListener(this::onCreateClick);
    }

    private void onCreateClick(View view) {
        // Ignores taps that ClickUtils reports as too soon after a previous one, so a double tap
        // cannot act twice.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // refresh reads the current create state and either opens the create page or shows the
        // limit toast.
        viewModel.refresh();
    }

    private void observeViewModel() {
        viewModel = getViewModel(VoteListViewModel.class);
        viewModel.initialize(getContext());
        viewModel.getVoteItems().observe(getViewLifecycleOwner(), this::onVoteListChanged);
        viewModel.getVoteState().observe(getViewLifecycleOwner(), this::updateCreateButton);
        // observeForever is not tied to the view lifecycle, so this observer stays registered
        // until onReleaseData removes it.
        sharedViewModel.getLoadingState().observeForever(voteStatusObserver);
    }

    private void onVoteListChanged(List<VoteItemVo> items) {
        // Example: an empty list gives count 0, which shows the empty layout and skips showVotes,
        // so the adapter keeps its earlier items while the recycler is hidden.
        int count = CollectionUtils.listSize(items);
        updateEmptyState(count);
        if (count > 0) {
            showVotes(items);
        }
    }

    private void showVotes(@NonNull List<VoteItemVo> items) {
        ensureAdapter().setItems(items);
    }

    private VoteListAdapter ensureAdapter() {
        // The adapter is built and attached on the first non-empty list only, so a meeting with no
        // votes never creates one.
        if (voteListAdapter == null) {
            voteListAdapter = new VoteListAdapter(requireActivity());
            recyclerView.setAdapter(voteListAdapter);
        }

        return voteListAdapter;
    }

    private void updateCreateButton(DormeNia state) {
        if (state == null) {
            return;
        }
        // primary decides whether the button is on screen; secondary only swaps between the active
        // and disabled backgrounds, so a disabled-looking button still takes clicks and refresh
        // then shows the limit toast.
        createButton.setVisibility(state.getPrimary() ? View.VISIBLE : View.GONE);
        createButton.setBackgroundResource(state.getSecondary() ? R.drawable.tmt_selector_main_btn : R.drawable.tmt_shape_main_btn_disabled);
    }

    private void updateEmptyState(int votesCount) {
        boolean hasVotes = votesCount > 0;
        emptyLayout.setVisibility(hasVotes ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(hasVotes ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onReleaseData() {
        super.onReleaseData();
        sharedViewModel.getLoadingState().removeObserver(voteStatusObserver);
    }

    /**
     * As a field initializer it exists from construction, before observeViewModel registers it;
     * true shows the hint about the limit of 10, while null or false shows the no-polls text.
     */
    private final Observer<Boolean> voteStatusObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean b) {
            if (b == null || !b) {
                emptyText.setText(getString(R.string.tmt_vote__no_polls_created));
            } else {
                emptyText.setText(getString(R.string.tmt_vote__you_can_create_up_to_rounds_of_voting_in_one_meeting, 10));
            }
        }
    };
}
