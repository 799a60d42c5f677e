/*
 * Shows a pull-to-refresh list whose data and events come from the view model that subclasses
 * return from getViewModel. initViews builds the refresh layout and RecyclerView, subscribes to
 * the view model's LiveData, then asks for a refresh one second later. Refresh and load-more
 * results close the header or footer and clear loadMoreTriggered, which scrolling sets before it
 * calls loadMore. Each full list swaps in a matching layout manager before reaching the adapter,
 * and partial-refresh events become adapter notify calls. One-shot events open a popup menu under
 * or over a tab holder's view, or confirmation dialogs through TalsaLinUiComponent, while the
 * loading and finish events drive the loading message and the activity.
 */
package com.telnevio.weldefen.main.vp.talsalin.tabpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.core.view.refresh.footer.custom.CustomFooter;
import com.telnevio.core.view.refresh.header.MyMaterialHeader;
import com.telnevio.core2.base.BaseFragment;
import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.talsalin.tabpage.more.TalsaLinMoreMenuAdapter;

import java.util.List;

import app.callback2.LabeledFlag;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;

import paging.Page;

import app.recycler.ListItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.talsalin.TalsaLinUiComponent;

import app.talsalin.model.TalsaLinActionHolder;
import app.talsalin.model.TalsaLinTabHolder;
import app.talsalin.model.BooleanListenerHolder;

import placeholder.EmptyPlaceholderVo;

/**
 * 免费定制基类UI
 */
public abstract class BaseTalsaLinFragment extends BaseFragment {

