/*
 * Wraps a core player in a state machine: calls such as start, pause, seekTo and prepareAsync run
 * on the core only when the current state is in their allowed array, and start, pause and seekTo
 * called early are stored in TargetState instead. Core callbacks drive the current state kept in
 * PlayerData, and setCurrentStateAndError is the only caller of onStateChanged; it also clears a
 * reached target, toggles progress ticks and runs the prepared and completion handlers. Errors
 * may, under a RetryPolicy, schedule a delayed re-prepare on a main-looper Handler, after which
 * handlePrepared reapplies the saved position, speed and state.
 */
package player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.player.PlayerState;

import java.util.Arrays;
import java.util.Objects;

import app.util2.FileLogger;
import player2.BasePlayer;

public class TmtPlayer implements Player {

    /**
     * setMediaInfo is accepted only in IDLE, which is why playMediaInfo resets the player first
     * when it is in any other state.
     */
    protected static final PlayerState[] setMediaInfoStates = new PlayerState[]{
            PlayerState.IDLE
    };

    protected static final PlayerState[] initializedStates = new PlayerState[]{
            PlayerState.INITIALIZED, PlayerState.STOPPED
    };

    /**
     * prepareAsync is allowed after setMediaInfo (INITIALIZED) or after a stop; from PREPARING,
     * RETRYING or ERROR the call just returns.
     */
    protected static final PlayerState[] prepareAsyncStates = new PlayerState[]{
            PlayerState.INITIALIZED, PlayerState.STOPPED
    };

    /**
     * PREPARING is included, so start during preparation calls the core directly and enters
     * STARTED instead of only storing a STARTED target.
     */
    protected static final PlayerState[] startStates = new PlayerState[]{
            PlayerState.PREPARING,
            PlayerState.PREPARED,
            PlayerState.STARTED,
            PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED
    };

    /**
     * Holds every enum value, so the release state check passes whatever the current state is.
     */
    protected static final PlayerState[] releaseStates = PlayerState.values();

    /**
     * Outside these states pause stores PAUSED as the target, which handlePrepared later applies
     * by entering PAUSED.
     */
    protected static final PlayerState[] pauseStates = new PlayerState[]{
            PlayerState.STARTED,
            PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED
    };

    /**
     * Outside these states seekTo only stores the target position; for example a seek to 5000
     * while PREPARING becomes the position sought in handlePrepared.
     */
    protected static final PlayerState[] seekStates = new PlayerState[]{
            PlayerState.PREPARED,
            PlayerState.STARTED,
            PlayerState.PAUSED,
            PlayerState.PLAYBACK_COMPLETED
    };

    protected static final PlayerState[] queryStates = new PlayerState[]{
            PlayerState.IDLE,
            PlayerState.INITIALIZED,
            PlayerState.PREPARING,
            PlayerState.PREPARED,
            PlayerState.STARTED,
            PlayerState.PAUSED,
            PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED
    };

    /**
     * RETRYING, ERROR and END are absent, so getCurrentPosition returns 0 in those states.
     */
    protected static final PlayerState[] positionStates = new PlayerState[]{
            PlayerState.IDLE,
            PlayerState.INITIALIZED,
            PlayerState.PREPARING,
            PlayerState.PREPARED,
            PlayerState.STARTED,
            PlayerState.PAUSED,
            PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED
    };

    /**
     * The core is asked for the duration only once prepared; in IDLE, INITIALIZED, PREPARING,
     * RETRYING, ERROR or END the result is 0.
     */
    protected static final PlayerState[] durationStates = new PlayerState[]{
            PlayerState.PREPARED,
            PlayerState.STARTED,
            PlayerState.PAUSED,
            PlayerState.STOPPED,
            PlayerState.PLAYBACK_COMPLETED
    };

    /**
     * Log tag suffixed with the core's simple class name.
     */
    private String tag;

    private PlayerListener listener;

