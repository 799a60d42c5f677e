/*
 * Contract for an effect that connects using a signaling URL and an mjpeg URL and accepts frames
 * through offerFrame. It reports state changes, processed frames and errors to an EffectListener
 * and sends output bitmaps to a FrameCallback. PelriRiaData groups the per-effect state that
 * PelriRiaEffectBase keeps: current params, connection params, connect state, flags, timings and
 * the statistics holder. PelriRiaParams compares by value, so two instances with the same flag and
 * URI are equal.
 */
package com.telnevio.weldefen.main.data.preview.effect.pelriria.effect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.badge.BadgeFormatter;
import app.effect2.EffectProcessData;

import java.util.Objects;

public interface IPelriRiaEffect {

    /**
     * effect state monitor
     */
    interface EffectListener {
        /**
         * called when effect state changed
         */
        void onStateChanged(@NonNull PelriRiaConnectState connectState);

        void onFrame(@NonNull EffectProcessData frame, boolean isReceived);

        /**
         * called when error occurred
         */
        void onError(@NonNull PelriRiaError errorInfo);
    }

    class PelriRiaData {
        /**
         * Starts as not in a meeting with no conference URI rather than as null, so getParams
         * never needs a null check.
         */
        @NonNull
        private PelriRiaParams params = new PelriRiaParams(false, null); // current magic cam params
        /**
         * connection params
         */
        private ConnectParams connectParams;
        /**
         * Starts at IDLE, and the setter is annotated non-null, so the state is meant to stay one
         * of the four enum values.
         */
        @NonNull
        private PelriRiaConnectState connectState = PelriRiaConnectState.IDLE; // magic cam connect state

        /**
         * store some flags
         */
        @NonNull
        private final EffectFlags flags = new EffectFlags();

        /**
         * Final, so clearing goes through reset() on this same instance, and any reference already
         * handed out by getTimings stays current.
         */
        @NonNull
        private final FrameTimings timings = new FrameTimings(); // store frame times info
        @NonNull
        private final TokenHolder statistics = new TokenHolder();
        /**
         * Null until setTargetAction is first called. The setter is annotated non-null, so after
         * that it holds CONNECT or DISCONNECT.
         */
        private TargetAction targetAction; // connection target action
        /**
         * Evaluated once, when this PelriRiaData is built. Later changes to what BadgeFormatter
         * reports are not seen here.
         */
        private final boolean supported = BadgeFormatter.isPelriRiaSupported();

        @NonNull
        public PelriRiaConnectState getConnectState() {
            return connectState;
        }

        @NonNull
        public PelriRiaParams getParams() {
            return params;
        }

        public ConnectParams getConnectParams() {
            return connectParams;
        }

        public TargetAction getTargetAction() {
            return targetAction;
        }

        @NonNull
        public TokenHolder getStatistics() {
            return statistics;
        }

        @NonNull
        public FrameTimings getTimings() {
            return timings;
        }

        @NonNull
        public EffectFlags getFlags() {
            return flags;
        }

        public boolean isSupported() {
            return supported;
        }

        public void setConnectState(@NonNull PelriRiaConnectState connectState) {
            this.connectState = connectState;
        }

        public void setParams(@NonNull PelriRiaParams params) {
            this.params = params;
        }

        public void setTargetAction(@NonNull TargetAction targetAction) {
            this.targetAction = targetAction;
        }

        public void setConnectParams(ConnectParams connectParams) {
            this.connectParams = connectParams;
        }

        /**
         * Has package access, so only code in this package can name it, even though
         * setTargetAction and getTargetAction are public.
         */
        enum TargetAction {
            CONNECT, DISCONNECT;
        }

    }

    /**
     * Mutable holder of millisecond start, end and latency values plus an fps figure. No field is
     * derived from another here, so callers set each one themselves, and reset sets all four to
     * zero.
     */
    class FrameTimings {
        private long latencyMs;
        private long startTimeMs;
        private long endTimeMs;
        private float fps;

        public long getStartTimeMs() {
            return startTimeMs;
        }

        public long getLatencyMs() {
            return latencyMs;
        }

        public long getEndTimeMs() {
            return endTimeMs;
        }

        public float getFps() {
            return fps;
        }

