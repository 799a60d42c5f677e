/*
 * Contract for recording a local video track: set the track, start, stop with an optional callback
 * that receives the finished file path, and release.
 */
package app.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.webrtc.VideoTrack;

public interface LocalRecorder {
    interface RecordStopCallback {
        void onRecordFinished(@Nullable String recordFilePath);
    }

    boolean startRecord();

    void setWatermarkEnabled(boolean mirrorEnabled);

    void setVideoTrack(@NonNull VideoTrack videoTrack);

    boolean isRecording();

    boolean stopRecord(@Nullable RecordStopCallback callback);

    void release();
}
