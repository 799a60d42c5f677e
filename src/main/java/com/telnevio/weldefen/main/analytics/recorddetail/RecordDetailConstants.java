/*
 * Defines the string and integer values the recording-detail tracker logs, and converts a
 * RecordDetailState into one status string. The conversion first checks the unknown, composite and
 * deleted primary states. When state.isSelfRecordFileEditor() is false it then checks the
 * view-permission state, and only when viewing is allowed does it report processing progress from
 * the primary state.
 */
package com.telnevio.weldefen.main.analytics.recorddetail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.recordinfo.RecordDetailState;

import com.telnevio.weldefen.main.vp.record.state.RecordDetailPrimaryState;
import com.telnevio.weldefen.main.vp.record.state.ViewPermissionState;

public class RecordDetailConstants {
    public enum ShowTranscriptChannel {
        AUTO("auto"),
        CLICK("click"),
        EDIT_SPEAKER("editspeaker");

        private String value;

        ShowTranscriptChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum MediaType {
        AUDIO("Audio"),
        VIDEO("Video");

        private String value;

        MediaType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ResultGenMinutesChannel {
        MINUTES("minutes"),
        CHAPTERS("chapters");

        private final String value;

        ResultGenMinutesChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Logged as the integers 0 to 2 in the "value" of the minutes-result event.
     */
    public enum ClickGenMinutesResultValue {
        NOT_ENOUGH_TIMES_AVAILABLE(0),
        SUCCESS(1),
        OTHERS(2);

        private final int value;

        ClickGenMinutesResultValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ChapterPanelType {
        AUDIO("Audio"),
        VIDEO("Video"),
        FULLSCREEN("fullscreen");

        private final String value;

        ChapterPanelType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    @Nullable
    public static String getRecordingStatus(@NonNull RecordDetailState state) {
        RecordDetailPrimaryState primaryState = state.getPrimaryState();
        // UNKNOWN yields null at once, before any permission check.
        if (primaryState == RecordDetailPrimaryState.UNKNOWN) return null;

        // These three states are reported whatever the viewer's permission, so a deleted recording
        // logs "Deleted" even for a viewer with no access.
        if (primaryState == RecordDetailPrimaryState.LEGACY_COMPOSITE_SUCCESS) {
            return "Gen";
        }
        if (primaryState == RecordDetailPrimaryState.COMPOSITE_FAILED) {
            return "Failed";
        }
        if (primaryState == RecordDetailPrimaryState.DELETED) {
            return "Deleted";
        }

        // For a non-editor, permission decides first. Unknown or no permission logs
        // "NoPermission", and the three apply states log "Apply", "ApplySent" or "Denied". Only
        // HAS_VIEW_PERMISSION reaches the processing status, and any other permission value
        // returns null.
        if (!state.isSelfRecordFileEditor()) {
            ViewPermissionState viewPermissionState = state.getViewPermissionState();
            if (viewPermissionState == ViewPermissionState.UNKNOWN_PERMISSION
                    || viewPermissionState == ViewPermissionState.NO_VIEW_PERMISSION) {
                return "NoPermission";
            }

            if (viewPermissionState == ViewPermissionState.NEED_APPLY_NOT_APPLY) {
                return "Apply";
            }
            if (viewPermissionState == ViewPermissionState.NEED_APPLY_APPLYING) {
                return "ApplySent";
            }
            if (viewPermissionState == ViewPermissionState.NEED_APPLY_APPLY_REJECT) {
                return "Denied";
            }

            if (viewPermissionState == ViewPermissionState.HAS_VIEW_PERMISSION) {
                return getPrimaryStatus(primaryState);
            }
        } else {
            // The editor skips the permission checks entirely.
            return getPrimaryStatus(primaryState);
        }

        return null;
    }

    /**
     * Maps the four ASR and summary states to "InAsr", "Asr", "InMinutes" and "Minutes". Any other
     * primary state gives null, so an editor whose recording is in a state outside these four logs
     * a null status.
     */
    private static String getPrimaryStatus(RecordDetailPrimaryState primaryState) {
        if (primaryState == RecordDetailPrimaryState.ASR_IN_PROGRESS) {
            return "InAsr";
        } else if (primaryState == RecordDetailPrimaryState.ASR_SUCCESS) {
            return "Asr";
        } else if (primaryState == RecordDetailPrimaryState.SUMMARY_GENERATING) {
            return "InMinutes";
        } else if (primaryState == RecordDetailPrimaryState.SUMMARY_GENERATE_SUCCESS) {
            return "Minutes";
        }
        return null;
    }
}