        public void reset() {
            startTimeMs = 0;
            endTimeMs = 0;
            fps = 0;
            latencyMs = 0;
        }

        public void setStartTimeMs(long startTimeMs) {
            this.startTimeMs = startTimeMs;
        }

        public void setLatencyMs(long latencyMs) {
            this.latencyMs = latencyMs;
        }

        public void setEndTimeMs(long endTimeMs) {
            this.endTimeMs = endTimeMs;
        }

        public void setFps(float fps) {
            this.fps = fps;
        }
    }

    /**
     * Two flags stored under different accessor names: shouldResendFrame reads active, which
     * starts true, and hasOutputByPelriRia reads pending, which starts false. reset restores
     * exactly these constructor values.
     */
    class EffectFlags {
        private boolean active;
        private boolean pending;

        public EffectFlags() {
            active = true;
            pending = false;
        }

        public boolean shouldResendFrame() {
            return active;
        }

        public boolean hasOutputByPelriRia() {
            return pending;
        }

        public void reset() {
            active = true;
            pending = false;
        }

        public void setShouldResendFrame(boolean active) {
            this.active = active;
        }

        public void setHasOutputByPelriRia(boolean pending) {
            this.pending = pending;
        }
    }

    /**
     * Has no setters, so an instance cannot change after construction and its hash stays stable.
     * equals and hashCode use both fields, and Objects.equals treats two null URIs as equal, so
     * new PelriRiaParams(false, null) equals the default held by PelriRiaData.
     */
    class PelriRiaParams {
        private boolean usedInMeeting;
        @Nullable
        private String conferenceUri;

        public PelriRiaParams(boolean usedInMeeting, @Nullable String conferenceUri) {
            this.usedInMeeting = usedInMeeting;
            this.conferenceUri = conferenceUri;
        }

        @Nullable
        public String getConferenceUri() {
            return conferenceUri;
        }

        public boolean isUsedInMeeting() {
            return usedInMeeting;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares with getClass rather than instanceof, so an instance of a subclass never
            // equals a plain PelriRiaParams.
            if (o == null || getClass() != o.getClass()) return false;
            PelriRiaParams params = (PelriRiaParams) o;
            return usedInMeeting == params.usedInMeeting && Objects.equals(conferenceUri, params.conferenceUri);
        }

        @Override
        public int hashCode() {
            return Objects.hash(usedInMeeting, conferenceUri);
        }

        @Override
        public String toString() {
            return "PelriRiaParams{" +
                    "usedInMeeting=" + usedInMeeting +
                    ", conferenceUri='" + conferenceUri + "}";
        }
    }

    /**
     * context of magic cam connection
     */
    class ConnectParams {
        // signaling server url
        @NonNull
        private final String signalingServerUrl;
        // mjpeg server url
        @NonNull
        private final String mjpegServerUrl;

        public ConnectParams(@NonNull String signalingServerUrl, @NonNull String mjpegServerUrl) {
            this.signalingServerUrl = signalingServerUrl;
            this.mjpegServerUrl = mjpegServerUrl;
        }

        @NonNull
        public String getMjpegServerUrl() {
            return mjpegServerUrl;
        }

        @NonNull
        public String getSignalingServerUrl() {
            return signalingServerUrl;
        }

        @Override
        public String toString() {
            return "ConnectParams{" +
                    "signalingServerUrl='" + signalingServerUrl + '\'' +
                    ", mjpegServerUrl='" + mjpegServerUrl + '\'' +
                    '}';
        }
    }

    /**
     * enumerate the states of magic cam connection
     */
    enum PelriRiaConnectState {
        IDLE, CONNECTING, CONNECTED, DISCONNECT
    }

    /**
     * Takes a non-null URI, unlike PelriRiaParams, whose conferenceUri may be null.
     */
    void setConferenceUri(@NonNull String conferenceUri);

    void updateParams(@NonNull PelriRiaParams params);

    void setStateListener(@Nullable EffectListener listener);

    void setFrameCallback(@NonNull FrameCallback frameCallback);

    /**
     * params is nullable while connectParams is required. How a null params is handled is up to
     * the implementation.
     */
    void connect(@Nullable PelriRiaParams params, @NonNull ConnectParams connectParams);

    void disconnect();

    boolean offerFrame(@NonNull EffectProcessData frame);

    void release();
}
