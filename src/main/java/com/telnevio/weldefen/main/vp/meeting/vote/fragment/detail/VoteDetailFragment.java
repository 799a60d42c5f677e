/*
 * Shows one vote's details and lets the user start, join, end, save a participation, toggle
 * whether results are public, edit it or delete it. The vote id arrives as a serialized Params in
 * the fragment arguments and is handed to VoteDetailViewModel. Five LiveData streams from the view
 * model then redraw the header labels, the poll item list, the dialogs and the bottom action bar.
 * Every button and switch only calls back into the view model, which answers through those same
 * streams. initData must find all views before it registers the observers, because every handler
 * writes to those fields.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.core.view.SwitchView;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.core.view.titlebar.actionbtn.TitleViewLayoutMode;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.ShareVoteDetailFragment;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.detail.adapter.VoteDetailAdapter;

import app.callback2.IdDialogData;
import app.util2.ClickUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.ViewDrawableUtils;
import app.vote2.VoteBottomState;
import app.vote2.VoteDraft;
import app.vote2.VoteSetting;
import titlebar.ImageActionButton;

import java.io.Serializable;
import java.util.List;

/**
 * 查看/参与投票
 *
 */
public class VoteDetailFragment extends ShareVoteDetailFragment {

    /**
     * Read back from the arguments by parseArguments; stays null when the arguments lack a Params,
     * and then the view model is never initialized.
     */
    protected Params params;

    private View editBtn;
    private View deleteBtn;

    private ViewGroup voteTitleLayout;
    private TextView voteTitleTv;
    private TextView voteStartEndTimeStrTv;
    private FlexboxLayout flexboxLayout;
    private TextView voteStateTv;
    private TextView anonymousLabelTv;
    private TextView hasVotedLabelTv;
    private TextView totalParticipantsLabelTv;

    private RecyclerView recyclerView;
    private ViewGroup bottomContainer;

    private ViewGroup bottomNotStartLayout;
    private Button startVoteBtn;

    private ViewGroup bottomInProgressLayout;
    private Button participateVoteBtn;
    private Button endVoteBtn;

    private ViewGroup bottomEndedLayout;
    private SwitchView publicVoteResultSwitchView;

    private ViewGroup bottomParticipationLayout;
    private Button saveParticipateVoteBtn;

    private VoteDetailViewModel viewModel;

    private VoteDetailAdapter adapter;

    /**
     * Stores Params under KEY_PARAMS so that parseArguments can restore it, including after the
     * fragment is recreated from saved state.
     */
    public static VoteDetailFragment newInstance(Params params) {
        VoteDetailFragment fragment = new VoteDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(Params.KEY_PARAMS, params);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_fragment_vote_detail;
    }

    /**
     * Order matters: params must exist before initViewModel calls init, and the views must exist
     * before the observers can touch them.
     */
    @Override
    protected void initData() {
        super.initData();

        parseArguments();

        initContentViews();

        initViewModel();
    }

    /**
     * viewModel is fetched before the null-params check in initViewModel, so it is set here even
     * when the arguments were missing.
     */
    @Override
    public void onBackPressed() {
        // 不在参与投票界面，才能直接退出当前界面
        if (!viewModel.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * A missing bundle, a missing key or a value of another type all leave params null rather than
     * throwing.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(Params.KEY_PARAMS);
            if (serializable instanceof Params) {
                params = (Params) serializable;
            }
        }
    }

    private void initBottomContainer() {
        bottomContainer = findView(R.id.bottomContainer);
    }

