/*
 * Pooled carrier for one frame: its bytes, size, WebRTC rotation, derived orientation, timestamp
 * and sent flag. Instances come from one shared static pool through obtain and go back through
 * recycle. copy fills a fresh pooled instance from another one. Setting the WebRTC rotation also
 * derives convertedOrientation from the preview shared data as it stands at that moment.
 */
package app.effect2;

import androidx.annotation.NonNull;

import app.effect.PreviewSharedDataProvider;
import app.obdefen.RotationMapper;

/**
 * 数据模型类
 */
public class EffectProcessData {
    private byte[] data;
    private int width;
    private int height;
    // 表示 webrtc 图像的角度
    private int webrtcRotation;
    // 根据 webrtc 图像的角度换算后得到的方向值
    private int convertedOrientation;

    private long timestampNs;

    private boolean hasSent;

    public static EffectProcessData copy(EffectProcessData src) {
        EffectProcessData res = obtain();

        // The byte array is assigned by reference, so both objects point at the same buffer.
        // hasSent is not copied.
        res.data = src.data;
        res.width = src.width;
        res.height = src.height;
        res.webrtcRotation = src.webrtcRotation;
        res.convertedOrientation = src.convertedOrientation;

        res.timestampNs = src.timestampNs;

        return res;
    }

    /**
     * A single pool is shared by every caller of obtain and recycle.
     */
    private static final EffectProcessDataPool pool = new EffectProcessDataPool();

    public static EffectProcessData obtain() {
        return pool.obtain(null);    // 从对象池获取
    }

    public static void recycle(@NonNull EffectProcessData bufferData) {
        pool.recycle(bufferData);   // 放回对象池，之后继续复用
    }

    /**
     * The pool calls this through resetInstance, so a reused instance carries nothing over from
     * its previous frame.
     */
    public void reset() {
        data = null;
        width = 0;
        height = 0;
        webrtcRotation = 0;
        convertedOrientation = 0;

        timestampNs = 0;

        hasSent = false;
    }

    public int getConvertedOrientation() {
        return convertedOrientation;
    }

    public int getHeight() {
        return height;
    }
    @NonNull
    public byte[] getData() {
        return data;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getWebrtcRotation() {
        return webrtcRotation;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSent() {
        return hasSent;
    }

    public void setHasSent(boolean hasSent) {
        this.hasSent = hasSent;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setData(@NonNull byte[] data) {
        this.data = data;
    }

    public void setTimestampNs(long timestampNs) {
        this.timestampNs = timestampNs;
    }

    public void setWebrtcRotation(int orientation) {
        this.webrtcRotation = orientation;
        // The orientation is computed once, here, from the current people count and video-enabled
        // values. Later changes to those values have no effect until the rotation is set again.
        final int quantityOfVisiblePeopleInCoreAreaValue = PreviewSharedDataProvider.getInstance().count.getValue();
        final boolean videoEnableValue = PreviewSharedDataProvider.getInstance().videoEnabled.getValue();
        this.convertedOrientation = RotationMapper.mapRotation(orientation, quantityOfVisiblePeopleInCoreAreaValue, videoEnableValue);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "EffectProcessData{" +
                "width=" + width +
                ", height=" + height +
                ", webrtcRotation=" + webrtcRotation +
                ", convertedOrientation=" + convertedOrientation +
                ", timestampNs=" + timestampNs +
                ", hasSent=" + hasSent +
                '}';
    }
}
