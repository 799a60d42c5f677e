/*
 * Turns the subtitle module's shown/hidden flag into menu icon and text ids, and flips that flag
 * when the menu is clicked. onInit registers a forever observer on the flag and onStop removes it,
 * so the two calls must be paired. Each flag change runs updateState. updateState looks up both
 * ids by the Boolean and publishes a new ShowHideSubtitleMenuData through state only when it
 * differs from the current value.
 */
package com.ellevik.teameet.component;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;

import java.util.HashMap;
import java.util.Map;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import app.util2.FileLogger;

/**
 * 显示隐藏字幕。
 */
public class SubtitleMenuComponent extends LifecycleComponent {

    // iconResId, text
    // 字幕显示状态对应的图标
    private final Map<Boolean, Integer> iconByState = new HashMap<>();
    // 字幕显示状态对应的文字
    private final Map<Boolean, Integer> textByState;

    // 字幕显示状态数据
    private final MutableLiveData<ShowHideSubtitleMenuData> stateData;
    // VVM层观察。
    public LiveData<ShowHideSubtitleMenuData> state;

    // 字幕显示状态观察者
    private final Observer<Boolean> subtitleShownObserver = this::updateState;

    public SubtitleMenuComponent(Context context, ComponentHost host) {
        super(context, host);

        // Both maps hold only the TRUE and FALSE keys. The text is the opposite action: when
        // subtitles are shown, the label offers to hide them.
        iconByState.put(Boolean.TRUE, R.drawable.tmt_ic_menu_subtitle_shown);
        iconByState.put(Boolean.FALSE, R.drawable.tmt_ic_menu_subtitle_hidden);

        textByState = new HashMap<>();
        textByState.put(Boolean.TRUE, R.string.in_meeting__hide_subtitle);
        textByState.put(Boolean.FALSE, R.string.in_meeting__show_subtitle);

        stateData = new MutableLiveData<>();
        state = stateData;
    }

    @Override
    protected void onInit() {
        // 映射 值+icon+文字。
        owner.getSubtitleModule().getSubtitleSettings().getSubtitleShown().observeForever(subtitleShownObserver);
    }

    @Override
    protected void onStop() {
        owner.getSubtitleModule().getSubtitleSettings().getSubtitleShown().removeObserver(subtitleShownObserver);
    }

    /**
     * 页面触发点击事件。
     * @param context 显示的上下文
     */
    public void onSubtitleMenuClick(Context context) {
        FileLogger.debug(tag, "click show hide subtitle menu");
        // Unboxes getValue(), so the flag must already hold a value when a click arrives. The menu
        // is not updated here; the new state comes back through subtitleShownObserver once the
        // settings publish it.
        boolean show = !owner.getSubtitleModule().getSubtitleSettings().getSubtitleShown().getValue();
        owner.getSubtitleModule().getSubtitleSettings().setSubtitleShown(show);

        InMeetingConstants.clickCaptions(show, "more");
    }

    private void updateState(Boolean show) {
        // show must be non-null, because a missing key gives null, which cannot unbox into the int
        // constructor arguments. For example, show == true yields the shown icon with the
        // hide-subtitle text.
        ShowHideSubtitleMenuData data = new ShowHideSubtitleMenuData(iconByState.get(show), textByState.get(show));
        // The equality check stops identical data from being dispatched again to observers of
        // state when the flag is re-emitted unchanged.
        if (stateData.getValue() == null
                || !stateData.getValue().equals(data)) {
            stateData.setValue(data);
        }
    }
}
