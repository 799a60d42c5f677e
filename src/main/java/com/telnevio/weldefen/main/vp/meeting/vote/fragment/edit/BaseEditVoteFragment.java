/*
 * Hosts the full-screen vote editor shared by the create and edit screens: it binds the layout
 * views, then hands the resolved Params to EditVoteViewModel and renders what that model
 * publishes. The item list, the save button state, one-shot exit-dialog requests and one-shot
 * scroll requests all reach the views through LiveData observers tied to the view lifecycle. User
 * actions go the other way: close, tapping the top margin and system back all run through
 * onBackPressed, which lets the view model block leaving while there are unsaved edits. Subclasses
 * supply only the title text, whether this is create mode, and any Params.
 */
package com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ClickUtils;
import app.util2.DisplayUtils;

import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.ShareVoteDetailFragment;
import com.telnevio.weldefen.main.vp.meeting.vote.fragment.edit.adapter.EditVoteAdapter;

import dialog.CommonAlertDialog;

import app.recycler.ListItem;

import java.io.Serializable;
import java.util.List;

/**
 * Views must be bound in initContentViews before initViewModel registers observers, because the
 * observers write to the save button and the recycler view right away.
 */
public abstract class BaseEditVoteFragment extends ShareVoteDetailFragment {

    /**
     * Subclasses may set this before initData runs; if it is still null, initViewModel replaces it
     * with Params(null), so the view model builds a new default vote.
     */
    protected Params params;

    {
        // Set in an instance initializer, so the inherited back-button flag is false before any
        // base-class setup reads it; this screen uses its own close control instead.
        showBackButton = false;
    }

    private EditVoteViewModel viewModel;

    private RecyclerView recyclerView;
    private EditVoteAdapter adapter;

    private View roomView;
    private View marginTopView;
    private TextView leftTitleView;
    private View closeLayout;
    private View saveVoteBtn;

    /**
     * Built on first use and then reused; only its title changes between showings.
     */
    private CommonAlertDialog exitDialog;

