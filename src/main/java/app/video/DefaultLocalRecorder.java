/*
 * Records a WebRTC video track to an MP4 file by attaching a watermarking recorder sink to it.
 * startRecord needs a track to be set first and refuses to start while already recording.
 * stopRecord releases the sink and reports the file path through the callback once release
 * finishes. setVideoTrack moves an active sink onto the new track. Without a preset output path,
 * each recording goes to a fresh time-named file in a cache directory that is emptied first.
 * release stops recording and clears all state.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.ellevik.teameet.preview.R;
import com.telnevio.core.base.BaseApplication;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import org.zendanex.droid.lib.PeerConnectionUtils;
import org.webrtc.VideoTrack;

public class DefaultLocalRecorder implements LocalRecorder {
    /**
     * Cache subdirectory for generated recordings; its contents are deleted each time a new name
     * is generated.
     */
    private static final String magicDir = PathUtils.getInternalAppCachePath() + "/magic";

    private boolean recording = false;

    private Mp4RecorderSink recordSink;
    private VideoTrack videoTrack;
    private WatermarkFrameDrawer watermark;

    private String outputPath;
    // 存储录制的路径
    @Nullable
    private String lastFilePath;

    /**
     * The watermark is decoded on first use and then reused across recordings, so the mirror
     * setting carries over from one recording to the next.
     */
    private WatermarkFrameDrawer getWatermark() {
        if (watermark == null) {
            Bitmap watermarkImg = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.tmt_ic_magic_watermark);
            watermark = new WatermarkFrameDrawer(watermarkImg);
        }
        return watermark;
    }

    @Override
    public boolean startRecord() {
        if (recording) {
            FileLogger.warn("LocalRecorder", "startRecord : current is recording");
            return false;
        }

        if (videoTrack == null) {
            FileLogger.warn("LocalRecorder", "startRecord : localVideoTrack is null");
            return false;
        }

        try {
            // Any old file at the path is deleted before the sink opens it.
            lastFilePath = generateFilePath();
            FileUtils.createFileByDeleteOldFile(lastFilePath);
            recordSink = new Mp4RecorderSink(lastFilePath, PeerConnectionUtils.getEglContext(), false);
            recordSink.setFrameDrawer(getWatermark());
            videoTrack.addSink(recordSink);

            recording = true;
            FileLogger.debug("LocalRecorder", "startRecord : recording");
            return true;
        } catch (Exception exception) {
            FileLogger.error("LocalRecorder", ExceptionUtils.getStackTraceString(exception));
            recording = false;
            return false;
        }
    }

    @Override
    public void setWatermarkEnabled(boolean mirrorEnabled) {
        getWatermark().setMirrored(mirrorEnabled);
    }

    @Override
    public void setVideoTrack(@NonNull VideoTrack videoTrack) {
        // Setting the same track again does nothing. Otherwise the sink is detached from the old
        // track and attached to the new one, so a running recording continues across a track
        // switch.
        if (this.videoTrack != videoTrack) {
            FileLogger.debug("LocalRecorder", "updateLocalVideoTrack : videoTrack=" + videoTrack);

            if (this.videoTrack != null) {
                this.videoTrack.removeSink(recordSink);
            }

            this.videoTrack = videoTrack;
            if (recordSink != null) {
                videoTrack.addSink(recordSink);
            }
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean stopRecord(@Nullable RecordStopCallback callback) {
        // With no active sink nothing is released and the callback is never called; true is
        // returned in both cases.
        if (recordSink != null) {
            // The callback runs when the sink's release completes, which may be after stopRecord
            // returns. It reports the path that was current when stopRecord was called.
            final String stoppedFilePath = lastFilePath;
            recordSink.release(() -> notifyRecordStopped(callback, stoppedFilePath));

            videoTrack.removeSink(recordSink);

            // Clearing the sink lets a later startRecord create a new one and makes a repeated
            // stopRecord a no-op.
            recordSink = null;
            recording = false;
        }
        FileLogger.debug("LocalRecorder", "stopRecord : record stopped time=" + System.currentTimeMillis());
        return true;
    }

    private void notifyRecordStopped(RecordStopCallback callback, @Nullable String filePath) {
        FileLogger.debug("LocalRecorder", "stopRecord : record released time=" + System.currentTimeMillis());

        if (callback != null) {
            callback.onRecordFinished(filePath);
        }
    }

    /**
     * A non-empty outputPath is used as is. Otherwise the name is built from the current time string with spaces
     * and colons replaced by hyphens.
     */
    public String generateFilePath() {
        // Because the directory is emptied here, only the newest generated recording is kept
        // there.
        if (TextUtils.isEmpty(outputPath)) {
            String dir = magicDir;
            FileUtils.createOrExistsDir(dir);
            FileUtils.deleteAllInDir(dir);
            return dir + "/Magic-" + TimeUtils.getNowString().replace(" ", "-").replace(":", "-") + ".mp4";
        } else {
            return outputPath;
        }
    }

    @Override
    public void release() {
        FileLogger.debug("LocalRecorder", "release");
        // Passing null means no one is told when the file is finalized.
        stopRecord(null);

        videoTrack = null;
        outputPath = null;
        lastFilePath = null;
    }
}