    private void initBottomEndedLayout() {
        bottomEndedLayout = findView(R.id.bottomEndedLayout);

        publicVoteResultSwitchView = findView(R.id.publicVoteResultSwitchView);
        // Both directions call the same toggle, so the view model chooses the new value; the
        // switch position is later set again from the bottom state through setOpened.
        publicVoteResultSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOff(View view) {
                viewModel.togglePublicVoteResult(getContext());
            }

            @Override
            public void toggleToOn(View view) {
                viewModel.togglePublicVoteResult(getContext());
            }
        });
    }

    private void initBottomInProgressLayout() {
        bottomInProgressLayout = findView(R.id.bottomInProgressLayout);

        participateVoteBtn = findView(R.id.participateVoteBtn);
        // Every bottom button goes through a handler that first drops clicks the global fast-click
        // check rejects.
        participateVoteBtn.setOnClickListener(v -> onParticipateVoteClick(v));

        endVoteBtn = findView(R.id.endVoteBtn);
        endVoteBtn.setOnClickListener(v -> onEndVoteClick(v));
    }

    private void initBottomNotStartLayout() {
        bottomNotStartLayout = findView(R.id.bottomNotStartLayout);

        startVoteBtn = findView(R.id.startVoteBtn);
        startVoteBtn.setOnClickListener(v -> onStartVoteClick(v));
    }

    private void initBottomParticipationLayout() {
        bottomParticipationLayout = findView(R.id.bottomParticipationLayout);

        saveParticipateVoteBtn = findView(R.id.saveParticipateVoteBtn);
        saveParticipateVoteBtn.setOnClickListener(v -> onSaveParticipateVoteClick(v));
    }

    /**
     * The observers use the view lifecycle owner, so they stop delivering once the fragment's view
     * is destroyed.
     */
    private void initViewModel() {
        viewModel = getViewModel(VoteDetailViewModel.class);

        // Returning here skips both init and the observers, so the screen keeps its initial layout
        // with the edit and delete buttons hidden.
        if (params == null) {
            FileLogger.error(tag, "initData params is null");
            return;
        }

        viewModel.init(requireContext(), params);

        viewModel.getTitleInfo().observe(getViewLifecycleOwner(), v -> onTitleInfoChanged(v));
        viewModel.getVoteSetting().observe(getViewLifecycleOwner(), v -> onVoteSettingChanged(v));
        viewModel.getPollItems().observe(getViewLifecycleOwner(), v -> onPollItemsChanged(v));
        viewModel.getDialogEvent().observe(getViewLifecycleOwner(), v -> onDialogEvent(v));
        viewModel.getBottomState().observe(getViewLifecycleOwner(), v -> onBottomStateChanged(v));
    }

    private void initHeader() {
        AppBarLayout appBarLayout = findView(R.id.appBarLayout);

        voteTitleLayout = findView(R.id.voteTitleLayout);
        voteTitleTv = findView(R.id.voteTitleTv);
        voteStartEndTimeStrTv = findView(R.id.voteStartEndTimeStrTv);

        flexboxLayout = findView(R.id.flexboxLayout);

        voteStateTv = findView(R.id.voteStateTv);

        anonymousLabelTv = findView(R.id.anonymousLabelTv);
        hasVotedLabelTv = findView(R.id.hasVotedLabelTv);
        totalParticipantsLabelTv = findView(R.id.totalParticipantsLabelTv);

        // Each scroll of the app bar recomputes whether the small title in the title bar should
        // show; see onAppBarOffsetChanged.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLa, verticalOffset) -> onAppBarOffsetChanged(appBarLa, verticalOffset));
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The divider height is 12dp converted to pixels for the current screen density.
        RecyclerViewDivider divider = new RecyclerViewDivider(getContext(), 1,
                DisplayUtils.dp2px(getContext(), 12.0F), getResources().getColor(R.color.tmt_color_f5f5f5));
        recyclerView.addItemDecoration(divider);
    }

    private void initTitleBar() {
        // Both action buttons start hidden and only onTitleInfoChanged can show them, based on the
        // flags in VoteDraft.
        titleBar.setTitleViewLayoutMode(TitleViewLayoutMode.LEFT);

        // 编辑按钮
        editBtn = titleBar.addAction(ActionDirection.RIGHT, new ImageActionButton(R.drawable.tmt_ic_vote_edit) {
            @Override
            public void onClick(View v) {
                viewModel.editVote();
            }
        });
        editBtn.setVisibility(View.GONE);

        // 删除按钮
        deleteBtn = titleBar.addAction(ActionDirection.RIGHT, new ImageActionButton(R.drawable.tmt_ic_vote_delete) {
            @Override
            public void onClick(View v) {
                viewModel.deleteVote(VoteDetailFragment.this.getContext());
            }
        });
        deleteBtn.setVisibility(View.GONE);
    }

    /**
     * Each init step only looks up views and wires listeners; no data is shown until the view
     * model emits.
     */
    private void initContentViews() {
        initTitleBar();

        initHeader();

        initRecyclerView();

        initBottomContainer();

        initBottomNotStartLayout();

        initBottomInProgressLayout();

        initBottomEndedLayout();

        initBottomParticipationLayout();
    }

    private void onParticipateVoteClick(View v) {
        // A rejected fast click does nothing, so a double tap cannot start the same action twice.
        if (ClickUtils.isGlobalFastClick()) return;

        viewModel.participateVote(getContext());
    }

    private void onEndVoteClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        viewModel.endVote(getContext());
    }

    private void onStartVoteClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        viewModel.startVote(getContext());
    }

    private void onSaveParticipateVoteClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        viewModel.saveParticipateVote(getContext());
    }

    /**
     * Drives only the title and the edit/delete visibility; the header labels come from
     * onVoteSettingChanged.
     */
    private void onTitleInfoChanged(VoteDraft voteDraft) {
        updateTitle(voteDraft.getTitle());

        editBtn.setVisibility(voteDraft.isShowEdit() ? View.VISIBLE : View.GONE);

        deleteBtn.setVisibility(voteDraft.isShowDelete() ? View.VISIBLE : View.GONE);
    }

    /**
     * removeFirstLabelDot has to run after the label updates, because it looks for the first label
     * that is visible at that moment. The label row stays hidden until the first setting arrives.
     */
    private void onVoteSettingChanged(VoteSetting voteSetting) {
        updateTitle(voteSetting.getTitle());

        updateStartEndTime(voteSetting);

        updateVoteState(voteSetting);

        updateAnonymousLabel(voteSetting);

        updateHasVotedLabel(voteSetting);

        updateTotalParticipantsLabel(voteSetting);

        removeFirstLabelDot();

        flexboxLayout.setVisibility(View.VISIBLE);
    }

    private VoteDetailAdapter getAdapter() {
        // The adapter is created on first use and attached to the current list view whenever that
        // view has not got it yet; later item lists reuse it.
        if (adapter == null) {
            adapter = new VoteDetailAdapter(getActivity());
        }
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }

        return adapter;
    }

    /**
     * The raw list goes straight to the shared adapter; getAdapter attaches it on the first call.
     */
    private void onPollItemsChanged(List list) {
        getAdapter().setItems(list);
    }

    private void onDialogEvent(OneShotValue result) {
        // The cast assumes every dialog event carries IdDialogData; the id lets a later event
        // close the same dialog it opened.
        IdDialogData data = (IdDialogData) result.consume();
        // A null payload is ignored. Otherwise the event opens the dialog with its id, or closes
        // it (the view model sends show=false to close the end-vote confirm dialog).
        if (data != null) {
            if (data.isShow()) {
                showAlertDialog(getContext(), data);
            } else {
                hideAlertDialog(data.getId());
            }
        }
    }

    /**
     * Each of the four sublayouts is switched on its own flag, so more than one may show at the
     * same time. Button state is only refreshed for layouts that are visible. For example, in
     * progress with hasParticipated true gives a disabled button reading "has participated".
     */
    private void onBottomStateChanged(VoteBottomState voteBottomState) {
        if (voteBottomState == null) return;

        // 是否显示未开始布局
        boolean isVisibleNotStartCtl = voteBottomState.isShowNotStart();
        // 是否显示进行中布局
        boolean isVisibleInProgressCtl = voteBottomState.isShowInProgress();
        // 是否已参与投票
        boolean isHasParticipated = voteBottomState.hasParticipated();
        // 是否显示已结束布局
        boolean isVisibleEndedCtl = voteBottomState.isShowEnded();
        // 是否公开投票结果
        boolean isPublicVoteResult = voteBottomState.isPublicVoteResult();
        // 是否显示参与投票布局
        boolean isVisibleParticipationCtl = voteBottomState.isShowParticipation();
        // 保存参与投票按钮是否可用
        boolean isEnableSaveParticipateBtn = voteBottomState.isSaveParticipateEnabled();

        bottomNotStartLayout.setVisibility(isVisibleNotStartCtl ? View.VISIBLE : View.GONE);

        bottomInProgressLayout.setVisibility(isVisibleInProgressCtl ? View.VISIBLE : View.GONE);
        if (isVisibleInProgressCtl) {
            // 参与投票按钮可用，取决于是否参与
            participateVoteBtn.setEnabled(!isHasParticipated);
            // 参与投票按钮名称切换
            participateVoteBtn.setText(isHasParticipated ? R.string.tmt_vote__has_participated : R.string.tmt_vote__participate);
        }

        bottomEndedLayout.setVisibility(isVisibleEndedCtl ? View.VISIBLE : View.GONE);
        if (isVisibleEndedCtl) {
            publicVoteResultSwitchView.setOpened(isPublicVoteResult);
        }

        bottomParticipationLayout.setVisibility(isVisibleParticipationCtl ? View.VISIBLE : View.GONE);
        if (isVisibleParticipationCtl) {
            saveParticipateVoteBtn.setEnabled(isEnableSaveParticipateBtn);
        }

        // 计算底部栏是否可见
        boolean isVisibleBottomCtl = false;
        int childCount = bottomContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = bottomContainer.getChildAt(i);
            if (childAt.getVisibility() == View.VISIBLE) {
                isVisibleBottomCtl = true;
                break;
            }
        }
        bottomContainer.setVisibility(isVisibleBottomCtl ? View.VISIBLE : View.GONE);
    }

    /**
     * Compares screen Y positions, reusing one array for both views. Example: the header title top
     * at 300 with height 60 ends at 360, and a title bar at 0 with height 120 ends at 120. Since
     * 360 > 120 the small title is hidden. After scrolling the header title top to 40, it ends at
     * 100 ≤ 120, so the small title shows. With the title bar not visible its bottom counts as 0,
     * so the small title shows only once the header title ends at or above the top of the screen.
     */
    private void onAppBarOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
        int[] position = new int[2];
        voteTitleTv.getLocationOnScreen(position);
        // 标题底部在屏幕的露出高度
        int topTitleBottom = position[1] + voteTitleTv.getHeight();
        // titleview 底部在屏幕的露出高度
        int titleviewBottom = 0;
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.getLocationOnScreen(position);
            titleviewBottom = position[1] + titleBar.getHeight();
        }

        // 如果标题底部超过titleview底部，表示标题不在titleview下面露出，不展示titleview的标题
        boolean showTitle = topTitleBottom <= titleviewBottom;
        titleBar.getTitleTextView().setAlpha(showTitle ? 1f : 0);
    }

    // 第一个可见标签前不显示圆点
    private void removeFirstLabelDot() {
        // Only visible TextView children count, so if the first label is GONE the next visible one
        // loses its dot. The anonymous, has-voted and participant labels set their dot again on
        // every update, so one that stops being first gets its dot back.
        int childCount = flexboxLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = flexboxLayout.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                ViewDrawableUtils.setCompoundDrawableRes((TextView) child, 0);
                break;
            }
        }
    }

    /**
     * This label is always shown; only its text depends on the anonymous flag.
     */
    private void updateAnonymousLabel(@NonNull VoteSetting voteSetting) {
        if (voteSetting.isAnonymous()) {
            anonymousLabelTv.setText(R.string.tmt_vote__anonymous);
        } else {
            anonymousLabelTv.setText(R.string.tmt_vote__non_anonymous);
        }

        ViewDrawableUtils.setCompoundDrawableRes(anonymousLabelTv, R.drawable.tmt_shape_gray_dot_before_label);
    }

    /**
     * Shows "has voted" or "not voted" only when the setting asks for the label; otherwise it is
     * removed from the row.
     */
    private void updateHasVotedLabel(@NonNull VoteSetting voteSetting) {
        if (voteSetting.isShowHasVoted()) {
            hasVotedLabelTv.setVisibility(View.VISIBLE);
            int str = voteSetting.hasVoted() ? R.string.tmt_vote__has_voted : R.string.tmt_vote__not_voted;
            hasVotedLabelTv.setText(str);
            ViewDrawableUtils.setCompoundDrawableRes(hasVotedLabelTv, R.drawable.tmt_shape_gray_dot_before_label);
        } else {
            hasVotedLabelTv.setVisibility(View.GONE);
        }
    }

    /**
     * Called from both the title-info and the setting observers, so whichever emits last sets the
     * text in both the title bar and the header.
     */
    private void updateTitle(String title) {
        titleBar.setTitleText(title);
        voteTitleLayout.setVisibility(View.VISIBLE);
        voteTitleTv.setText(title);
    }

    private void updateTotalParticipantsLabel(@NonNull VoteSetting voteSetting) {
        if (voteSetting.isShowTotalParticipants()) {
            totalParticipantsLabelTv.setVisibility(View.VISIBLE);

            int totalParticipants = voteSetting.getTotalParticipants();
            // Exactly 1 picks the singular string. Any other count, such as 0 or 5, uses the
            // plural string, with the number filled in as the format argument.
            String totalParticipantsStr = totalParticipants == 1 ? getString(R.string.tmt_vote__total_participants_singular, totalParticipants) :
                    getString(R.string.tmt_vote__total_participants, totalParticipants);
            totalParticipantsLabelTv.setText(totalParticipantsStr);

            ViewDrawableUtils.setCompoundDrawableRes(totalParticipantsLabelTv, R.drawable.tmt_shape_gray_dot_before_label);
        } else {
            totalParticipantsLabelTv.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty string hides the time line instead of showing a blank row.
     */
    private void updateStartEndTime(@NonNull VoteSetting voteSetting) {
        String startEndTimeStr = voteSetting.getStartEndTimeStr();
        if (TextUtils.isEmpty(startEndTimeStr)) {
            voteStartEndTimeStrTv.setVisibility(View.GONE);
        } else {
            voteStartEndTimeStrTv.setVisibility(View.VISIBLE);
            voteStartEndTimeStrTv.setText(startEndTimeStr);
        }
    }

    /**
     * State 0 shows not started, 1 in progress and 2 ended, each with its own colour. Any other
     * value keeps the view visible with the text and colour it had before.
     */
    private void updateVoteState(@NonNull VoteSetting voteSetting) {
        if (voteSetting.isShowState()) {
            voteStateTv.setVisibility(View.VISIBLE);
            int state = voteSetting.getState();
            if (state == 0) {
                voteStateTv.setVisibility(View.VISIBLE);
                voteStateTv.setText(R.string.tmt_vote__vote_state_not_started);
                voteStateTv.setTextColor(getResources().getColor(R.color.tmt_color_ffbc2b));
            } else if (state == 1) {
                voteStateTv.setVisibility(View.VISIBLE);
                voteStateTv.setText(R.string.tmt_vote__vote_state_in_progress);
                voteStateTv.setTextColor(getResources().getColor(R.color.tmt_color_08CC5D));
            } else if (state == 2) {
                voteStateTv.setVisibility(View.VISIBLE);
                voteStateTv.setText(R.string.tmt_vote__vote_state_ended);
                voteStateTv.setTextColor(getResources().getColor(R.color.tmt_color_text_3));
            }
        } else {
            voteStateTv.setVisibility(View.GONE);
        }
    }

    /**
     * Serializable so that it can travel in the fragment's argument Bundle; it carries only the
     * vote id.
     */
    public static final class Params implements Serializable {

        public static final String KEY_PARAMS = "params";

        /**
         * A fixed version id, so a Params saved in a Bundle deserializes into this class only when
         * the id matches.
         */
        private static final long serialVersionUID = 2646155176818357882L;

        @NonNull
        private final String voteId;

        public Params(@NonNull String voteId) {
            this.voteId = voteId;
        }

        @NonNull
        public String getVoteId() {
            return voteId;
        }
    }
}
