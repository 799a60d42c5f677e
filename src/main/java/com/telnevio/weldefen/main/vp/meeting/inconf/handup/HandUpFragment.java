/*
 * Shows the participants who are asking to speak and lets the user agree, refuse one, or refuse
 * all. initViews adds the refuse-all title action, inflates the page and sets up the RecyclerView,
 * then loadData starts a lazily created HandUpPresenter. The presenter reports back through an
 * anonymous HandUpView that edits the HandupListAdapter or toggles loading, and row buttons go
 * back to the presenter through the adapter's listener. EventBus events for a host change, a
 * BooleanToggle or a KickedOutEvent close the activity.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.handup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BasePresenter;
import app.event.BooleanToggle;
import app.event.KickedOutEvent;
import app.event.StringPair;
import app.util2.FileLogger;
import app.view.actionbtn.TextActionButton;

import com.telnevio.core.base.BaseFragment;
import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.conference.ParticipantPojo;

import handup.HandUpPresenter;
import handup.HandUpView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HandUpFragment extends BaseFragment {

    private HandupListAdapter adapter;
    private RecyclerView recyclerView;
    private HandUpPresenter presenter;
    private TextActionButton refuseAllAction;

    /**
     * The presenter is created on first use and kept for the fragment's lifetime. The refuse-all
     * click, the row actions and loadData all share this one instance.
     */
    private HandUpPresenter getPresenter() {
        if (presenter == null) {
            presenter = new HandUpPresenter(new HandUpView() {
                @Override
                public void onHandupHandled(ParticipantPojo participantPojo) {
                    FileLogger.debug(logTag, "removeHandUp");
                    // The adapter exists only after the first list has arrived, so removals
                    // reported before that are ignored.
                    if (adapter != null) {
                        adapter.removePojo(participantPojo);
                    }
                }

                @Override
                public void onRefuseAll(List<ParticipantPojo> applyList) {
                    FileLogger.debug(logTag, "removeAll");
                    if (adapter != null) {
                        adapter.removeAll(applyList);
                    }
                }

                @Override
                public void showApplyList(List<ParticipantPojo> applyList) {
                    FileLogger.debug(logTag, "applyHandupListChanged");
                    showHandUpList(applyList);
                }

                @Override
                public void showLoading(String loadingMsg) {
                    HandUpFragment.this.showLoading(loadingMsg);
                }

                @Override
                public void hideLoading() {
                    HandUpFragment.this.hideLoading();
                }
            });
        }
        return presenter;
    }

    private TextActionButton getRefuseAllAction() {
        if (refuseAllAction == null) {
            // The button is built once and cached, so repeated getRefuseAllAction calls return the
            // same title-bar button.
            refuseAllAction = new TextActionButton(R.string.refuse_all, getResources().getColor(R.color.refuse_all_text_color)) {
                @Override
                public void onClick(View v) {
                    // Before the first list arrives there is nothing to refuse, so the click only
                    // logs and returns.
                    if (adapter == null) {
                        FileLogger.error(logTag, "clickRight mHandupListAdapter is null>error!");
                        return;
                    }
                    // Passes the adapter's live internal list, as returned by getItems, rather
                    // than a copy.
                    getPresenter().refuseAll(adapter.getItems());
                }
            };
        }
        return refuseAllAction;
    }

    private void loadData() {
        getPresenter().onStart();
    }

    private void setupRecyclerView() {
        // This must run before loadData, because showHandUpList attaches the adapter to this
        // recyclerView.
        recyclerView = findViewByIdInRoot(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The divider is a 1 dip line in the edging_line color, indented 188 dip from the left.
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_1_dip);
        int dividerColor = getResources().getColor(R.color.edging_line);
        RecyclerViewDivider divider = new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, dividerHeight, dividerColor);
        divider.setLeftOffset((int) getResources().getDimension(R.dimen.dimen_188_dip));
        recyclerView.addItemDecoration(divider);
    }

    private void initViews() {
        titleBar.addAction(ActionDirection.RIGHT, getRefuseAllAction());
        addContentView(R.layout.page_handup_list);
        setupRecyclerView();
    }


    public static HandUpFragment newInstance() {
        return new HandUpFragment();
    }

    private void showHandUpList(List<ParticipantPojo> applyList) {
        // The adapter and its row action listener are created once, on the first list; later lists
        // reuse both.
        if (adapter == null) {
            adapter = new HandupListAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            adapter.setActionListener(new HandupListAdapter.OnHandUpActionListener() {
                @Override
                public void onRefuse(ParticipantPojo participantPojo) {
                    getPresenter().refuse(participantPojo);
                }

                @Override
                public void onAgree(ParticipantPojo participantPojo) {
                    getPresenter().agree(participantPojo);
                }
            });
        }
        // setItems does not notify on its own, so this full refresh is what redraws the rows.
        adapter.setItems(applyList);
        adapter.notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StringPair event) {
        FileLogger.debug(logTag, "onEventMainThread EBChangeHost");
        // Finishes when the stored account code is empty or differs from the event's second value.
        // For example, own code A and new code B closes the page, while A and A keeps it open.
        String newHostCode = event.getSecond();
        String hostCode = AccountMemory.getInstance().getCode();
        if (TextUtils.isEmpty(hostCode) || !hostCode.equals(newHostCode)) {
            FileLogger.debug(logTag, "onEventMainThread EBChangeHost host is changed to newHostCode =" + newHostCode);
            getActivity().finish();
        }
    }

    /**
     * Unlike the StringPair handler, this one sets no thread mode, so EventBus calls it on the
     * posting thread.
     */
    @Subscribe
    public void onEventMainThread(BooleanToggle confDismissEvent) {
        FileLogger.debug(logTag, "onEventMainThread EBConfDismiss");
        getActivity().finish();
    }

    @Subscribe
    public void onEventMainThread(KickedOutEvent kickedOutEvent) {
        FileLogger.debug(logTag, "onEventMainThread EBKickedOut");
        getActivity().finish();
    }

    @Override
    protected List<BasePresenter> getReleasables() {
        // Returns the presenter field so that the base class receives it among this fragment's
        // releasables.
        List<BasePresenter> releases = new ArrayList<>();
        releases.add(presenter);
        return releases;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // View setup comes first so that the presenter's first list finds the RecyclerView ready.
        initViews();
        loadData();
    }

}
