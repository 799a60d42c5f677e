/*
 * Shows the on-screen indicator for local audio or video recording. The layout lives in a ViewStub
 * and is inflated the first time the record state leaves IDLE; later states only change
 * visibility, text and animations on the inflated views. A progress value from
 * FullScreenHandler.alphaLive cross-fades between a collapsed badge and an expanded bar, and the
 * host can click that bar to stop recording. The stop icon shows only while recording and only for
 * the host, and it is refreshed on both host and record state changes. detach cancels the running
 * animators.
 */
package com.ellevik.teameet.component.record;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.weldefen.conf.home.BaseConferenceHomeComponent;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;

import app.analytics2.AnalyticsManager;
import app.conference.ConferenceMemory;
import app.meeting2.MeetingView;
import app.model.ModelHolder;
import app.recordstate.RecordStateInfo;
import app.util2.ClickUtils;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import conference.media.FullScreenHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: RecordStateComponent
 * @Description: 录制视频和音频组件
 */
public class RecordStateComponent extends BaseConferenceHomeComponent {

    private View rootView;
    private ViewStub stub;

    @NonNull
    private final FullScreenHandler viewModel;

    private final Observer<Float> alphaObserver = this::applyTransition;

    private Context context;

    /**
     * The layout resource must be set before stub.inflate() runs in inflateView. The stub's
     * context is kept for the string used in the non-host toast.
     */
    public RecordStateComponent(@NonNull ModelHolder<MeetingView> modelHolder, ViewStub stub, @NonNull FullScreenHandler viewModel) {
        super(modelHolder);
        this.stub = stub;
        this.viewModel = viewModel;
        context = stub.getContext();
        this.stub.setLayoutResource(R.layout.tmt_component_record_state);
    }

    //region===================================录制提示视图控件==========================================

    /**
     * 透明度动画集合 Key：view  value：ObjectAnimator动画对象
     */
    private final Map<View, ObjectAnimator> alphaAnimators = new HashMap<>();
    /**
     * 录制状态文本
     */
    private TextView recordStateText;
    /**
     * ...动画文本
     */
    private TextView dotsText;
    /**
     * ...动画
     */
    private ValueAnimator dotsAnimator;
    /**
     * 收起的文案背景布局
     */
    private View collapseLayout;
    /**
     * 展开布局，点击停止录制
     */
    private View expandLayout;
    /**
     * 音频录制动画
     */
    private View audioRecordingIcon;
    /**
     * 录制时，视频动画图标
     */
    private ImageView videoRecordingIcon;
    /**
     * 收起状态的闪烁图标
     */
    private ImageView collapseIcon;
    /**
     * 录制时按钮图标停止图标
     */
    private ImageView stopRecordIcon;

    /**
     * Frames 0 to 4 from the dots animator map to zero through three dots. Frames 3 and 4 both
     * give three dots, so the full text stays a little longer before the cycle restarts.
     */
    private static final Map<Integer, String> dotsByFrame = new HashMap<>();

    static {
        dotsByFrame.put(0, "");
        dotsByFrame.put(1, ".");
        dotsByFrame.put(2, "..");
        dotsByFrame.put(3, "...");
        dotsByFrame.put(4, "...");
    }

    //endregion

    private void setCollapseAlpha(float alpha) {
        // The progress alpha runs from 0 to 1, and the collapsed layout fades out over the first
        // half. The formula 1 - 2a gives 1 at 0, 0.5 at 0.25, and 0 (clamped) from 0.5 upward.
        float real = 1 - 2 * alpha;
        if (real < 0) {
            real = 0;
        }
        if (collapseLayout != null) {
            collapseLayout.setAlpha(real);
        }
    }

    private void setExpandAlpha(float alpha) {
        // The expanded layout fades in over the second half. The formula 2a - 1 gives 0 up to 0.5,
        // 0.5 at 0.75 and 1 at 1, so at 0.5 both layouts are invisible and they never overlap.
        float real = 2 * alpha - 1;
        if (real < 0) {
            real = 0;
        }
        if (expandLayout != null) {
            // The expanded bar takes clicks only while it is at least partly visible, so a fully
            // faded bar cannot stop recording.
            expandLayout.setClickable(real != 0);
            expandLayout.setAlpha(real);
        }
    }

    /**
     * 根据展开进度设置收起/展开布局的透明度
     */
    private void applyTransition(float alpha) {
        setCollapseAlpha(alpha);
        setExpandAlpha(alpha);
    }