    /**
     * Creates and attaches the adapter lazily, the first time a list is published, so the recycler
     * view must already be bound.
     */
    private EditVoteAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new EditVoteAdapter(requireContext());
            recyclerView.setAdapter(adapter);
        }

        return adapter;
    }

    private void initViewModel() {
        viewModel = getViewModel(EditVoteViewModel.class);
        // Create mode has no vote id, so a null-id Params sends the view model down its
        // default-vote branch.
        if (params == null) {
            params = new Params(null);
        }
        // initialize publishes the first item list and save state, so the observers registered
        // below receive those values as soon as they attach.
        viewModel.initialize(requireContext(), params);

        // Observers use the view lifecycle owner, so a recreated view gets new subscriptions and
        // the old ones end with the old view.
        viewModel.getItemsLiveData().observe(getViewLifecycleOwner(), this::onListChanged);
        viewModel.getExitDialogLiveData().observe(getViewLifecycleOwner(), this::onExitDialogChanged);
        viewModel.getSaveEnabledLiveData().observe(getViewLifecycleOwner(), this::setSaveEnabled);
        viewModel.getScrollLiveData().observe(getViewLifecycleOwner(), this::onScrollToPosition);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.tmt_fragment_edit_vote;
    }

    @Override
    protected void initData() {
        super.initData();
        // Sets the inherited ready flag before the views and view model are set up.
        isReady = true;

        initContentViews();
        initViewModel();
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a 12dp divider between rows in the list background color; dip2px turns the dp value
        // into pixels for the current screen density.
        RecyclerViewDivider divider = new RecyclerViewDivider(getContext(), LinearLayout.VERTICAL, DisplayUtils.dip2px(getContext(), 12.0F), getResources().getColor(R.color.tmt_color_f5f5f5));
        recyclerView.addItemDecoration(divider);
    }

    private void initContentViews() {
        setTitleBarVisibility(View.GONE);

        roomView = findView(R.id.editVoteRoomView);

        marginTopView = findView(R.id.marginTopView);
        // Tapping the area above the sheet is treated the same as pressing back, so unsaved edits
        // still bring up the exit dialog.
        marginTopView.setOnClickListener(this::onMarginTopClick);
        leftTitleView = findView(R.id.leftTitleTv);
        leftTitleView.setText(getTitleRes());
        closeLayout = findView(R.id.closeLayout);
        closeLayout.setOnClickListener(this::onCloseClick);
        initRecyclerView();
        saveVoteBtn = findView(R.id.saveVoteBtn);
        saveVoteBtn.setOnClickListener(this::onSaveClick);
    }

    @StringRes
    protected abstract int getTitleRes();

    private void onListChanged(List<ListItem> list) {
        // Each publication replaces the whole item list in the adapter.
        ensureAdapter().setItems(list);
    }

    private void onExitDialogChanged(OneShotValue<Boolean> oneShot) {
        // The dialog is shown only when consume() returns a value, so a value that was already
        // used is not shown again when the observer re-attaches.
        if (oneShot.consume() != null) {
            showExitDialog();
        }
    }

    private void setSaveEnabled(Boolean enable) {
        // The view model starts this at false and publishes only when the form validity changes.
        saveVoteBtn.setEnabled(enable);
    }

    private void onScrollToPosition(OneShotValue<Integer> oneShot) {
        Integer position = oneShot.consume();
        if (position != null) {
            // The scroll position is the last index of the list at the time it was posted; any
            // exception from the scroll is caught and printed.
            try {
                recyclerView.smoothScrollToPosition(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onMarginTopClick(View view) {
        // The global fast-click guard drops repeated taps, so one burst of clicks triggers at most
        // one back or save.
        if (ClickUtils.isGlobalFastClick()) return;

        onBackPressed();
    }

    private void onCloseClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        onBackPressed();
    }

    private void onSaveClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        viewModel.saveVote(getActivity());
    }

    /**
     * Calls the superclass back handling directly, skipping the modified check in this class's
     * onBackPressed, so confirming exits even with unsaved edits.
     */
    private void onExitAnywayClick(View view) {
        super.onBackPressed();
    }

    private void showExitDialog() {
        // Cancel passes a null listener and only dismisses; the right button leaves through
        // onExitAnywayClick.
        if (exitDialog == null) {
            exitDialog = new CommonAlertDialog(getActivity())
                    .build()
                    .setMessage(getString(R.string.tmt_vote__confirm_to_exit_edit_vote_detail))
                    .setLeftButtonDefault(getString(R.string.tmt_common_cancel), null)
                    .setRightButtonDefault(getString(R.string.tmt_vote__exit_anyway), this::onExitAnywayClick);
        }

        // The title is picked on every showing from isCreateMode, so the same dialog instance
        // serves both subclasses.
        int titleId = isCreateMode()
                ? R.string.tmt_vote__confirm_to_exit_create_vote
                : R.string.tmt_vote__confirm_to_exit_edit_vote;
        exitDialog.setTitle(getString(titleId));
        exitDialog.show();
    }

    protected abstract boolean isCreateMode();

    @Override
    public void onStart() {
        super.onStart();
        // Shows the mask background while the fragment is started; onStop clears it with resource
        // id 0.
        roomView.setBackgroundResource(R.color.tmt_bg_record_video_mask);
    }

    @Override
    public void onStop() {
        super.onStop();
        roomView.setBackgroundResource(0);
    }

    @Override
    public void onBackPressed() {
        // When the view model reports unsaved changes it has already asked for the exit dialog, so
        // returning here keeps the screen open.
        if (viewModel.interceptBackIfModified()) {
            return;
        }

        super.onBackPressed();
    }

    //----------------------------------------------------------------------------------------------
    //  Params
    //----------------------------------------------------------------------------------------------
    public static final class Params implements Serializable {

        /**
         * Bundle key under which EditVoteFragment.newInstance stores the Params and
         * loadParamsFromArguments reads them back.
         */
        public static final String KEY_PARAMS = "params";

        private static final long serialVersionUID = -5677055459560962603L;

        // 为null时，创建投票
        @Nullable
        private final String voteId;

        public Params(@Nullable String voteId) {
            this.voteId = voteId;
        }

        @Nullable
        public String getVoteId() {
            return voteId;
        }
    }
}
