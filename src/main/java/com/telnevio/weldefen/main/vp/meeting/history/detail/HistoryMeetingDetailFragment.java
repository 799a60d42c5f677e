/*
 * Shows a past meeting's detail list: basic info, group headers, record files and vote lists. The
 * fragment reads the conference URI and ConferencePojo from its arguments and builds the
 * RecyclerView. It then gets a HistoryMeetingDetailViewModel scoped to itself and initializes it
 * with those arguments. The view model pushes the item list, an empty flag, delete and load
 * progress, and partial-refresh commands through LiveData, which this fragment applies to the
 * adapter and views. Row taps, URI copies, confirmed deletes, EventBus record events and each
 * onResume are passed back to the view model.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.BaseComponentFragment;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;

import app.base2.BasePresenter;
import app.error.LoadingUiState;
import app.events.EBRecordDetailChanged;
import app.events.EBRecordStateChanged;
import app.util2.FileLogger;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class HistoryMeetingDetailFragment extends BaseComponentFragment {

    static final String EXTRA_CONFERENCE = "conference_pojo";
    static final String EXTRA_CONFERENCE_URI = "conference_uri";

    private HistoryMeetingDetailAdapter adapter;

    private HistoryMeetingDetailViewModel viewModel;

    private String conferenceUri;

    private ConferencePojo conference;

    private RecyclerView recyclerView;

    private View emptyView;

    private ProgressBar loadingBar;

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // Order matters: getAdapter attaches to the recycler view built in initViews, and the view
        // model is initialized with the arguments read first.
        readArguments();
        initViews();
        observeViewModel();
    }

    /**
     * 获取传递过来的会议 uri 和对象
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) return;

        // A missing key leaves the URI null; the URI and the conference are passed to the view
        // model as they are.
        this.conferenceUri = args.getString(EXTRA_CONFERENCE_URI);

        Serializable confExtra = args.getSerializable(EXTRA_CONFERENCE);
        if (confExtra instanceof ConferencePojo) {
            this.conference = (ConferencePojo) confExtra;
        }
    }

    private HistoryMeetingDetailAdapter getAdapter() {
        // Built on first use and attached to the recycler view at that moment, so the first
        // updateRecords call also connects the list.
        if (this.adapter == null) {
            this.adapter = new HistoryMeetingDetailAdapter(getActivity(), new HistoryMeetingDetailAdapter.OnItemActionListener() {
                @Override
                public void onItemClick(@NonNull RecordFileVo item, int adapterPos) {
                    if (viewModel != null) {
                        viewModel.onRecordItemClick(getActivity(), item, adapterPos);
                    }
                }

                @Override
                public void onConferenceUriClick(@NonNull String conferenceUri) {
                    if (viewModel != null) {
                        viewModel.copyMeetingInviteId(getActivity(), conferenceUri);
                    }
                }

                @Override
                public void onDeleteClick(@NonNull RecordFileVo item, int position) {
                    // Deletion runs only after the user confirms. The confirm callback deletes the
                    // item captured from the outer method.
                    RecordFileClickHandler.confirmDeleteRecord(getActivity(), item, (activity, recordFile) -> {
                        if (viewModel != null) {
                            viewModel.onRecordItemDelete(getActivity(), item);
                        }
                    });
                }
            });
            this.recyclerView.setAdapter(this.adapter);
        }
        return this.adapter;
    }

    private void observeViewModel() {
        // ViewModelProvider scoped to this fragment returns the same view model across
        // configuration changes, and initialize is called on each initViews.
        this.viewModel = new ViewModelProvider(this).get(HistoryMeetingDetailViewModel.class);
        this.viewModel.initialize(this.getActivity(), this.conferenceUri, this.conference);

        this.viewModel.itemsLiveData.observe(this, this::updateRecords);

        this.viewModel.singleItemStateLiveData.observe(this, this::updateEmptyView);

        // Delete progress uses the blocking loading dialog, while general loading below only
        // toggles the inline progress bar.
        this.viewModel.deletingStateLiveData.observe(this, this::handleLoadResult);

        // 数据加载显示
        this.viewModel.loadingStateLiveData.observe(this, this::updateLoading);

        // Partial refreshes update single rows or ranges without replacing the whole list.
        this.viewModel.partialRefreshStateLiveData.observe(this, this::handlePartialRefresh);
    }

    private void initRecyclerView() {
        this.recyclerView = findViewByIdInRoot(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, changed and removed rows update without animation.
        this.recyclerView.setItemAnimator(null);
    }

    private void initViews() {
        addContentView(R.layout.tmt_fragment_history_meeting_detail);

        initRecyclerView();

        this.emptyView = findViewByIdInRoot(R.id.noRecordPlaceholderView);
        this.loadingBar = findViewByIdInRoot(R.id.loading_pb);
    }

    private void updateRecords(List items) {
        // Each new list replaces the whole contents of the adapter.
        getAdapter().setItems(items);
    }

    private void updateEmptyView(Boolean empty) {
        this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void handleLoadResult(OneShotValue<LoadingUiState> loadingUiStateOneShotValue) {
        // The value is taken through consume(), and a null result is skipped.
        LoadingUiState loadingUiState = loadingUiStateOneShotValue.consume();
        if (loadingUiState == null) return;

        if (loadingUiState.isLoading()) {
            showLoading(loadingUiState.getLoadingMsg());
        } else {
            hideLoading();
        }
    }

    private void updateLoading(OneShotValue<LoadingUiState> loadingUiStateOneShotValue) {
        LoadingUiState loadingUiState = loadingUiStateOneShotValue.consume();
        if (loadingUiState == null) return;

        boolean loading = loadingUiState.isLoading();
        this.loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void handlePartialRefresh(OneShotValue<PartialRefresh> partialRefreshOneShotValue) {
        PartialRefresh refresh = partialRefreshOneShotValue.consume();
        if (refresh == null) return;

        PartialRefresh.Type type = refresh.getType();
        // Only item changes and removals are handled; any other refresh type is ignored.
        if (type == PartialRefresh.Type.NOTIFY_ITEM) {
            // 更新 item 的局部刷新
            getAdapter().refreshItem(refresh.getPositionStart(), refresh.getPayload());
        } else if (type == PartialRefresh.Type.NOTIFY_ITEM_REMOVE) {
            // item 删除的局部刷新
            getAdapter().removeItems(refresh.getPositionStart(), refresh.getItemCount());
        }
    }

    /**
     * 创建会议录制记录的详情页
     */
    public static HistoryMeetingDetailFragment newInstance() {
        return new HistoryMeetingDetailFragment();
    }

    /**
     * Delivered on the main thread. viewModel is used without a null check, so it must be set by
     * observeViewModel before such an event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordDetailChanged event) {
        FileLogger.debug(this.logTag, "onEventMainThread() | EBRecordDetailChanged event=" + event);

        this.viewModel.onRecordDetailChanged(this.getActivity(), event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordStateChanged event) {
        FileLogger.debug(this.logTag, "onEventMainThread() | EBRecordInfoChanged event=" + event);
        this.viewModel.onConferenceSyncChanged(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until observeViewModel has run; after that, each resume lets the view model
        // refresh.
        if (this.viewModel != null) {
            this.viewModel.onResume(this.getActivity());
        }
    }

    @Override
    protected List<BasePresenter> getReleasables() {
        return null;
    }
}
