/*
 * Screen that lists the user's recordings in a grouped, pull-to-refresh, endlessly scrolling list
 * driven by MyRecordsViewModel. init first builds the title bar, refresh layout and recycler view,
 * then obtains the view model and subscribes to its LiveData streams. The refresh layout's
 * autoRefresh starts the first load through onRefresh. Results come back through the observers:
 * page states close the refresh header or load-more footer and clear loadingMore, list data goes
 * into the adapter, and partial-refresh events redraw single rows. Item clicks, confirmed deletes,
 * the upgrade button, the space-full dialog and EventBus record-detail changes are all passed on
 * to the view model.
 */
package com.telnevio.weldefen.main.vp.myrecords;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.AnalyticsManager;
import app.error.LoadingUiState;
import app.events.EBRecordDetailChanged;
import app.recycler.ListItem;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.titlebar2.TitleBarButtonItem;
import app.util2.ActivityLauncher;
import app.util2.FileLogger;
import cloud.elrerel.SpaceFullTipDialog;
import com.telnevio.core.view.recyclerview.group.GroupRecyclerView;
import com.telnevio.core.view.refresh.footer.custom.CustomFooter;
import com.telnevio.core.view.refresh.header.MyMaterialHeader;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.myrecordings.MyRecordingsAS;
import com.telnevio.weldefen.main.vp.meeting.history.detail.RecordFileClickHandler;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;
import com.telnevio.weldefen.main.widget.decoration.LastItemFillRemainSpaceDecoration;

import org.greenrobot.eventbus.Subscribe;

import paging.Page;

import records.CheckableItem;
import records.CloudSpaceFullTipVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：我的录像页面
 */