    /**
     * Desired state, position and speed to apply once the core is prepared; a null state means
     * nothing is pending.
     */
    @NonNull
    protected TargetState targetState = new TargetState();

    /**
     * Holds the current state that every state check reads, plus the media info, retry count and
     * last progress snapshot.
     */
    @NonNull
    protected PlayerData playerData = new PlayerData();

    @NonNull
    private BasePlayer playerCore;

    /**
     * May be null, in which case shouldRetry returns false and every core error becomes ERROR.
     */
    private RetryPolicy retryPolicy;

    private View renderView;

    private static final int MSG_REPORT_PROGRESS = 1;
    private static final int MSG_RETRY = 2;

    /**
     * Ticks are 300 ms apart, so onProgress fires about three times a second while STARTED.
     */
    private static final long REPORT_PROGRESS_INTERVAL = 300;

    /**
     * Guards rescheduling, so a tick already being handled when stopProgressCallback runs does not
     * post another.
     */
    private boolean progressCallbackEnabled;

    /**
     * Bound to the main looper, so progress ticks and retries are handled on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_REPORT_PROGRESS) {
                reportProgress();
                // Rescheduling only while enabled keeps the tick chain alive until
                // stopProgressCallback clears the flag and removes the pending message.
                if (progressCallbackEnabled && handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_REPORT_PROGRESS, REPORT_PROGRESS_INTERVAL);
                }
            } else if (msg.what == MSG_RETRY) {
                final PlayerState state = getPlayerState();
                // If a reset, release or new media moved the state off RETRYING meanwhile, a
                // leftover retry message does nothing.
                if (state == PlayerState.RETRYING) {
                    FileLogger.debug(tag, "handleMessage() | retry");
                    // The core is driven directly because the wrapper's setMediaInfo and
                    // prepareAsync would reject RETRYING; the wrapper stays RETRYING until the
                    // core reports prepared, when handlePrepared clears the retry count.
                    playerCore.reset();
                    playerCore.setMediaInfo(playerData.getMediaInfo());
                    playerCore.prepareAsync();
                    // Rebinds the last view given to bindRenderView, possibly null, after the core
                    // reset.
                    bindRenderView(renderView);
                }
            }
        }
    };

    /**
     * Throws NullPointerException for a null core before any field is set, then installs an
     * adapter that turns core callbacks into wrapper state changes or plain listener forwards.
     */
    public TmtPlayer(@NonNull BasePlayer playerCore) {
        Objects.requireNonNull(playerCore);
        tag = "TMTPlayer-" + playerCore.getClass().getSimpleName();
        this.playerCore = playerCore;
        this.playerCore.setListener(new player2.PlayerListener() {
            @Override
            public void onPrepared() {
                // Entering PREPARED runs handlePrepared through setCurrentStateAndError.
                setCurrentState(PlayerState.PREPARED);
            }

            @Override
            public void onBufferingUpdate(int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(percent);
                }
            }

            @Override
            public boolean onError(@NonNull PlayerError playerError) {
                // shouldRetry checks the attempt about to be made against the policy maximum.
                if (shouldRetry()) {
                    PlayerState currentPlayerState = TmtPlayer.this.getPlayerState();
                    int currentPosition = TmtPlayer.this.getCurrentPosition();
                    FileLogger.debug(tag, "onError retry playerError=" + playerError
                            + ",currentPlayerState=" + currentPlayerState
                            + ",currentPosition=" + currentPosition);
                    // Target state and position are captured only on the first failure of a
                    // series. While RETRYING, getCurrentPosition returns 0 because RETRYING is not
                    // in positionStates, so a later failure would overwrite the saved position.
                    // For example, a failure at 42000 ms while STARTED saves STARTED and 42000,
                    // and a second failure during the retry keeps them.
                    // While PREPARING the pending target and position from the caller are kept.
                    if (currentPlayerState != PlayerState.RETRYING
                            && currentPlayerState != PlayerState.PREPARING) {
                        FileLogger.debug(tag, "onError retry updateTargetPlayerState=" + currentPlayerState);
                        TmtPlayer.this.setTargetState(currentPlayerState);
                        TmtPlayer.this.setTargetPosition(currentPosition);
                    }
                    TmtPlayer.this.setCurrentState(PlayerState.RETRYING);
                    // Counts are 1-based for the policy: the first retry asks getRetryDelay(1).
                    int retryCount = playerData.getRetryCount() + 1;
                    playerData.setRetryCount(retryCount);
                    long retryDelay = retryPolicy.getRetryDelay(retryCount);
                    // Cancelling first keeps at most one retry pending, so a failure while a retry
                    // is scheduled replaces it rather than adding another.
                    cancelRetryMessage();
                    sendRetryMessage(retryDelay);
                } else {
                    // With retries exhausted or no policy, entering ERROR is what forwards the
                    // error to listener.onError.
                    setCurrentStateAndError(PlayerState.ERROR, playerError);
                }
                return true;
            }

            @Override
            public void onSeekComplete() {
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }

            @Override
            public void onCompletion() {
                // Completion drops any pending target and notifies onCompletion via
                // handlePlaybackComplete.
                setCurrentState(PlayerState.PLAYBACK_COMPLETED);
            }

            @Override
            public boolean onInfo(@NonNull PlayerInfo playerInfo) {
                if (listener != null) {
                    listener.onInfo(playerInfo);
                }
                return true;
            }
        });
    }

    /**
     * Plain holder whose setters send no callbacks, so state changes meant for the listener must
     * go through setCurrentStateAndError.
     */
    private static class PlayerData {

        @NonNull
        private PlayerState currentState = PlayerState.IDLE;

        private MediaInfo mediaInfo;

        private int retryCount;

        private long currentPosition;

        private long duration;

        private float progress;


        /**
         * Sets IDLE silently; clearPlayerData calls setCurrentState(IDLE) first so the listener
         * still hears the change.
         */
        public void clear() {
            this.currentState = PlayerState.IDLE;
            this.mediaInfo = null;
            this.currentPosition = 0;
            this.duration = 0;
            this.progress = 0;
            this.retryCount = 0;
        }

        @NonNull
        public PlayerState getCurrentState() {
            return currentState;
        }

        public MediaInfo getMediaInfo() {
            return mediaInfo;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setCurrentState(@NonNull PlayerState currentState) {
            this.currentState = currentState;
        }

        public void setCurrentPosition(long currentPosition) {
            this.currentPosition = currentPosition;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }
    }

    private static class TargetState {

        private PlayerState state;

        private int position;

        private float speed;

        /**
         * Defaults of no target state, position -1 and speed 1.0, restored by clear.
         */
        public TargetState() {
            this.state = null;
            this.position = -1;
            this.speed = 1.0f;
        }

        public void clear() {
            this.state = null;
            this.position = -1;
            this.speed = 1.0f;
        }

        public float getSpeed() {
            return speed;
        }

        public PlayerState getState() {
            return state;
        }

        public int getPosition() {
            return position;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public void setState(PlayerState state) {
            this.state = state;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    private void handlePlaybackComplete() {
        FileLogger.debug(tag, "dealPlaybackCompletePlayerState()");
        setTargetState(null);
        if (listener != null) {
            listener.onCompletion();
        }
    }

    /**
     * Runs on entering PREPARED, after listener.onStateChanged(PREPARED); with a STARTED target
     * the listener sees STARTED from start() before onPrepared.
     */
    private void handlePrepared() {
        FileLogger.debug(tag, "dealPreparedPlayerState()");
        // Reaching PREPARED ends a failure series, so the next error counts retries from zero
        // again.
        resetRetry();
        final int targetPlayerPosition = getTargetPosition();
        // The state is PREPARED here, which is in seekStates, so seekTo reaches the core; zeroing
        // the target keeps a later prepare from seeking again.
        if (targetPlayerPosition != 0) {
            seekTo(targetPlayerPosition);
            setTargetPosition(0);
        }

        final float targetPlaybackSpeed = getTargetSpeed();
        // Applies the stored speed, 1.0 unless set; updateTargetSpeed then sees the same value and
        // keeps it.
        setPlaybackSpeed(targetPlaybackSpeed);

        final PlayerState targetPlayerState = getTargetState();

        if (targetPlayerState == PlayerState.STARTED) {
            FileLogger.debug(tag, "dealPreparedPlayerState() | playerState is prepared and target " +
                    "player state is started, need to invoke start()");
            start();
        } else if (targetPlayerState == PlayerState.PAUSED) {
            // With a PAUSED target the wrapper just enters PAUSED; the core is not told to pause
            // here.
            setCurrentState(PlayerState.PAUSED);
            setTargetState(null);
        }

        // onPrepared comes last, after any seek, speed, start or pause applied above.
        if (listener != null) {
            listener.onPrepared();
        }
    }

    private float getTargetSpeed() {
        return targetState.getSpeed();
    }

    private void resetRetry() {
        FileLogger.debug(tag, "resetRetry()");
        cancelRetryMessage();
        playerData.setRetryCount(0);
    }

    private void sendRetryMessage(long retryDelay) {
        FileLogger.debug(tag, "sendRetryMessage() | retryDelay=" + retryDelay);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_RETRY, retryDelay);
        }
    }

    private void enableProgressCallback() {
        FileLogger.debug(tag, "enableCallbackPlayProgress()");
        // Removing the pending tick first prevents two tick chains when STARTED is entered again.
        stopProgressCallback();
        progressCallbackEnabled = true;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_REPORT_PROGRESS, REPORT_PROGRESS_INTERVAL);
        }
    }

    private void stopProgressCallback() {
        FileLogger.debug(tag, "stopCallbackPlayProgress()");
        progressCallbackEnabled = false;
        if (handler != null) {
            handler.removeMessages(MSG_REPORT_PROGRESS);
        }
    }

    /**
     * Only records the speed for the next prepare; the core's speed is not changed here.
     */
    private void updateTargetSpeed(float targetPlaybackSpeed) {
        FileLogger.debug(tag, "updateTargetPlaybackSpeed() | targetPlaybackSpeed="
                + targetPlaybackSpeed);
        float oldTargetPlaybackSpeed = targetState.getSpeed();
        if (oldTargetPlaybackSpeed == targetPlaybackSpeed) {
            FileLogger.warn(tag, "updateTargetPlaybackSpeed() | oldTargetPlaybackSpeed is equals " +
                    "to targetPlaybackSpeed=" + targetPlaybackSpeed);
            return;
        }

        targetState.setSpeed(targetPlaybackSpeed);

    }

    private void cancelRetryMessage() {
        FileLogger.debug(tag, "cancelRetryMessage()");
        if (handler != null) {
            handler.removeMessages(MSG_RETRY);
        }
    }

    /**
     * Example: position 30000 of 120000 gives percent 0.25; a position past the end is clamped, so
     * 125000 of 120000 reports 120000 and 1.0.
     */
    private void reportProgress() {
        if (getPlayerState() == PlayerState.STARTED) {
            int currentPlayerPosition = getCurrentPosition();
            int totalPlayerPosition = getDuration();
            if (currentPlayerPosition > totalPlayerPosition) {
                currentPlayerPosition = totalPlayerPosition;
            }

            // A zero duration uses 1 as divisor; a positive position was already clamped to 0
            // above, so percent is 0.
            final int denominator = totalPlayerPosition != 0 ? totalPlayerPosition : 1;
            float percent = currentPlayerPosition * 1.0f / denominator;

            playerData.setCurrentPosition(currentPlayerPosition);
            playerData.setDuration(totalPlayerPosition);
            playerData.setProgress(percent);

            if (listener != null) {
                listener.onProgress(currentPlayerPosition, totalPlayerPosition, percent);
            }
        }
    }

    private boolean shouldRetry() {
        boolean shouldRetry = false;
        if (this.retryPolicy != null) {
            final int maxRetryCount = this.retryPolicy.getMaxRetryCount();
            // Example with a maximum of 3: counts 0, 1 and 2 allow retries 1 to 3, and at count 3
            // the check 4 > 3 stops retrying.
            if (playerData.getRetryCount() + 1 > maxRetryCount) {
                shouldRetry = false;
            } else {
                shouldRetry = true;
            }
        } else {
            shouldRetry = false;
        }
        FileLogger.debug(tag, "checkWhetherToRetry() | retry=" + shouldRetry);
        return shouldRetry;
    }

    /**
     * Order matters: resetRetry cancels a pending retry, setCurrentState(IDLE) notifies the
     * listener and stops progress ticks, and only then are the raw fields wiped.
     */
    protected void clearPlayerData() {
        FileLogger.debug(tag, "clearPlayerData()");
        resetRetry();
        setCurrentState(PlayerState.IDLE);
        playerData.clear();
        targetState.clear();
        setTargetState(null);
    }

    protected PlayerState getTargetState() {
        return targetState.getState();
    }

    protected int getTargetPosition() {
        return targetState.getPosition();
    }

    protected void setCurrentState(@NonNull PlayerState state) {
        setCurrentStateAndError(state, null);
    }

    /**
     * Repeating the current state is a no-op with no callbacks, which keeps handlePrepared and the
     * tick chain from running twice.
     */
    protected void setCurrentStateAndError(@NonNull PlayerState state, @NonNull PlayerError playerError) {
        FileLogger.debug(tag, "updateCurrentPlayerState() | playerState=" + state);
        if (state == null) {
            FileLogger.error(tag, "updateCurrentPlayerState() | playerState is null");
            return;
        }

        PlayerState oldCurrentPlayerState = playerData.getCurrentState();
        if (oldCurrentPlayerState == state) {
            FileLogger.warn(tag, "updateCurrentPlayerState() | oldCurrentPlayerState is equals " +
                    "to playerState=" + state);
            return;
        }

        playerData.setCurrentState(state);

        if (listener != null) {
            listener.onStateChanged(state);
        }

        // A state matching the pending target fulfils it; for example start() entering STARTED
        // clears the STARTED target set by playMediaInfo.
        if (state == getTargetState()) {
            setTargetState(null);
        }

        // Every accepted transition starts or stops ticks, so progress is reported only while
        // STARTED.
        if (state == PlayerState.STARTED) {
            enableProgressCallback();
        } else {
            stopProgressCallback();
        }

        // These handlers run after onStateChanged, so transitions they cause, such as STARTED from
        // handlePrepared, reach the listener after PREPARED.
        if (state == PlayerState.PREPARED) {
            handlePrepared();
        } else if (state == PlayerState.PLAYBACK_COMPLETED) {
            handlePlaybackComplete();
        } else if (state == PlayerState.ERROR) {
            if (listener != null) {
                listener.onError(playerError);
            }
        }
    }

    /**
     * Only a real change notifies onTargetStateChanged; null means no pending target.
     */
    protected void setTargetState(PlayerState state) {
        FileLogger.debug(tag, "updateTargetPlayerState() | playerState=" + state);
        PlayerState oldTargetPlayerState = targetState.getState();
        if (oldTargetPlayerState == state) {
            FileLogger.warn(tag, "updateTargetPlayerState() | oldTargetPlayerState is equals " +
                    "to playerState=" + state);
            return;
        }

        targetState.setState(state);

        if (listener != null) {
            listener.onTargetStateChanged(state);
        }
    }

    /**
     * An equal value is kept without change; there is no listener callback for target position.
     */
    protected void setTargetPosition(int position) {
        FileLogger.debug(tag, "updateTargetPosition() | targetPosition=" + position);
        int oldTargetPosition = targetState.getPosition();
        if (oldTargetPosition == position) {
            FileLogger.warn(tag, "updateTargetPosition() | oldTargetPosition is equals " +
                    "to targetPosition=" + position);
            return;
        }

        targetState.setPosition(position);
    }

    @Override
    public void setScalingMode(int mode) {
        FileLogger.debug(tag, "setScalingMode() | mode=" + mode);
        playerCore.setScalingMode(mode);
    }

    @Override
    public void setMediaInfo(@NonNull MediaInfo mediaInfo) {
        FileLogger.debug(tag, "setMediaInfo() | mediaInfo=" + mediaInfo);
        if (!this.checkMediaInfoValid(mediaInfo)) {
            FileLogger.error(tag, "setMediaInfo() | mediaInfo invalid");
            return;
        }

        // In IDLE only; a MediaInfo not equal to the stored one clears the retry count and targets
        // before the new ones are taken from it.
        if (!checkCurrentStateValid("setMediaInfo", setMediaInfoStates)) return;

        checkAndUpdateMediaInfo(mediaInfo);
        playerCore.setMediaInfo(mediaInfo);
        // Position and speed from the media become targets, applied in handlePrepared once the
        // core is prepared.
        setTargetPosition((int) mediaInfo.getPosition());
        updateTargetSpeed(mediaInfo.getPlaybackSpeed());
        setCurrentState(PlayerState.INITIALIZED);
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void seekTo(int msec) {
        FileLogger.debug(tag, "seekTo() | msec=" + msec);
        if (!checkCurrentStateValid("seekTo", seekStates)) {
            PlayerState currentPlayerState = getPlayerState();
            FileLogger.debug(tag, "seekTo() | invoke seekTo function in " + currentPlayerState +
                    " state, only update target position=" + msec);
            setTargetPosition(msec);
            return;
        }
        playerCore.seekTo(msec);
        // onSeekTo fires when the seek is issued; the core's onSeekComplete is forwarded
        // separately.
        if (listener != null) {
            listener.onSeekTo();
        }
    }

    @Override
    @NonNull
    public PlayerState getPlayerState() {
        return playerData.getCurrentState();
    }

    @Override
    public boolean setPlaybackSpeed(float speed) {
        final boolean result = playerCore.setPlaybackSpeed(speed);
        // Storing the speed as the target lets a retry's re-prepare restore it in handlePrepared.
        updateTargetSpeed(speed);
        FileLogger.debug(tag, "setPlaybackSpeed() | speed=" + speed + ", result=" + result);
        return true;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    @Override
    public int getCurrentPosition() {
        if (!checkCurrentStateValid("getCurrentPosition", positionStates)) {
            return 0;
        }
        return playerCore.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (!checkCurrentStateValid("getDuration", durationStates)) {
            return 0;
        }
        return playerCore.getDuration();
    }

    /**
     * Any non-IDLE player is reset, then media is set and prepared, and STARTED is stored as the
     * target so handlePrepared calls start() once the core reports prepared.
     */
    @Override
    public void playMediaInfo(@NonNull MediaInfo mediaInfo) {
        FileLogger.debug(tag, "playMediaInfo()");
        if (!this.checkMediaInfoValid(mediaInfo)) {
            FileLogger.error(tag, "playMediaInfo() | mediaInfo invalid");
            return;
        }
        final PlayerState playerState = getPlayerState();
        if (playerState != PlayerState.IDLE) {
            reset();
        }
        setMediaInfo(mediaInfo);
        prepareAsync();
        setTargetState(PlayerState.STARTED);
    }

    @Override
    public void bindRenderView(@Nullable View view) {
        FileLogger.debug(tag, "bindRenderView() | renderView=" + view);
        // Kept so the retry handler can rebind the view after resetting the core.
        this.renderView = view;
        playerCore.bindRenderView(view);
    }

    @Override
    public void pause() {
        FileLogger.debug(tag, "pause()");
        if (!checkCurrentStateValid("pause", pauseStates)) {
            PlayerState currentPlayerState = getPlayerState();
            FileLogger.debug(tag, "pause() | invoke pause function in " + currentPlayerState +
                    " state, only update target player state");
            setTargetState(PlayerState.PAUSED);
            return;
        }
        playerCore.pause();
        setCurrentState(PlayerState.PAUSED);
    }

    @Override
    public void prepareAsync() {
        FileLogger.debug(tag, "prepareAsync()");
        if (!checkCurrentStateValid("prepareAsync", prepareAsyncStates)) return;
        playerCore.prepareAsync();
        // The core's onPrepared callback then moves the state from PREPARING to PREPARED.
        setCurrentState(PlayerState.PREPARING);
    }

    @Override
    public void release() {
        FileLogger.debug(tag, "release()");
        if (!checkCurrentStateValid("release", releaseStates)) return;
        // clearPlayerData leaves the state IDLE with the listener notified, and END follows the
        // core release, so the listener sees IDLE then END.
        clearPlayerData();
        playerCore.release();
        setCurrentState(PlayerState.END);
    }

    @Override
    public void reset() {
        FileLogger.debug(tag, "reset()");
        // clearPlayerData already sets IDLE, so the closing setCurrentState(IDLE) normally sends
        // no second callback.
        clearPlayerData();
        playerCore.reset();
        setCurrentState(PlayerState.IDLE);
    }

    @Override
    public void start() {
        FileLogger.debug(tag, "start()");
        if (!checkCurrentStateValid("start", startStates)) {
            PlayerState currentPlayerState = getPlayerState();
            FileLogger.debug(tag, "start() | current player state is " + currentPlayerState + ", invoke start after callback onPrepared");
            setTargetState(PlayerState.STARTED);
            return;
        }
        playerCore.start();
        setCurrentState(PlayerState.STARTED);
    }

    protected void checkAndUpdateMediaInfo(@NonNull MediaInfo nowMediaInfo) {
        MediaInfo oldMediaInfo = playerData.getMediaInfo();
        FileLogger.debug(tag, "checkAndUpdateMediaInfo() | oldMediaInfo=" + oldMediaInfo +
                "\n,newMediaInfo=" + nowMediaInfo);
        // By the equals contract a null old value is never equal, so the first media always counts
        // as changed and clears the data.
        final boolean isMediaInfoChanged = !nowMediaInfo.equals(oldMediaInfo);
        if (isMediaInfoChanged) {
            FileLogger.debug(tag, "checkAndUpdateMediaInfo() | MediaInfo changed, clear player data");
            this.clearPlayerData();
        }
        playerData.setMediaInfo(nowMediaInfo);
    }

    /**
     * Matches by identity against enum constants; a null array or a miss returns false and logs an
     * error, including expected early calls such as seekTo before prepare.
     */
    protected boolean checkCurrentStateValid(String invokedMethod, @NonNull PlayerState[] validPlayerStates) {
        boolean contains = false;
        if (validPlayerStates == null) {
            FileLogger.error(tag, "checkCurrentPlayerStateInValidStates() | validPlayerStates is null");
            return contains;
        }
        for (PlayerState validPlayerState : validPlayerStates) {
            if (playerData.currentState == validPlayerState) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            FileLogger.error(tag, invokedMethod + "() | currentPlayerState =" + getPlayerState()
                    + " not contained in valid states =" + Arrays.toString(validPlayerStates));
        }

        return contains;
    }

    /**
     * Rejects a null MediaInfo and a null or empty path, which TextUtils.isEmpty treats alike.
     */
    protected boolean checkMediaInfoValid(@NonNull MediaInfo mediaInfo) {
        boolean valid = true;
        if (mediaInfo == null) {
            FileLogger.error(tag, "checkMediaInfoValid() | mediaInfo is null");
            valid = false;
        } else if (TextUtils.isEmpty(mediaInfo.getPath())) {
            FileLogger.error(tag, "checkMediaInfoValid() | path is null");
            valid = false;
        }

        return valid;
    }
}
