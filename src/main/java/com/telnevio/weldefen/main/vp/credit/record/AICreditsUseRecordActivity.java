/*
 * Shows the paged history of AI credit use with pull-to-refresh, footer load-more and a
 * scroll-driven prefetch. The view model publishes refresh and load-more paging states plus the
 * item list; the state callbacks end the refresh animations and clear the loading flag that the
 * scroll listener uses to avoid duplicate requests. autoRefresh starts the first load when the
 * screen opens.
 */
package com.telnevio.weldefen.main.vp.credit.record;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.GarveNixTracker;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util2.ActivityLauncher;
import app.util2.CollectionUtils;

import com.telnevio.core.view.refresh.footer.custom.CustomFooter;
import com.telnevio.core.view.refresh.header.MyMaterialHeader;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.decoration.LastItemFillRemainSpaceDecoration;

import java.util.List;

import paging.Page;

import placeholder.EmptyPlaceholderVo;

public class AICreditsUseRecordActivity extends BaseActivity {
    /**
     * Used here only as the prefetch distance in the scroll listener; it is not passed to the view
     * model.
     */
    private final int pageSize = 30;
    private AICreditsUseRecordViewModel viewModel;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * Set before a scroll-triggered loadMore and cleared by either paging state callback, so
     * scrolling does not start another request while one is pending. Footer-triggered loads do not
     * set it.
     */
    private boolean loading = false;
    private LastItemFillRemainSpaceDecoration spaceDecoration;
    private AICreditsUseRecordAdapter recordAdapter;

    private AICreditsUseRecordAdapter getRecordAdapter() {
        if (recordAdapter == null) {
            recordAdapter = new AICreditsUseRecordAdapter(this);
            recyclerView.setAdapter(recordAdapter);
        }
        return recordAdapter;
    }

    private LastItemFillRemainSpaceDecoration getSpaceDecoration() {
        if (spaceDecoration == null) {
            spaceDecoration = new LastItemFillRemainSpaceDecoration(false);
        }
        return spaceDecoration;
    }

    private void initObservers() {
        viewModel = new ViewModelProvider(this).get(AICreditsUseRecordViewModel.class);
        viewModel.refreshState.observe(this,this::onRefreshState);
        viewModel.loadMoreState.observe(this, this::onLoadMoreState);
        viewModel.items.observe(this, this::showRecords);

        GarveNixTracker.reportUsageShow();
    }

    private void initList(){
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(getSpaceDecoration());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int itemCount = layoutManager.getItemCount();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Start loading the next page once the end of the list is within one page
                if (!loading) {
                    // Example: with 60 items, last visible position 29 gives 59 < 60 and nothing
                    // happens, while position 30 gives 60 and loads. With fewer than 30 items any
                    // scroll meets the condition.
                    if ((pageSize + lastPosition >= itemCount)) {
                        loading = true;
                        viewModel.loadMore(AICreditsUseRecordActivity.this);
                    }
                }
            }
        });
    }

    private void initRefresh(){
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyMaterialHeader(this));
        refreshLayout.setRefreshFooter(new CustomFooter(this));

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        refreshLayout.autoRefresh();
    }

    private void initTitleBar() {
        titleBar.setTitleText(R.string.ai_credits__use_record);
    }

    private void initViews() {
        initTitleBar();
        initRefresh();
        initList();
    }

    /**
     * Ending without more data makes the footer stop offering further loads; in both cases loading
     * is cleared so scrolling can prefetch again.
     */
    private void onRefreshState(Page ps) {
        if (ps.isCanLoadMore()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshWithNoMoreData();
        }
        loading = false;
    }

    private void onLoadMoreState(Page ps) {
        if (ps.isCanLoadMore()) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        loading = false;
    }

    private void showRecords(List list) {
        // The last-item decoration stretches the row to fill the remaining height only when the
        // list is exactly one empty placeholder, so the placeholder is centered in the page rather
        // than sitting at the top.
        getSpaceDecoration().setFillRemainSpace(CollectionUtils.listSize(list) == 1 && list.get(0) instanceof EmptyPlaceholderVo);

        AICreditsUseRecordAdapter adapter = getRecordAdapter();
        adapter.setItems(list);
    }

    private void onRefresh(RefreshLayout refreshLayoutBuilder) {
        viewModel.refresh(this);
    }

    private void onLoadMore(RefreshLayout refreshLayoutBuilder) {
        viewModel.loadMore(this);
    }

    public static void gotoThisPage(Context context) {
        ActivityLauncher.start(context, AICreditsUseRecordActivity.class);
    }

    /**
     * Views first so refreshLayout and recyclerView exist before the observers begin delivering
     * states and items.
     */
    @Override
    protected void init() {
        initViews();
        initObservers();
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_activity_ai_credits_use_record;
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }
}
