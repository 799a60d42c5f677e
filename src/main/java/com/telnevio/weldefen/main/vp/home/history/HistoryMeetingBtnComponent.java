/*
 * Backs the history-meetings entry button on the logged-in home page. A tap logs an analytics
 * event tagged with the current overall record state, then opens the history meeting list. In
 * onInit the component registers with EventBus, starts the model's load of stored record states
 * and observes the model's recordState to redraw the button. Two EventBus events push changes into
 * the model: one marks finished recordings as viewed, the other asks for a fresh fetch. Pause and
 * resume are passed on to the model, which only fetches while resumed.
 */
package com.telnevio.weldefen.main.vp.home.history;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.util2.ClickUtils;

import com.telnevio.core2.base.component.BaseComponent;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.loggedinhome.LoggedInHomeAS;
import com.telnevio.weldefen.main.analytics.loggedinhome.LoggedInHomeConstants;
import com.telnevio.weldefen.main.vp.home.history.enumeration.AllHistoryMeetingsRecordState;
import com.telnevio.weldefen.main.vp.home.history.recordtip.RecordTipComponent;
import com.telnevio.weldefen.main.vp.home.history.view.HistoryMeetingBtn;
import com.telnevio.weldefen.main.vp.meeting.history.list.HistoryMeetingListActivity;

import app.analytics2.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util2.FileLogger;

import org.greenrobot.eventbus.ThreadMode;

import app.events.EBRecordIdListChanged;
import app.events.EBRecordStateChanged;

/**
 * 历史会议按钮的子组件
 */
public class HistoryMeetingBtnComponent extends BaseComponent {

    /**
     * Kept so that the RecordTipComponent child can be built later from the same fragment and
     * view.
     */
    private final Fragment fragment;
    private final View rootView;

    /**
     * 历史会议按钮
     */
    private HistoryMeetingBtn historyMeetingBtn;

    private HistoryMeetingBtnModel model;

    public HistoryMeetingBtnComponent(@NonNull Fragment fragment, @NonNull View rootView, HistoryMeetingBtnModel model) {
        this.fragment = fragment;
        this.rootView = rootView;

        // This runs before model is assigned, which works only because the click handler reads
        // model at tap time and not here.
        initViews();

        this.model = model;
    }

    private RecordTipComponent recordTipComponent;

    /**
     * Builds the tip component on first use, so onReady always adds one instance.
     */
    private RecordTipComponent getRecordTipComponent() {
        if (recordTipComponent == null) {
            recordTipComponent = new RecordTipComponent(fragment, rootView);
        }
        return recordTipComponent;
    }

    private void initViews() {
        historyMeetingBtn = rootView.findViewById(R.id.historyMeetingBtn);
        // The listener is set on the whole rootView, so a tap anywhere in it opens the list, not
        // just a tap on historyMeetingBtn.
        rootView.setOnClickListener(v -> onBtnClick(v));
    }

    /**
     * 历史会议按钮（入口）点击
     */
    private void onBtnClick(View v) {
        // Repeated taps that ClickUtils counts as too fast are dropped, so neither the event is
        // logged nor the activity started twice.
        if (ClickUtils.isFastClickView(v)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Reads the last posted state; before the model's first update this value can still be
        // null.
        AllHistoryMeetingsRecordState value = model.recordState.getValue();
        String label = LoggedInHomeConstants.recordStateLabel(value);
        params.put("type", label);
        AnalyticsManager.getService(LoggedInHomeAS.class)
                .logEvent("LoggedInHome_Click_HistoryMeeting", params);

        HistoryMeetingListActivity.start();
    }

    private void updateRecordState(AllHistoryMeetingsRecordState allHistoryMeetingsRecordState) {
        historyMeetingBtn.setState(allHistoryMeetingsRecordState);
    }

    @Override
    public void detach(LifecycleOwner fragment) {
        super.detach(fragment);

        // Unregisters only if registered, so repeated detach calls pass harmlessly.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void onBind() {

    }

    @Override
    protected void onInit() {
        // EventBus throws if the same subscriber registers twice, so the check lets onInit run
        // again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        model.initialize();

        // The component is passed as the LifecycleOwner, so button updates follow its lifecycle.
        model.recordState.observe(this, allHistoryMeetingsRecordState -> updateRecordState(allHistoryMeetingsRecordState));
    }

    @Override
    protected void onReady() {
        addComponent(getRecordTipComponent());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordIdListChanged event) {
        FileLogger.debug(simpleName, "onEventMainThread() | EBHistoryMeetingViewed event=" + event);
        // The model marks finished recordings as viewed after the stored map has loaded.
        model.updateHistoryMeetingViewed(event.getIds());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EBRecordStateChanged event) {
        FileLogger.debug(simpleName, "onEventMainThread() | EBRecordInfoChanged event=" + event);

        // The model fetches only while resumed; otherwise it just logs.
        model.checkAndFetchRecordStatus();
    }


    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        super.onPause(owner);
        model.onPause();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        super.onResume(owner);
        model.onResume();
    }
}