    /**
     * Set when scrolling requests the next page and cleared only by handleRefreshState or
     * handleLoadMoreState, so scroll events between a request and its result issue no further
     * loadMore call.
     */
    private boolean loadMoreTriggered = false;
    /**
     * Load-more starts once the furthest visible position plus this value reaches the item count.
     * With 60 items, position 40 triggers it (40 + 20 >= 60), but position 39 does not.
     */
    private final int preloadThreshold = 20;
    protected RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private RefreshLayout refreshLayout;
    private TalsaLinAdapter adapter;
    private PopupWindow popupWindow;
    private RecyclerView moreMenuRecyclerView;
    private TalsaLinMoreMenuAdapter moreMenuAdapter;
    private TalsaLinUiComponent uiComponent;
    /**
     * findLastVisibleItemPositions fills one slot per span, and the staggered manager built in
     * getStaggeredLayoutManager has 2 spans, so the size of this array must match it.
     */
    private final int[] lastVisiblePositions = new int[2];

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_fragment_free_creative_list;
    }

    /**
     * Views are built before observing because every observer callback uses refreshLayout or
     * recyclerView.
     */
    @Override
    protected final void initViews() {
        initBaseViews();
        observeViewModel();

        // The delayed call runs on the main thread and needs the view model to be ready by then.
        MainHandlerUtils.getMainHandler().postDelayed(this::onRefreshData, 1000);
    }

    /**
     * Every observer and every request goes through this method, so it should return the same
     * instance on each call.
     */
    protected abstract BaseTalsaLinViewModel getViewModel();

    /**
     * Observers are tied to the view's lifecycle. They stop when the view is destroyed and are
     * added again when initViews runs for a new view.
     */
    protected void observeViewModel() {
        getViewModel().getRefreshResult().observe(getViewLifecycleOwner(), this::handleRefreshState);
        getViewModel().getLoadMoreResult().observe(getViewLifecycleOwner(), this::handleLoadMoreState);
        getViewModel().getListData().observe(getViewLifecycleOwner(), this::onListUpdated);
        getViewModel().getPartialRefresh().observe(getViewLifecycleOwner(), this::onPartialRefresh);
        getViewModel().getMoreMenuEvent().observe(getViewLifecycleOwner(), this::onMoreMenuRequested);
        getViewModel().getCancelPublishEvent().observe(getViewLifecycleOwner(), this::onCancelPublishRequested);
        getViewModel().getDeletePublishEvent().observe(getViewLifecycleOwner(), this::onDeletePublishRequested);
        getViewModel().getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
        getViewModel().getFinishEvent().observe(getViewLifecycleOwner(), this::onFinishRequested);
    }

    protected void initBaseViews() {
        // titleBar belongs to BaseFragment, and this list hides it.
        titleBar.setVisibility(View.GONE);
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewInRoot(R.id.recyclerView);
        // A recreated view gets its own adapter and layout managers; the old ones stay with the
        // old view.
        adapter = null;
        linearLayoutManager = null;
        staggeredLayoutManager = null;
        // With no item animator, inserts, removals and changes from onPartialRefresh appear at
        // once without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int itemCount = getStaggeredLayoutManager().getItemCount();
                getStaggeredLayoutManager().findLastVisibleItemPositions(lastVisiblePositions);
                // Takes the largest of the per-span last positions. For spans [37, 38] with 50
                // items, 38 is kept, and 38 + 20 >= 50 triggers load-more.
                int maxPosition = 0;
                for (int position : lastVisiblePositions) {
                    if (maxPosition < position) {
                        maxPosition = position;
                    }
                }
                if (!loadMoreTriggered && (maxPosition + preloadThreshold >= itemCount)) {
                    // 开始加载更多
                    loadMoreTriggered = true;
                    getViewModel().loadMore(getActivity());
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findViewInRoot(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new MyMaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new CustomFooter(getActivity()));
        // Pulling down calls onRefresh, and the footer's load-more calls onLoadMore. Both go
        // straight to the view model.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // The result is only logged. If auto-refresh does not start, the delayed onRefreshData from
        // initViews still runs.
        boolean autoRefreshResult = refreshLayout.autoRefresh();
        FileLogger.debug(tag, "initRefreshLayout : autoRefreshResult=" + autoRefreshResult);
    }

    private void onLoadMore(RefreshLayout builder) {
        // 加载更多
        onLoadData();
    }

    /**
     * Subclasses may override this. By default it requests the next page from the view model.
     */
    protected void onLoadData() {
        getViewModel().loadMore(getActivity());
    }

    private void onRefresh(RefreshLayout builder) {
        getViewModel().refresh(getActivity());
    }

    private void showMoreMenu(@NonNull TalsaLinTabHolder tabHolder) {
        // The popup and its list are built on the first request and reused afterwards. Focusable
        // plus outside-touchable lets a tap outside dismiss it.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.tmt_popup_free_creative_more_menus, null);
            moreMenuRecyclerView = contentView.findViewById(R.id.recyclerView);
            moreMenuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            RecyclerViewDivider divider = new RecyclerViewDivider(getActivity(),
                    LinearLayoutManager.VERTICAL,
                    getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_divider_width),
                    ContextCompat.getColor(requireContext(), R.color.tmt_color_3A3A3A));
            divider.setDrawLastDivider(false);
            int diff = getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_10_dp);
            divider.setLeftOffset(diff);
            divider.setRightOffset(diff);
            moreMenuRecyclerView.addItemDecoration(divider);

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        if (!popupWindow.isShowing()) {
            View anchorView = tabHolder.getView();
            int y;
            boolean showBelow = isViewInUpperHalf(anchorView);
            // showAsDropDown measures y from the anchor's bottom edge. Below, the menu is placed
            // 7dp under the anchor. Above, it moves up by the menu height (rows times the row
            // height) plus the anchor height plus 7dp. For example, 3 rows of 48px, a 40px anchor
            // and a 7px gap give y = -(144 + 40 + 7) = -191, so the menu's bottom ends 7px above
            // the anchor's top.
            if (showBelow) {
                y = getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_7_dp);
            } else {
                y = -(tabHolder.getItems().size() * getResources().getDimensionPixelOffset(R.dimen.tmt_free_creative_more_menu_height)
                        + anchorView.getHeight() + getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_7_dp));
            }
            // The menu's right edge lines up with the anchor's, so it stays on screen.
            int x = anchorView.getWidth() - getResources().getDimensionPixelOffset(R.dimen.tmt_free_creative_more_menu_width);
            // Example: an anchor 120px wide and a menu 300px wide give x = -180, which shifts the
            // menu left by 180px.
            popupWindow.showAsDropDown(anchorView, x, y);
        }
        // The items are set on every request, including when the popup is already showing. The
        // adapter is attached to the popup's list the first time.
        getMoreMenuAdapter(moreMenuRecyclerView).setItems(tabHolder.getItems());
    }

    private boolean isViewInUpperHalf(@NonNull View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Example: a view whose top is at 300 and whose height is 100 has its centre at 350. On a
        // 2000px screen, 350 < 1000, so the menu opens below.
        int y = location[1];
        int viewCenterY = y + view.getHeight() / 2;

        int screenHeight = ScreenUtils.getScreenHeight();

        // The centre is in screen coordinates and is compared with half of the screen height.
        return viewCenterY < screenHeight / 2;
    }

    private void updateLayoutManager(List<ListItem> items) {
        // A lone empty placeholder gets the single-column manager, so it spans the full width. Any
        // other list uses the two-column staggered grid.
        if (CollectionUtils.listSize(items) == 1 && items.get(0) instanceof EmptyPlaceholderVo) {
            recyclerView.setLayoutManager(getLinearLayoutManager());
        } else {
            recyclerView.setLayoutManager(getStaggeredLayoutManager());
        }
    }

    /**
     * The first call after initRecyclerView creates the adapter and attaches it to the current
     * RecyclerView. Later calls reuse it.
     */
    private TalsaLinAdapter getAdapter() {
        if (adapter == null) {
            adapter = new TalsaLinAdapter(getActivity());
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    private TalsaLinMoreMenuAdapter getMoreMenuAdapter(@NonNull RecyclerView moreMenuRecyclerView) {
        if (moreMenuAdapter == null) {
            moreMenuAdapter = new TalsaLinMoreMenuAdapter(getActivity(), this::onMoreMenuItemClick);
            moreMenuRecyclerView.setAdapter(moreMenuAdapter);
        }
        return moreMenuAdapter;
    }

    private TalsaLinUiComponent getUiComponent() {
        // Unlike the adapter and layout managers, this is not reset in initRecyclerView, so it
        // lasts as long as the fragment.
        if (uiComponent == null) {
            uiComponent = new TalsaLinUiComponent();
        }
        return uiComponent;
    }

    /**
     * Both layout-manager getters cache their instance, so updateLayoutManager passes the same
     * manager object on repeated calls.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(getActivity());
        }
        return linearLayoutManager;
    }

    private StaggeredGridLayoutManager getStaggeredLayoutManager() {
        if (staggeredLayoutManager == null) {
            staggeredLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        return staggeredLayoutManager;
    }

    /**
     * This is the overridable hook run by the delayed post in initViews.
     */
    protected void onRefreshData() {
        getViewModel().refresh(getActivity());
    }

    private void onMoreMenuItemClick(int position, TalsaLinTabHolder.TalsaLinItem item) {
        // Picking a menu item closes the popup.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void handleRefreshState(Page page) {
        // isCanLoadMore decides whether the layout keeps load-more enabled or shows the
        // no-more-data state. Clearing the flag lets the next scroll past the threshold request
        // again.
        if (page.isCanLoadMore()) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishRefreshWithNoMoreData();
        }

        loadMoreTriggered = false;
    }

    private void handleLoadMoreState(Page page) {
        // This mirrors handleRefreshState for the footer. The flag is cleared whether or not more
        // pages remain.
        if (page.isCanLoadMore()) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        loadMoreTriggered = false;
    }

    private void onListUpdated(List<ListItem> items) {
        FileLogger.debug(tag, "update talsaLin list");
        // The layout manager is chosen before the items reach the adapter, so the new list is laid
        // out with the matching manager.
        updateLayoutManager(items);
        getAdapter().setItems(items);
    }

    private void onPartialRefresh(PartialRefresh partialRefresh) {
        FileLogger.debug(tag, "partialRefresh=" + partialRefresh);
        // The current list is read back from the view model's LiveData to choose the layout
        // manager. An exception from any step is logged, and the event is dropped.
        try {
            List<ListItem> items = getViewModel().getListData().getValue();
            updateLayoutManager(items);
            PartialRefresh.Type type = partialRefresh.getType();

            if (type == PartialRefresh.Type.NOTIFY_ITEM) {
                // The payload reaches TalsaLinAdapter.bindPayload, where
                // WITHOUT_RELOAD_PREVIEW rebinds the item without reloading the cover.
                getAdapter().notifyItemRangeChanged(partialRefresh.getPositionStart(), partialRefresh.getItemCount(), partialRefresh.getPayload());
            } else if (type == PartialRefresh.Type.NOTIFY_ITEM_REMOVE) {
                // Example: removing row 2 from 11 rows gives an itemCount of 10. Row 2 is removed,
                // then rows 2 to 9 (10 - 2 = 8 rows) are rebound.
                getAdapter().notifyItemRemoved(partialRefresh.getPositionStart());
                // itemCount is the list size after the removal: the rows from positionStart on
                // are rebound at their new positions.
                getAdapter().notifyItemRangeChanged(partialRefresh.getPositionStart(), partialRefresh.getItemCount() - partialRefresh.getPositionStart());
            } else if (type == PartialRefresh.Type.NOTIFY_ITEM_INSERT) {
                // itemCount is the list size after the insert, not the number of rows inserted.
                getAdapter().notifyItemInserted(partialRefresh.getPositionStart());
            }
        } catch (Exception e) {
            FileLogger.error(tag, "partialRefresh e=" + ExceptionUtils.getStackTraceString(e));
        }
    }

    private void onMoreMenuRequested(OneShotValue oneShotValue) {
        // Each one-shot value is cast to the holder type its event carries. A null result from
        // consume opens nothing, and the same holds for the cancel and delete handlers below.
        TalsaLinTabHolder tabHolder = (TalsaLinTabHolder) oneShotValue.consume();
        if (tabHolder != null) {
            showMoreMenu(tabHolder);
        }
    }

    private void onCancelPublishRequested(OneShotValue oneShotValue) {
        BooleanListenerHolder holder = (BooleanListenerHolder) oneShotValue.consume();
        if (holder != null) {
            // The confirmation dialog is built by TalsaLinUiComponent and gets the holder as
            // handed over.
            getUiComponent().confirmCancelPublish(getActivity(), holder);
        }
    }

    private void onDeletePublishRequested(OneShotValue oneShotValue) {
        TalsaLinActionHolder actionHolder = (TalsaLinActionHolder) oneShotValue.consume();
        if (actionHolder != null) {
            getUiComponent().confirmDeletePublish(getActivity(), actionHolder);
        }
    }

    private void onLoadingStateChanged(LabeledFlag labeledFlag) {
        // A true flag shows a loading message with the flag's label. A false flag hides it.
        if (labeledFlag.getFlag()) {
            showLoadingMessage(labeledFlag.getLabel());
        } else {
            hideLoading();
        }
    }

    private void onFinishRequested(Boolean finish) {
        // A null Boolean would throw on unboxing, and getActivity can be null once the fragment is
        // detached. Either exception is caught and logged.
        try {
            if (finish) {
                getActivity().finish();
            }
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.getStackTraceString(e));
        }
    }
}
