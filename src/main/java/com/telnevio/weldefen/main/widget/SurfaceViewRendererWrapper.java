/*
 * Renders one WebRTC video track by adding this view as its sink: the local producer track when
 * the code names the current user, otherwise that user's consumer track, with the shared-screen or
 * camera media type. The bound user code, screen-share flag and track are kept in view tags, so a
 * reused view detaches its old track before taking a new one. When enabled, each resolution change
 * picks fit or fill scaling from the rotated frame shape, and frame statistics record the latest
 * buffer size and a count. The setIf methods only toggle flags that these frame callbacks read.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;

import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.weldefen.main.data.account.AccountMemory;

import task.AsyncTask2;

import app.util2.FileLogger;

import app.surface.SurfaceViewTags;

import org.zendanex.droid.lib.enumeration.MediaType;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoTrack;

/**
 * 自定义视频轨渲染视图
 */
public class SurfaceViewRendererWrapper extends SurfaceViewRenderer {

    private final static String TAG = "SurfaceViewRendererWrap";

    // Set this true to check if SurfaceView's buffer size matches the size of rendered video frames
    private boolean needCheckBufferSize = false;
    private boolean bufferSizeCheckPending = false;
    private boolean statisticFrames = false;
    private boolean adjustScalingType = false;
    private boolean printResolution = false;
    /**
     * Size of the last frame buffer, before rotation, recorded only while statisticFrames is on.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Frames passed to onFrame while statisticFrames is on; resetFramesRendered zeroes it.
     */
    private int framesRendered;

    // 构造函数
    public SurfaceViewRendererWrapper(Context context) {
        super(context);
    }

    // 构造函数
    public SurfaceViewRendererWrapper(Context context, AttributeSet attrs) {
        // Only this constructor sets FIT; the one-argument constructor keeps the base class
        // default.
        super(context, attrs);

        // Set default scaling mode
        setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
    }

    /**
     * 创建视频轨
     *
     * @param userCode     用户认证码
     * @param isShareTrack 是否是共享流
     * @return 当前视图的视频轨
     */
    private VideoTrack createTrack(String userCode, boolean isShareTrack) {
        // attachTrack reports a null result here as failure.
        return AccountMemory.getInstance().isCurrentUser(userCode) ?
                ZendaNexEngine.getProducerVideoTrack(ZendaNexEngine.getProducer(isShareTrack ? MediaType.VIDEO_SHARED : MediaType.VIDEO))
                : ZendaNexEngine.getConsumerVideoTrack(ZendaNexEngine.getConsumerWrapper(userCode, isShareTrack ? MediaType.VIDEO_SHARED : MediaType.VIDEO));
    }

    /**
     * 绑定轨道
     *
     * @param userCode     用户认证码
     * @param isShareTrack 是否是共享流
     */
    public boolean attachTrack(String userCode, boolean isShareTrack) {
        FileLogger.debug(TAG, "addSink code=" + userCode);
        // Null or empty code returns false with nothing changed.
        if (TextUtils.isEmpty(userCode)) {
            FileLogger.error(TAG, "addSink() code is null>error!");
            return false;
        }

        // 创建视频轨
        VideoTrack videoTrack = createTrack(userCode, isShareTrack);
        if (videoTrack == null) {
            return false;
        }

        // 自我视图自动做水平镜像显示
        if (AccountMemory.getInstance().isCurrentUser(userCode)) {
            // For the current user, mirroring follows ConferenceMemory.isAutoSubscribe(); other
            // users are never mirrored.
            setMirror(ConferenceMemory.getInstance().isAutoSubscribe());
        } else {
            setMirror(false);
        }

        // 支持复用视图
        VideoTrack attachedTrack = getSurfaceViewRendererTagVideoTrack();
        // Rebinding the same track returns false and leaves the tags and scaling unchanged,
        // although the mirroring above has already been reapplied.
        if (videoTrack != attachedTrack) {
            // 移除已绑定轨道
            if (attachedTrack != null) {
                // Detaching the previous track first keeps one view from receiving the frames of
                // two tracks.
                attachedTrack.removeSink(this);
            }

            videoTrack.addSink(this);

            setSurfaceViewRendererTagCode(userCode);
            setSurfaceViewRendererTagScreenShare(isShareTrack);
            setSurfaceViewRendererTagVideoTrack(videoTrack);

            adjustScalingType();
            return true;
        } else {
            return false;
        }
    }

    // 可为集合视频渲染类型自适应的变量
    private int rotatedWidth, rotatedHeight;

    /**
     * This wraps adjustScalingType in a value-returning form so it can be passed to
     * AsyncTask2.call as a method reference.
     */
    private Object refreshScalingType() {
        adjustScalingType();
        return null;
    }

