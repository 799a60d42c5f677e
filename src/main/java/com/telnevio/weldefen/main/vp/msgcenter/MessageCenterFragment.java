/*
 * Shows the message center list with pull-to-refresh and load-more, and renders whatever
 * MessageCenterViewModel publishes. initViews first builds the layout and the refresh widget, then
 * gets the view model, initializes it and observes four LiveData streams: the message list, the
 * load-more and refresh completion flags, and the partial refresh events that it turns into
 * MessageCenterAdapter notifications. The pull-down and load-more gestures call refresh and
 * loadMore on the view model, and an EBTextChanged event marks the message with that id as read.
 */
package com.telnevio.weldefen.main.vp.msgcenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.core.base.BaseFragment;
import com.telnevio.core.view.refresh.footer.custom.CustomFooter;
import com.telnevio.core.view.refresh.header.MyMaterialHeader;
import com.telnevio.core2.base.PartialRefresh;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;

import java.util.List;

import app.util2.CollectionUtils;
import app.events.EBTextChanged;
import app.base2.BasePresenter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *
 *     desc   : 消息中心
 * </pre>
 */
public class MessageCenterFragment extends BaseFragment {

    private MessageCenterViewModel viewModel;

    private MessageCenterAdapter adapter;

    private RecyclerView recyclerView;

    private RefreshLayout refreshLayout;

    private ViewGroup noMessageView;

    public static MessageCenterFragment newInstance() {
        return new MessageCenterFragment();
    }

    /**
     * Runs on the main thread and treats the event text as a message id. An event that arrives
     * before observeViewModel has created the view model is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBTextChanged event) {
        if (viewModel != null) {
            viewModel.markRead(event.getText());
        }
    }

    @Override
    protected List<BasePresenter> getReleasables() {
        return null;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The layout must be built first because every observer writes into noMessageView,
        // refreshLayout or recyclerView.
        initLayout();
        observeViewModel();
    }

    private void initLayout() {
        setTitleResource(R.string.tmt_messages);
        addContentView(R.layout.tmt_fragment_message_center);

        noMessageView = findViewByIdInRoot(R.id.noMessageView);

        initRefreshLayout();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findViewByIdInRoot(R.id.refreshLayout);

        refreshLayout.setRefreshHeader(new MyMaterialHeader(getActivity()));
        refreshLayout.setRefreshFooter(new CustomFooter(getActivity()));

        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // Shows the refresh header on entry; handleRefreshState ends it once the view model
        // reports through loadingState.
        refreshLayout.autoRefresh();
    }

    private void initRecyclerView() {
        recyclerView = findViewByIdInRoot(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(MessageCenterViewModel.class);
        // initialize runs before the observers attach, and LiveData hands a new observer its
        // latest value, so a value published in between still reaches the screen.
        viewModel.initialize();

        viewModel.messageList.observe(this, this::onMessagesChanged);
        viewModel.loadMoreState.observe(this, this::handleLoadMoreState);
        viewModel.loadingState.observe(this, this::handleRefreshState);
        viewModel.refreshEvent.observe(this, this::handlePartialRefresh);
    }

    /**
     * Creates the adapter the first time any observer needs it and attaches it to the RecyclerView
     * only once.
     */
    private MessageCenterAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new MessageCenterAdapter(getActivity(), this::onItemClick);
            recyclerView.setAdapter(adapter);
        }
        return adapter;
    }

    private void onItemClick(SystemMessageVo message, int position) {
        viewModel.onMessageClick(getActivity(), message, position);
    }

    private void onMessagesChanged(List<SystemMessageVo> messages) {
        ensureAdapter().setMessages(messages);

        // A null or empty list shows the placeholder, hides the list and turns off load-more, so
        // the footer cannot be pulled when the list is empty.
        boolean isNotEmpty = CollectionUtils.isListNotEmpty(messages);
        if (isNotEmpty) {
            noMessageView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noMessageView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        refreshLayout.setEnableLoadMore(isNotEmpty);
    }

    /**
     * Nothing happens when consume returns null. Otherwise true ends loading normally and false
     * shows that no older messages remain.
     */
    private void handleLoadMoreState(OneShotValue<Boolean> state) {
        Boolean isCanLoadMore = state.consume();
        if (isCanLoadMore != null) {
            if (isCanLoadMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * The flag is the pager's can-load-more state, so false ends the refresh in the no-more-data
     * state.
     */
    private void handleRefreshState(OneShotValue<Boolean> state) {
        Boolean isCanLoadMore = state.consume();
        if (isCanLoadMore != null) {
            if (isCanLoadMore) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishRefreshWithNoMoreData();
            }
        }
    }

    /**
     * NOTIFY_ITEM passes its payload through unchanged, so payload 1 from markRead redraws only
     * the read marker. Any other event type is ignored.
     */
    private void handlePartialRefresh(OneShotValue<PartialRefresh> refreshEvent) {
        PartialRefresh event = refreshEvent.consume();
        if (event != null) {
            PartialRefresh.Type type = event.getType();
            if (type == PartialRefresh.Type.NOTIFY_ALL) {
                ensureAdapter().notifyDataSetChanged();
            } else if (type == PartialRefresh.Type.NOTIFY_ITEM) {
                ensureAdapter().refreshItem(event.getPositionStart(), event.getPayload());
            } else if (type == PartialRefresh.Type.NOTIFY_ITEM_INSERT) {
                ensureAdapter().insertItems(event.getPositionStart(), event.getItemCount());
            }
        }
    }

    private void onRefresh(RefreshLayout layout) {
        viewModel.refresh();
    }

    private void onLoadMore(RefreshLayout layout) {
        viewModel.loadMore();
    }

}