    /**
     * 录制中且为主持人时显示停止图标，否则隐藏
     */
    private void refreshStopIcon() {
        if (stopRecordIcon != null) {
            // A null host value counts as not host. recordState must hold a value here, because
            // its getValue() result is dereferenced directly.
            boolean isOwner = Boolean.TRUE.equals(getConfig().getSubtitleModule().getHostLiveData().getValue());
            boolean isRecording = getModel().getViewModels().getRecordStateViewModel().recordState.getValue().isRecording();
            stopRecordIcon.setVisibility(isRecording && isOwner ? View.VISIBLE : View.GONE);
        }
    }

    /***
     * 给动画视图设置透明动画
     */
    private ObjectAnimator getAlphaAnimator(@NonNull View target) {
        // One animator per view, cached so that repeated start or cancel calls act on the same
        // animation. It pulses alpha between 0.4 and 1, taking one second each way, forever.
        ObjectAnimator animator = alphaAnimators.get(target);
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(target, "alpha", 0.4f, 1.0f);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimators.put(target, animator);
        }
        return animator;
    }

    /***
     * 给文案动画设置...动画
     */
    private ValueAnimator getDotsAnimator() {
        // Animates from 0 to 4 over 1.5 s and then restarts, calling onDotsUpdate on every frame.
        if (dotsAnimator == null) {
            dotsAnimator = ValueAnimator.ofInt(0, 4);
            dotsAnimator.setDuration(1500);
            dotsAnimator.setInterpolator(new LinearInterpolator());
            dotsAnimator.setRepeatMode(ValueAnimator.RESTART);
            dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotsAnimator.addUpdateListener(this::onDotsUpdate);
        }
        return dotsAnimator;
    }

    /**
     * 根据帧获取对应的点点文案
     */
    private String getDotsText(int frame) {
        return dotsByFrame.get(frame);
    }

    //=========================================录制视频ui更新=====================================================

    /**
     * 录制视频通过stub延迟加载布局
     */
    private void inflateView() {
        // Inflates only once, because a ViewStub can be inflated a single time, so rootView also
        // serves as the guard.
        if (rootView == null) {
            rootView = stub.inflate();
            collapseLayout = rootView.findViewById(R.id.recordStateCollapseLayout);
            expandLayout = rootView.findViewById(R.id.recordStateExpandLayout);
            recordStateText = rootView.findViewById(R.id.recordStateTv);
            dotsText = rootView.findViewById(R.id.dotsTv);
            audioRecordingIcon = rootView.findViewById(R.id.audioRecordingIv);
            videoRecordingIcon = rootView.findViewById(R.id.videoRecordingIv);
            stopRecordIcon = rootView.findViewById(R.id.stop_record_iv);
            //点击展开布局停止录制
            expandLayout.setOnClickListener(this::onStopClick);
            //收起状态图标闪烁
            collapseIcon = rootView.findViewById(R.id.recordStateCollapseIv);
            // The collapsed icon starts pulsing when the layout is inflated. Progress values that
            // arrived before this point found null layouts, so the next line applies the current
            // alphaLive value, which must not be null.
            getAlphaAnimator(collapseIcon).start();
            // 根据当前透明度进度，调整初始值
            applyTransition(viewModel.alphaLive.getValue().floatValue());
            // The stop icon had no view before inflation, so it is brought up to date here.
            refreshStopIcon();
        }
    }

    /**
     * 更新点点文案
     */
    private void onDotsUpdate(ValueAnimator animator) {
        // Frame values are 0 to 4 from the ofInt animator, and the map turns them into dot
        // strings.
        int frame = (int) animator.getAnimatedValue();
        dotsText.setText(getDotsText(frame));
    }

    /**
     * 点击停止录制
     */
    private void onStopClick(View v) {

        // Rapid repeat taps are dropped before anything runs, including the analytics below.
        if (ClickUtils.isGlobalFastClick()) return;

        boolean isOwner = Boolean.TRUE.equals(getConfig().getSubtitleModule().getHostLiveData().getValue());
        // Only the host may stop recording; other users get a toast naming the conference instead.
        if (isOwner) {
            getModel().getViewModels().getRecordStateViewModel().dealStopRecord();
        } else {
            ToastUtils.showShort(context.getString(R.string.tmt_is_recording_the_meeting, ConferenceMemory.getInstance().getConferenceInfo().getConfName()));
        }

        // 埋点
        Map<String, Object> map = new HashMap<>();
        map.put("value", isOwner ? 1 : 0);
        RecordConstant.RecordType recordType = getModel().getViewModels().getRecordStateViewModel().recordState.getValue().getRecordType();
        // A missing record type is logged as audio.
        if (recordType == null) {
            recordType = RecordConstant.RecordType.AUDIO;
        }
        AnalyticsManager.getService(InMeetingAS.class).logEvent(recordType == RecordConstant.RecordType.AUDIO ? "InMeeting_Click_StopIcon" : "InMeeting_Click_StopIconV", map);
    }

    /**
     * 主持人身份变化时刷新停止图标
     */
    private void onRecordingChanged(Boolean recording) {
        refreshStopIcon();
    }

    /**
     * 本地视频/音频录制状态
     */
    private void onRecordStateChanged(RecordStateInfo state) {
        // Any non-IDLE state inflates and shows the indicator, while IDLE hides it without
        // inflating. An IDLE state before any recording therefore touches no views, because the
        // update methods skip null views.
        RecordStartState recordState = state.getRecordStartState();
        // Visible if not `Idle`
        if (recordState != RecordStartState.IDLE) {
            inflateView();
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
            // Every non-audio type, including a null type, takes the video path.
            if (state.getRecordType() == RecordConstant.RecordType.AUDIO) {
                updateAudioState(true);
            } else {
                updateVideoState(true, recordState);
            }
        } else {
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            if (state.getRecordType() == RecordConstant.RecordType.AUDIO) {
                updateAudioState(false);
            } else {
                updateVideoState(false, recordState);
            }
        }
        // Clickable if `Recording`
        if (rootView != null) {
            // The root takes clicks only in RECORDING, not while recording is still starting.
            rootView.setClickable(recordState == RecordStartState.RECORDING);
        }
        // 底部停止按钮刷新
        refreshStopIcon();
    }

    /**
     * 录制视频动画
     */
    private void updateVideoState(boolean visible, RecordStartState recordState) {
        // Animation
        if (videoRecordingIcon != null) {
            // STARTING holds the icon dimmed at 0.4 alpha, RECORDING starts the pulse, and hiding
            // the icon cancels the pulse.
            if (visible) {
                videoRecordingIcon.setVisibility(View.VISIBLE);
                if (recordState == RecordStartState.RECORD_STARTING) {
                    videoRecordingIcon.setAlpha(0.4f);
                } else {
                    getAlphaAnimator(videoRecordingIcon).start();
                }
            } else {
                videoRecordingIcon.setVisibility(View.GONE);
                getAlphaAnimator(videoRecordingIcon).cancel();
            }
        }
        // Text
        if (recordStateText != null) {
            // STARTING shows the starting text with animated dots. Any other state shows the
            // recording text, hides the dots and cancels their animator.
            int textId = (recordState == RecordStartState.RECORD_STARTING) ? R.string.tmt_start_rec_ing : R.string.tmt_recording;
            recordStateText.setText(textId);
        }
        // Dots
        if (dotsText != null) {
            if (recordState == RecordStartState.RECORD_STARTING) {
                dotsText.setVisibility(View.VISIBLE);
                getDotsAnimator().start();
            } else {
                dotsText.setVisibility(View.GONE);
                getDotsAnimator().cancel();
            }
        }
    }

    /**
     * 更新音频
     */
    private void updateAudioState(boolean visible) {
        // Animation
        if (audioRecordingIcon != null) {
            if (visible) {
                audioRecordingIcon.setVisibility(View.VISIBLE);
            } else {
                audioRecordingIcon.setVisibility(View.GONE);
            }
        }
        // Text
        if (recordStateText != null) {
            // Audio always shows the recording text without dots, whatever the start state.
            recordStateText.setText(R.string.tmt_recording);
        }
        // Dots
        if (dotsText != null) {
            dotsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void detach(LifecycleOwner owner) {
        super.detach(owner);
        FileLogger.debug(simpleName, "onDetach");
        viewModel.alphaLive.removeObserver(alphaObserver);
        //组件不可见时-清除动画
        if (CollectionUtils.isMapNotEmpty(alphaAnimators)) {
            // The animators are cancelled and the cache is cleared, so later getAlphaAnimator
            // calls build new ones.
            for (ObjectAnimator animator : alphaAnimators.values()) {
                animator.cancel();
            }
            alphaAnimators.clear();
        }
        //停止点点点动画
        if (dotsAnimator != null) {
            // dotsAnimator is only cancelled, not dropped, so a later STARTING state restarts the
            // same instance.
            dotsAnimator.cancel();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // alphaLive is observed forever and removed in detach, whereas the host and record state
        // observers below are bound to this component's lifecycle.
        viewModel.alphaLive.observeForever(alphaObserver);
        getModel().getViewModels().getRecordStateViewModel().start();
        //主持人身份变化更新停止图标
        getConfig().getSubtitleModule().getHostLiveData().observe(this, this::onRecordingChanged);
        //录制状态变化
        getModel().getViewModels().getRecordStateViewModel().recordState.observe(this, this::onRecordStateChanged);
    }
}