    public void adjustScalingType() {
        // Does nothing unless enabled through setIfAdjustScalingType. Screen share always uses
        // FIT. In the ScreenUtils.isPortrait() branch a 1280x720 frame uses FIT and a 720x1280 frame uses
        // FILL; the other branch reverses this. A square frame uses FIT in both.
        if (adjustScalingType) {
            setScalingType(isScreenShare() || (ScreenUtils.isPortrait() ?
                    (rotatedWidth >= rotatedHeight) : (rotatedWidth <= rotatedHeight)) ?
                    RendererCommon.ScalingType.SCALE_ASPECT_FIT :
                    RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        }
    }

    /**
     * 清空用户标识和视频轨tag
     */
    public void clearTags() {
        // Only the code and track tags are cleared; the screen-share tag is left as it is, and no
        // sink is removed here.
        setSurfaceViewRendererTagCode(null);
        setSurfaceViewRendererTagVideoTrack(null);
    }

    public boolean isScreenShare() {
        Object tag = getTag(SurfaceViewTags.TAG_SCREEN_SHARE);
        // Returns false when the tag was never set.
        return tag instanceof Boolean ? (boolean) tag : false;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFramesRendered() {
        return framesRendered;
    }

    /**
     * 获取当前绑定轨道的用户标识
     *
     * @return 当前绑定轨道的用户标识
     */
    public String getSurfaceViewRendererTagCode() {
        Object tag = getTag(SurfaceViewTags.TAG_CODE);
        return tag instanceof String ? (String) tag : null;
    }

    /**
     * 获取当前绑定的轨
     *
     * @return 当前绑定的轨
     */
    public VideoTrack getSurfaceViewRendererTagVideoTrack() {
        FileLogger.debug(TAG, "getSurfaceViewRendererTagVideoTrack");
        Object tag = getTag(SurfaceViewTags.TAG_VIDEO_TRACK);
        return tag instanceof VideoTrack ? (VideoTrack) tag : null;
    }

    public void resetFramesRendered() {
        framesRendered = 0;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (needCheckBufferSize && !bufferSizeCheckPending) {
            // 暂不处理
        }

        // The frame goes to the base renderer first, and statistics are read from the same frame
        // afterwards.
        super.onFrame(frame);
        if (statisticFrames) {
            VideoFrame.Buffer buffer = frame.getBuffer();
            if (buffer != null) {
                frameWidth = buffer.getWidth();
                frameHeight = buffer.getHeight();
            }
            framesRendered++;
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        super.onFrameResolutionChanged(videoWidth, videoHeight, rotation);

        if (printResolution) {
            FileLogger.debug(TAG, "--> onFrameResolutionChanged() videoWidth=" + videoWidth + ",videoHeight=" + videoHeight + ",rotation=" + rotation);
        }

        // Swaps the sides for 90 and 270 degrees: a 1280x720 frame with rotation 90 gives 720 wide
        // by 1280 high.
        rotatedWidth = rotation == 0 || rotation == 180 ? videoWidth : videoHeight;
        rotatedHeight = rotation == 0 || rotation == 180 ? videoHeight : videoWidth;

        // The scaling change runs on the UI executor, not in this callback.
        AsyncTask2.call(this::refreshScalingType, AsyncTask2.UI_THREAD_EXECUTOR);

        if (needCheckBufferSize) {
            bufferSizeCheckPending = false;
        }
    }

    public void setIfAdjustScalingType(boolean adjustScalingType) {
        this.adjustScalingType = adjustScalingType;
    }

    public void setIfPrintResolution(boolean printResolution) {
        this.printResolution = printResolution;
    }

    public void setIfStatisticFrames(boolean statisticFrames, boolean resetWhenEnable) {
        this.statisticFrames = statisticFrames;
        // The counter is zeroed whenever resetWhenEnable is true, whatever statisticFrames is set
        // to.
        if (resetWhenEnable) {
            resetFramesRendered();
        }
    }

    public void setNeedCheckBufferSizeMatchSurfaceViewSize(boolean needCheckBufferSize) {
        this.needCheckBufferSize = needCheckBufferSize;
    }

    public void setSurfaceViewRendererTagCode(String code) {
        // Tags are keyed by SurfaceViewTags ids, so they are kept apart from the view's plain tag.
        setTag(SurfaceViewTags.TAG_CODE, code);
    }

    public void setSurfaceViewRendererTagScreenShare(boolean screenShare) {
        setTag(SurfaceViewTags.TAG_SCREEN_SHARE, screenShare);
    }

    public void setSurfaceViewRendererTagVideoTrack(VideoTrack videoTrack) {
        setTag(SurfaceViewTags.TAG_VIDEO_TRACK, videoTrack);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }
}
