/*
 * Renders the in-meeting subtitle area from a single observed SubtitleViewVo. The layout sits in a
 * ViewStub and is inflated only the first time a state needs it. After that, each state change
 * toggles the root, the two start-step panels and the message list. It also highlights part of the
 * step-2 text and feeds messages to a lazily created adapter on the RecyclerView. Taps on the root
 * are throttled and forwarded to the subtitle view model's caption-settings handler.
 */
package com.ellevik.teameet.component;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.util2.ClickUtils;
import app.util2.FileLogger;
import com.ellevik.teameet.component.adapter.SubtitleMsgAdapter;
import com.ellevik.teameet.component.vo.SubtitleMsgVo;
import com.ellevik.teameet.component.vo.SubtitleViewVo;
import com.telnevio.core.view.recyclerview.SmoothScrollLayoutManager;
import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;
import com.telnevio.weldefen.main.R;

import java.util.List;

public class SubtitleComponent extends BaseConferenceHomeComponent {
    private final ViewStub viewStub;
    /**
     * Application context, so the adapter and layout manager do not hold the activity; rootView's
     * own context is still used for the settings click.
     */
    private final Context appContext;

    private ViewGroup rootView;

    private ViewGroup startStep1Container;
    private ViewGroup startStep2Container;

    private TextView languageTextView;

    // 显示字幕的布局
    private ViewGroup subtitleListContainer;
    private RecyclerView subtitleRecyclerView;
    private SubtitleMsgAdapter subtitleAdapter;

    public SubtitleComponent(@NonNull ModelHolder<MeetingView> modelHolder, @NonNull ViewStub viewStub) {
        super(modelHolder);

        appContext = viewStub.getContext().getApplicationContext();

        this.viewStub = viewStub;

        // Setting the layout here means the inflate call in inflateView creates the subtitle
        // layout.
        this.viewStub.setLayoutResource(R.layout.tmt_component_subtitle);
    }

    /**
     * Must be called only after inflateView, since it attaches the new adapter to
     * subtitleRecyclerView.
     */
    private SubtitleMsgAdapter getSubtitleAdapter() {
        if (subtitleAdapter == null) {
            subtitleAdapter = new SubtitleMsgAdapter(appContext);
            subtitleRecyclerView.setAdapter(subtitleAdapter);
        }

        return subtitleAdapter;
    }

    private void inflateView() {
        // rootView doubles as the inflated flag, because a ViewStub can be inflated only once.
        if (rootView == null) {
            rootView = (ViewGroup) viewStub.inflate();
            rootView.setOnClickListener(this::onViewClicked);
            startStep1Container = rootView.findViewById(R.id.startStep1Layout);
            startStep2Container = rootView.findViewById(R.id.startStep2Layout);
            languageTextView = rootView.findViewById(R.id.theLanguageYouAreSpeakingIsTv);
            subtitleListContainer = rootView.findViewById(R.id.subtitleMsgListLayout);
            // 字幕列表布局本身即为 RecyclerView
            subtitleRecyclerView = (RecyclerView) subtitleListContainer;
            subtitleRecyclerView.setLayoutManager(new SmoothScrollLayoutManager(appContext));
        }
    }

    private void onViewClicked(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        getModel().getViewModels().getSubtitleViewModel().onCaptionAreaSettingsClick(rootView.getContext());
    }

    private void onSubtitleViewChanged(SubtitleViewVo changedViewVo) {
        SubtitleViewVo.SubtitleViewState currentViewState = changedViewVo.getState();

        // Worked cases: NOT_STARTED or STARTED_HIDE_SUBTITLE_MSG hide everything; STARTING_STEP_1
        // shows the root and step-1 panel; STARTED_SHOW_SUBTITLE_MSG shows the root and message
        // list.
        boolean showSubtitle = currentViewState != SubtitleViewVo.SubtitleViewState.NOT_STARTED && currentViewState != SubtitleViewVo.SubtitleViewState.STARTED_HIDE_SUBTITLE_MSG;
        boolean showStep1 = currentViewState == SubtitleViewVo.SubtitleViewState.STARTING_STEP_1;
        boolean showStep2 = currentViewState == SubtitleViewVo.SubtitleViewState.STARTING_STEP_2;
        boolean showSubtitleMsg = currentViewState == SubtitleViewVo.SubtitleViewState.STARTED_SHOW_SUBTITLE_MSG;

        // 需要显示时才加载布局
        if (showSubtitle) {
            inflateView();
        }

        if (rootView == null) {
            // 布局未加载则跳过
            return;
        }

        rootView.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);
        // Only the two start steps and the message list make the root clickable; any other visible
        // state leaves it unclickable.
        rootView.setClickable(showStep1 || showStep2 || showSubtitleMsg);

        startStep1Container.setVisibility(showStep1 ? View.VISIBLE : View.GONE);

        startStep2Container.setVisibility(showStep2 ? View.VISIBLE : View.GONE);
        if (showStep2) {
            SubtitleViewVo.SubtitleTextHolder subtitleTextHolder = changedViewVo.getCurrentText();
            String realText = subtitleTextHolder.getSubtitleText();
            String translateText = subtitleTextHolder.getTranslateText();
            SpannableStringBuilder ssb = new SpannableStringBuilder(realText);
            // Example: realText "You speak English" with translateText "English" gives start 10
            // and end 17, coloring just that word.
            int start = realText.indexOf(translateText);
            int end = start + translateText.length();
            // SPAN_EXCLUSIVE_INCLUSIVE also colors text inserted at the end of the range.
            ssb.setSpan(new ForegroundColorSpan(appContext.getResources().getColor(R.color.tmt_color_3cc9ff)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            languageTextView.setText(ssb);
        }

        subtitleListContainer.setVisibility(showSubtitleMsg ? View.VISIBLE : View.GONE);
        if (showSubtitleMsg) {
            SubtitleViewVo.SubtitleMsgHolder subtitleMsgHolder = changedViewVo.getMsgHolder();
            List<SubtitleMsgVo> vos = subtitleMsgHolder.getMessages();
            // The full message list is handed over on every update, whether dirty or not.
            getSubtitleAdapter().setItems(vos);

            // 只在生成新消息并更新后滚动
            if (subtitleMsgHolder.isDirty()) {
                final int itemCount = getSubtitleAdapter().getItemCount();
                // An empty list gives itemCount - 1 = -1, so no scroll is attempted.
                if (itemCount - 1 >= 0) {
                    try {
                        // Scrolling failures are logged and swallowed, so a failed scroll does not
                        // interrupt the state update.
                        subtitleRecyclerView.smoothScrollToPosition(itemCount - 1);
                    } catch (Exception e) {
                        FileLogger.info(simpleName, e.toString());
                    }
                }
            }
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        getModel().getViewModels().getSubtitleViewModel().start();
        getModel().getViewModels().getSubtitleViewModel().subtitleViewVoData.observe(this, this::onSubtitleViewChanged);
    }
}