public class MyRecordsActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private GroupRecyclerView recyclerView;
    private MyRecordsAdapter adapter;
    private MyRecordsViewModel viewModel;
    private LastItemFillRemainSpaceDecoration decoration;
    private TitleBarButtonItem upgradeButton;

    /**
     * Not sent to the view model; onScrolled uses it only as a look-ahead distance in items.
     */
    private final int pageSize = 30;
    /**
     * Stops the many onScrolled callbacks of one fling from each calling loadMore; set in
     * onScrolled and cleared by both page-state handlers.
     */
    private boolean loadingMore = false;
    /**
     * Built on first use and reused, so later space-full tips only swap in new info before showing
     * it again.
     */
    private SpaceFullTipDialog cloudSpaceDialog;

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_my_records;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    /**
     * Lazily created so handleRecordList can toggle fill-remain-space on the same instance the
     * recycler view holds.
     */
    private LastItemFillRemainSpaceDecoration getDecoration() {
        if (decoration == null) {
            decoration = new LastItemFillRemainSpaceDecoration(false);
        }
        return decoration;
    }

    /**
     * Created once with its listener attached, so every row holder built later receives this
     * listener.
     */
    private MyRecordsAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MyRecordsAdapter(this);
            adapter.setListener(new MyRecordsAdapter.OnRecordActionListener() {

                @Override
                public void onItemClick(@NonNull RecordFileVo recordFileVo, int position) {
                    boolean isMyRecord = recordFileVo.isCreatedBySelf();
                    //报点
                    Map<String, Object> variables = new HashMap<>();
                    // The analytics type is "1" for a record the user created and "0" otherwise.
                    variables.put("type", isMyRecord ? "1" : "0");
                    AnalyticsManager.getService(MyRecordingsAS.class)
                            .logEvent("MyRecordings_Click_Item", variables);

                    RecordFileClickHandler.handleRecordClick(MyRecordsActivity.this,
                            recordFileVo,
                            recordFileVo.getConferenceUri(),
                            null,
                            "History");
                }

                @Override
                public void onDeleteClick(@NonNull RecordFileVo recordFileVo, int position) {
                    // Deletion happens only after the user confirms.
                    RecordFileClickHandler.confirmDeleteRecord(MyRecordsActivity.this,
                            recordFileVo,
                            (activity, confirmedRecord) -> onRecordDeleted(recordFileVo, activity, confirmedRecord));
                }

                private void onRecordDeleted(RecordFileVo recordFileVo, Activity activity, RecordFileVo confirmedRecord) {
                    // The clicked recordFileVo is deleted; the activity and confirmedRecord passed
                    // to the callback are not used.
                    viewModel.deleteRecord(MyRecordsActivity.this, recordFileVo);
                }
            });
        }
        return adapter;
    }

    private TitleBarButtonItem getUpgradeButton() {
        if (upgradeButton == null) {
            upgradeButton = new TitleBarButtonItem(R.string.tmt_common_upgrade) {
                @Override
                public void onClick(View btnView) {
                    viewModel.startUpgrade(MyRecordsActivity.this);
                }
            };
        }
        return upgradeButton;
    }

    @Override
    protected void init() {
        // Views must be built before observing, because handleRecordList reaches the adapter field
        // directly, and that field is only assigned when initRecyclerView calls getAdapter.
        initViews();
        observeViewModel();
    }

    private void observeViewModel() {
        // The provider is scoped to this activity, so the same view model instance outlives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(MyRecordsViewModel.class);

        viewModel.refreshState.observe(this, this::handleRefreshState);
        viewModel.loadState.observe(this, this::handleLoadMoreState);
        viewModel.recordsLiveData.observe(this, this::handleRecordList);
        viewModel.deleteProgress.observe(this, this::handleDeleteProgress);
        viewModel.partialRefresh.observe(this, this::handleItemUpdate);
        viewModel.spaceFullTip.observe(this, this::showCloudSpaceFullTip);
        viewModel.upgradeShown.observe(this, this::updateUpgradeVisibility);
    }
    private void initViews() {
        initTitleBar();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initTitleBar() {
        titleBar.addAction(ActionDirection.RIGHT, getUpgradeButton());
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyMaterialHeader(this));
        refreshLayout.setRefreshFooter(new CustomFooter(this));

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // Starts the initial load by triggering the refresh listener, so the list is fetched
        // without a manual pull.
        refreshLayout.autoRefresh();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.groupRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(getDecoration());
        recyclerView.setAdapter(getAdapter());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Prefetch check, for example with 100 items and last visible index 70, 70 + 30 >=
                // 100 requests the next page well before the end is reached.
                int totalCount = llm.getItemCount();
                int lastItemIndex = llm.findLastVisibleItemPosition();
                boolean needLoadMore = ((lastItemIndex + pageSize) >= totalCount);
                // Only the first qualifying scroll event calls loadMore; later ones wait until a
                // page state arrives and resets the flag.
                if (!loadingMore && needLoadMore) {
                    // to next page
                    loadingMore = true;
                    viewModel.loadMore(MyRecordsActivity.this);
                }
            }
        });
    }

    /** 刷新结束后的状态 */
    private void handleRefreshState(Page page) {
        // Whether more pages exist decides if the footer stays usable or switches to its
        // no-more-data state.
        if (page.isCanLoadMore()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshWithNoMoreData();
        }
        // Reset after every refresh result so scrolling can request the next page again.
        loadingMore = false;
    }

    /** 加载更多结束后的状态 */
    private void handleLoadMoreState(Page page) {
        // Same rule as after a refresh: without more pages, the footer is marked as having no more
        // data.
        if (page.isCanLoadMore()) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        loadingMore = false;
    }

    private void handleRecordList(CheckableItem<List<ListItem>> checkableItem) {
        // The checked flag decides whether the last row stretches to fill the remaining screen
        // space.
        getDecoration().setFillRemainSpace(checkableItem.getChecked());
        setRecords(checkableItem.getData());
    }

    private void handleDeleteProgress(LoadingUiState loadingUiState) {
        if (loadingUiState.isLoading()) {
            // Shows or hides the blocking loading message while a delete is in progress.
            showLoadingMessage(loadingUiState.getLoadingMsg());
        } else {
            hideLoading();
        }
    }

    private void handleItemUpdate(OneShotValue<PartialRefresh> itemUpdate) {
        // A null from consume means there is nothing to apply, so the event is dropped.
        PartialRefresh partialRefresh = itemUpdate.consume();
        if (partialRefresh == null) {
            return;
        }
        // Only single-item notifications are handled; other refresh types are ignored here.
        if (partialRefresh.getType() == PartialRefresh.Type.NOTIFY_ITEM) {
            // The adapter bounds-checks the position, so a stale index does nothing.
            getAdapter().notifyItemUpdate(partialRefresh.getPositionStart(), partialRefresh.getPayload());
        }
    }

    private void updateUpgradeVisibility(Boolean isVisible) {

        // GONE, not INVISIBLE, so the hidden button takes no room in the title bar.
        getUpgradeButton().setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 下拉刷新录像列表
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        viewModel.refresh(this);
    }

    /**
     * 加载更多录像
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        viewModel.loadMore(this);
    }

    private void onUpgradeClick() {
        viewModel.startUpgrade(this);
    }

    // 云空间剩余不多或用完的提示
    private void showCloudSpaceFullTip(@NonNull CloudSpaceFullTipVo cloudSpaceFullTipVo) {
        FileLogger.debug(tag, "showCloudSpaceFullTipDialog : cloudSpaceFullTipVo=" + cloudSpaceFullTipVo);

        // Built once with cancel-on-back and cancel-on-outside-touch; its upgrade callback goes to
        // the same view-model path as the title-bar button.
        if (cloudSpaceDialog == null){
            cloudSpaceDialog = new SpaceFullTipDialog(this, () -> onUpgradeClick())
                    .build()
                    .cancelable(true)
                    .canceledOnTouchOutside(true);
        }
        cloudSpaceDialog.setCloudSpaceInfo(cloudSpaceFullTipVo);
        cloudSpaceDialog.show();
    }

    /**
     * Delivered on the main thread, so the view model is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordDetailChanged event){
        FileLogger.debug(tag, "onEventMainThread() | EBRecordDetailChanged event=" + event);
        viewModel.onRecordFileUpdated(this, event);
    }

    @Override
    protected void onRelease() {

    }

    private void setRecords(List<ListItem> data) {
        // Relies on adapter having been assigned in initRecyclerView before the observers were
        // registered.
        adapter.setItems(data);
    }

    /**
     * Entry point for other screens to open this page.
     */
    public static void gotoThisPage(Context context) {
        ActivityLauncher.launch(context, MyRecordsActivity.class);
    }
}
