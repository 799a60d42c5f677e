/*
 * Drives a server-backed preview effect through three stages held in LiveData: a pending model the
 * user has picked, an effecting model while the connection is being set up, and an effected model
 * once connected. addCallback moves the pending model forward and connects. Connection-state
 * callbacks from the effect are posted to the main thread, where they either promote effecting
 * into effected or roll everything back into pending. Every change to these models recomputes the
 * start and stop button states. A debounced camera-state observer disconnects when the camera goes
 * off and reconnects once it returns. Credit info from CreditProvider both gates the start button
 * and is polled only while an effect is active.
 */
package app.pelriria;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.effects.BaseLanteMexAS;
import com.telnevio.weldefen.main.component.pelriria.model.PelriRiaType;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.controller.uistate.StartGenerateUIState;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.FrameCallback;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.IPelriRiaEffect;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.PelriRiaEffectImpl;
import com.telnevio.weldefen.main.data.preview.effect.pelriria.effect.PelriRiaError;

import java.util.Objects;

import app.effect.PreviewSharedDataProvider;
import app.effect2.EffectProcessData;
import app.belvavan.PelriRiaChecks;
import app.belvavan.PelriRiaModel;
import app.belvavan.NoneEffectData;
import app.serverinfo.ServerInfoMemory;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;
import conference.credit.CreditProvider;
import effect.relation.EffectsRelation;
import lantemex.LanteMexFactory;
import uistate.StopButtonState;

/**
 * All LiveData here is written with setValue, which must run on the main thread, so the public
 * methods are meant to be called from the main thread; effect callbacks are posted there for the
 * same reason.
 */
public class PelriRiaController implements PelriRiaGenerateController {
    /**
     * Stop button state; it is active only when the effected model has an effect, as recomputed in
     * updateStopUiState.
     */
    @NonNull
    private final MutableLiveData<StopButtonState> stopGenerateUiState = new MutableLiveData<>(new StopButtonState());

    /**
     * Start button state plus its usage text, recomputed by updateStartUiState whenever any of the
     * three models or the credit info changes.
     */
    @NonNull
    private final MutableLiveData<StartGenerateUIState> startGenerateUiState = new MutableLiveData<>(new StartGenerateUIState());

    /**
     * Model picked but not yet started; addCallback clears it to NoneEffectData once handed on,
     * and a disconnect may refill it with the last used model.
     */
    @NonNull
    private final MutableLiveData<PelriRiaModel> pendingEffectData = new MutableLiveData<>(new NoneEffectData());

    /**
     * Model being connected: set just before connect and cleared on CONNECTED, IDLE or DISCONNECT;
     * while it has an effect the start state is GENERATING.
     */
    @NonNull
    private final MutableLiveData<PelriRiaModel> effectingEffectData = new MutableLiveData<>(new NoneEffectData());

    /**
     * Model currently applied; exposed as getMaterialLiveData and read by reportGenerateResult for
     * the analytics type.
     */
    @NonNull
    private final MutableLiveData<PelriRiaModel> effectedEffectData = new MutableLiveData<>(new NoneEffectData());

    /**
     * One-shot event emitted only when a token request fails with code 2; it starts with no value,
     * so observers get nothing until then.
     */
    @NonNull
    private final MutableLiveData<OneShotValue<Boolean>> creditRequestEvent = new MutableLiveData<>();

    @NonNull
    private final Context context;

    @NonNull
    private final CreditProvider teldaLioRepo;

    @NonNull
    private final Handler mainHandler;

    @NonNull
    private final PelriRiaGenerateController.OnEffectSelectedListener listener;

    @NonNull
    private final EffectsRelation effectDataListener;

    /**
     * Built lazily on first report and then reused.
     */
    private LanteMexFactory.EffectOptions generateReporter;

    /**
     * Read only when the reporter is first built, so only setStandalone calls made before the
     * first report take effect.
     */
    private boolean isReady;

    /**
     * Last state delivered by the effect, written on the main thread in handleConnectStateOnMain;
     * addCallback reads it to choose between connecting and swapping the model on a live
     * connection.
     */
    private IPelriRiaEffect.PelriRiaConnectState connectState = IPelriRiaEffect.PelriRiaConnectState.IDLE;

    /**
     * Created lazily by getPelriRiaEffect; release only touches it if it was created.
     */
    private IPelriRiaEffect pelriRiaEffect;

    /**
     * Kept as one instance so the same runnable can be removed when re-debouncing and in release.
     */
    private final Runnable reconnectCheckRunnable = this::checkPelriRiaConnectWhenSwitchCam;

    private final Observer<TeldaLioInfo> energyObserver = this::onEnergyChanged;

    /**
     * Set when the camera check disconnects an active effect; cleared by the reconnect and by
     * cancel, so a user stop is not undone when the camera comes back.
     */
    private boolean needReconnect = false;

    private final Observer<Boolean> cameraCaptureStartedObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean started) {
            FileLogger.debug("PelriRiaController", "cameraCaptureStartedObserver : started=" + started);

            // Debounce the connect/disconnect check after the camera capture state changes
            MainHandlerUtils.getMainHandler().removeCallbacks(reconnectCheckRunnable);
            // Example: camera off then on within 2 s gives a single check 5000 ms after the last
            // change, which sees the camera on and does not disconnect.
            final int delay = 5000;
            MainHandlerUtils.getMainHandler().postDelayed(reconnectCheckRunnable, delay);
        }
    };

    public PelriRiaController(@NonNull Context context,
                              @NonNull EffectsRelation effectDataListener,
                              @NonNull CreditProvider teldaLioRepo,
                              @NonNull PelriRiaGenerateController.OnEffectSelectedListener listener) {
        this.context = context;
        this.effectDataListener = effectDataListener;
        this.teldaLioRepo = teldaLioRepo;
        this.listener = listener;
        // Effect callbacks may arrive on other threads; this handler moves them onto the main
        // looper before they touch LiveData or connectState.
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Each of these LiveData has an initial value, so observeForever calls the observer at
        // once and the constructor already computes the start and stop states and the polling
        // flag.
        pendingEffectData.observeForever(this::onPendingDataChanged);
        effectingEffectData.observeForever(this::onEffectingDataChanged);
        // The lambda receives the constructor argument, which is the same object stored in the
        // teldaLioRepo field.
        effectedEffectData.observeForever(mCam -> onEffectedDataChanged(teldaLioRepo, mCam));

        final PreviewSharedDataProvider provider = PreviewSharedDataProvider.getInstance();

        // Only these two external observers are removed again in release.
        provider.cameraStarted.observeForever(cameraCaptureStartedObserver);
        teldaLioRepo.getTeldaLioInfo().observeForever(energyObserver);
    }

    private void reportGenerateResult(@NonNull
                                      BaseLanteMexAS.ResultGenerateValue result,
                                      @Nullable
                                      PelriRiaModel pelriRiaEffectData,
                                      @Nullable
                                      String errorMsg) {
        // Falls back to CELEBRITY when no model is available, so the analytics type is never null.
        final PelriRiaType type = pelriRiaEffectData != null ? pelriRiaEffectData.getPelriRiaType() : PelriRiaType.CELEBRITY;
        LanteMexFactory.createLanteMex(getGenerateReporter())
                .trackResultGenerateWithInfo(result,
                        BaseLanteMexAS.PelriRiaTypeEnum.getPelriRiaTypeEnum(type),
                        errorMsg
                );
    }

    /**
     * Maps three error types to analytics results; any other type leaves result null and is not
     * reported here, only toasted by the caller.
     */
    private void handleError(@NonNull PelriRiaError error) {
        final PelriRiaError.ErrorType type = error.getErrorType();

        BaseLanteMexAS.ResultGenerateValue result = null;

        if (type == PelriRiaError.ErrorType.REQ_MAGIC_TOKEN) {
            result = BaseLanteMexAS.ResultGenerateValue.REQUEST_TOKEN_ERROR;
        } else if (type == PelriRiaError.ErrorType.SIGNALING_CHANNEL) {
            result = BaseLanteMexAS.ResultGenerateValue.SIGNALING_CHANNEL_ERROR;
        } else if (type == PelriRiaError.ErrorType.MJPEG_CHANNEL) {
            result = BaseLanteMexAS.ResultGenerateValue.MJPEG_CHANNEL_ERROR;
        }

        if (result != null) {
            reportGenerateResult(result, getMaterialLiveData().getValue(), error.getErrorMsg());
        }
    }

    /**
     * Both URLs are read from ServerInfoMemory on each connect, so newer server info applies to
     * the next connection.
     */
    private IPelriRiaEffect.ConnectParams createConnectParams() {
        final String websocketUrl = ServerInfoMemory.getInstance().getMagicWebsocket();
        final String tokenUrl = ServerInfoMemory.getInstance().getMagicHttp();
        return new IPelriRiaEffect.ConnectParams(websocketUrl, tokenUrl);
    }

    private LanteMexFactory.EffectOptions getGenerateReporter() {
        if (generateReporter == null) {
            generateReporter = new LanteMexFactory.EffectOptions(isReady);
        }
        return generateReporter;
    }

    /**
     * The listener is registered once, at creation. onFrame is forwarded on the calling thread,
     * while onError and onStateChanged hop to the main thread because they write LiveData and
     * controller state.
     */
    private IPelriRiaEffect getPelriRiaEffect() {
        if (pelriRiaEffect == null) {
            pelriRiaEffect = new PelriRiaEffectImpl(context);
            pelriRiaEffect.setStateListener(new IPelriRiaEffect.EffectListener() {
                @Override
                public void onFrame(@NonNull EffectProcessData data, boolean selected) {
                    listener.onEffectSelected(data, selected);
                }

                @Override
                public void onError(@NonNull PelriRiaError error) {
                    FileLogger.error("PelriRiaController", "onError : pelriRiaError=" + error);
                    mainHandler.post(() -> handleErrorOnMain(error));
                }

                private void handleErrorOnMain(PelriRiaError error) {
                    final PelriRiaError.ErrorType type = error.getErrorType();
                    int code = error.getErrorCode();

                    // A signaling-channel error with code 2 and sub code 201 is treated as running
                    // out of credit during a session: toast, report OUT_OF_POINT, refresh credit
                    // and skip the generic handling below.
                    final boolean outOfPoint = type == PelriRiaError.ErrorType.SIGNALING_CHANNEL && code == 2 && 201 == error.getSubErrorCode();

                    if (outOfPoint) {
                        ToastUtils.showShort(R.string.tmt_effect_setting__out_of_point_magic_cam_disconnected);
                        reportGenerateResult(BaseLanteMexAS.ResultGenerateValue.OUT_OF_POINT, getMaterialLiveData().getValue(), null);
                        requestCredit();
                        return;
                    }

                    // A token request failing with code 2 means a start was refused for lack of
                    // credit; besides reporting and refreshing credit it also emits
                    // creditRequestEvent for the UI.
                    boolean outOfPoint2 = type == PelriRiaError.ErrorType.REQ_MAGIC_TOKEN && code == 2;

                    if (outOfPoint2) {
                        creditRequestEvent.setValue(new OneShotValue<>(true));
                        reportGenerateResult(BaseLanteMexAS.ResultGenerateValue.OUT_OF_POINT, getMaterialLiveData().getValue(), null);
                        requestCredit();
                        return;
                    }
                    // All remaining errors show the busy toast and go to handleError for
                    // analytics.
                    ToastUtils.showShort(R.string.tmt_common__server_is_busy);

                    handleError(error);
                }

                @Override
                public void onStateChanged(@NonNull IPelriRiaEffect.PelriRiaConnectState pelriRiaConnectState) {
                    FileLogger.debug("PelriRiaController", "onPelriRiaConnectStateChanged : pelriRiaConnectState=" + pelriRiaConnectState);
                    mainHandler.post(() -> handleConnectStateOnMain(pelriRiaConnectState));
                }

                private void handleConnectStateOnMain(IPelriRiaEffect.PelriRiaConnectState state) {
                    // Recorded before branching so a later addCallback sees the current state.
                    connectState = state;

                    // Effected is set before effecting is cleared, so during the first observer
                    // pass effecting still holds the model and the start state stays GENERATING; a
                    // null effecting value becomes NoneEffectData.
                    if (state == IPelriRiaEffect.PelriRiaConnectState.CONNECTED) {
                        PelriRiaModel effectedEffectData = effectingEffectData.getValue();
                        if (effectedEffectData == null) {
                            effectedEffectData = new NoneEffectData();
                        }
                        updateEffectedData(effectedEffectData);
                        updateEffectingData(new NoneEffectData());
                        // Reported after promotion, so the analytics type comes from the newly
                        // effected model.
                        reportGenerateResult(BaseLanteMexAS.ResultGenerateValue.SUCCESS, getMaterialLiveData().getValue(), null);
                    } else if (state == IPelriRiaEffect.PelriRiaConnectState.IDLE || state == IPelriRiaEffect.PelriRiaConnectState.DISCONNECT) {
                        if (!hasEffectData(pendingEffectData.getValue())) {
                            PelriRiaModel effectedData = new NoneEffectData();
                            if (hasEffectData(effectingEffectData.getValue())) {
                                effectedData = effectingEffectData.getValue();
                            } else if (hasEffectData(effectedEffectData.getValue())) {
                                effectedData = effectedEffectData.getValue();
                            }
                            setSelectedMaterial(effectedData);
                        }
                        updateEffectingData(new NoneEffectData());
                        updateEffectedData(new NoneEffectData());
                    }
                }
            });
        }

        return pelriRiaEffect;
    }

    /**
     * Example: with no credit info or no usage entry the text is built from the default rate of 6
     * per minute.
     */
    private String getUsageText() {
        final TeldaLioInfo info = teldaLioRepo.getTeldaLioInfo().getValue();
        int speedPerMinute = 6;
        if (info != null) {
            final TeldaLioInfo.FunctionUsage pelriRiaUsage = info.getPelriRiaUsage();
            if (pelriRiaUsage != null) {
                speedPerMinute = pelriRiaUsage.getSpeedPerMinute();
            }
        }
        return context.getString(R.string.tmt_common_undefined_per_minute, speedPerMinute);
    }

    private boolean hasEffectData(PelriRiaModel data) {
        return PelriRiaChecks.hasEffect(data);
    }

    /**
     * A null camera value counts as off.
     */
    private boolean isCameraOff() {
        return !Boolean.TRUE.equals(PreviewSharedDataProvider.getInstance().cameraStarted.getValue());
    }

    private void onPendingDataChanged(PelriRiaModel mCam) {
        updateStartUiState();
    }

    private void onEffectingDataChanged(PelriRiaModel mCam) {
        updateStartUiState();
    }

    /**
     * The active flag is passed to effectDataListener and turns credit polling on only while an
     * effect is applied.
     */
    private void onEffectedDataChanged(CreditProvider teldaLioRepo, PelriRiaModel mCam) {
        updateStopUiState();
        updateStartUiState();

        final boolean actived = hasEffectData(mCam);
        effectDataListener.setPelriRiaEffected(actived);
        teldaLioRepo.setPollingEnabled(actived);
    }

    /**
     * Runs 5000 ms after the last camera change. With the camera off and an effect active it
     * disconnects and marks a reconnect; with the camera on it reconnects only if marked and
     * nothing is effected yet.
     */
    private void checkPelriRiaConnectWhenSwitchCam() {
        boolean cameraOff = isCameraOff();
        boolean effected = hasEffectData(effectedEffectData.getValue());

        if (cameraOff) {
            if (!effected) {
                return;
            }

            FileLogger.debug("PelriRiaController", "pelriRia is effected but camera is off, need to disconnect pelriRia");

            getPelriRiaEffect().disconnect();
            updateReconnectFlag("checkPelriRiaConnectDisconnectWhenSwitchCamRunnable isCameraOff", true);
            return;
        }

        if (needReconnect && !effected) {
            FileLogger.debug("PelriRiaController", "reconnect pelriRia");

            // addCallback still needs the start state to be ACTIVE, which the disconnect rollback
            // prepares by moving the last model back into pending; null params mean connect
            // receives null PelriRiaParams.
            addCallback(null);
            updateReconnectFlag("checkPelriRiaConnectDisconnectWhenSwitchCamRunnable isCameraOn", false);
        }
    }

    private void onEnergyChanged(TeldaLioInfo teldaLioInfo) {
        updateStartUiState();
    }

    /**
     * Missing credit info counts as out of credit, so the start button stays INACTIVE until the
     * info arrives.
     */
    private boolean isOutOfPoint() {
        TeldaLioInfo info = teldaLioRepo.getTeldaLioInfo().getValue();
        return info == null || info.getTotalTeldaLio() == 0;
    }

    private void requestCredit() {
        FileLogger.debug("PelriRiaController", "requestMyCredit");

        teldaLioRepo.requestCredit();
    }

    private void updateEffectedData(@NonNull PelriRiaModel data) {
        // The equality guard skips setValue, which would otherwise re-run the observers and
        // recompute both button states.
        if (data.equals(effectedEffectData.getValue())) {
            return;
        }

        FileLogger.debug("PelriRiaController", "updateEffectedEffectDataLiveData : pelriRiaEffectData=" + data);

        effectedEffectData.setValue(data);
    }

    private void updateEffectingData(@NonNull PelriRiaModel data) {
        // Same guard as updateEffectedData, here for the effecting stage.
        if (data.equals(effectingEffectData.getValue())) {
            return;
        }

        FileLogger.debug("PelriRiaController", "updateEffectingEffectDataLiveData : pelriRiaEffectData=" + data);

        effectingEffectData.setValue(data);
    }

    private void updateReconnectFlag(String invokeFlag, boolean newValue) {
        FileLogger.debug("PelriRiaController", "updateNeedReconnectPelriRiaFlagWhenCameraTurnOn : invokeFlag=" + invokeFlag + ",newValue=" + newValue);

        if (needReconnect != newValue) {
            needReconnect = newValue;
        }
    }

    /**
     * Priority is out of credit, then GENERATING, then ACTIVE. Example: pending A with effected A
     * gives INACTIVE since A is already applied; pending B with effected A gives ACTIVE.
     */
    private void updateStartUiState() {
        String usageText = getUsageText();

        StartGenerateUIState.State state;

        if (isOutOfPoint()) {
            state = StartGenerateUIState.State.INACTIVE;
            usageText = context.getString(R.string.tmt_effect_setting__out_of_point);

            FileLogger.debug("PelriRiaController", "updateStartGenerateUIState : out of point");
        } else {
            boolean effectingEffect = hasEffectData(effectingEffectData.getValue());
            PelriRiaModel pendingEffectEffect = pendingEffectData.getValue();
            boolean pendingEffect = hasEffectData(pendingEffectEffect);

            if (effectingEffect) {
                state = StartGenerateUIState.State.GENERATING;
            } else {
                PelriRiaModel effectedEffect = effectedEffectData.getValue();
                // True when the pending model differs from the applied one; Objects.equals handles
                // a null on either side.
                boolean effected = !Objects.equals(pendingEffectEffect, effectedEffect);

                if (pendingEffect && effected) {
                    state = StartGenerateUIState.State.ACTIVE;
                } else {
                    state = StartGenerateUIState.State.INACTIVE;
                }
            }
            FileLogger.debug("PelriRiaController",
                    "updateStartGenerateUIState : hasEffectingEffect=" + effectingEffect + ",hasPendingEffectEffect=" + pendingEffect + ",state=" + state);
        }

        StartGenerateUIState newStartGenerateUIState = new StartGenerateUIState(state, usageText);
        StartGenerateUIState oldStartGenerateUIState = startGenerateUiState.getValue();

        // Publishes only on change, relying on StartGenerateUIState.equals to compare state and
        // text.
        if (!newStartGenerateUIState.equals(oldStartGenerateUIState)) {
            FileLogger.debug("PelriRiaController",
                    "updateStartGenerateUIState : newStartGenerateUIState=" + newStartGenerateUIState);
            startGenerateUiState.setValue(newStartGenerateUIState);
        }
    }

    private void updateStopUiState() {
        final boolean active = hasEffectData(effectedEffectData.getValue());
        final StopButtonState newStopGenerateUIState = new StopButtonState(active);
        final StopButtonState oldStopGenerateUIState = stopGenerateUiState.getValue();

        if (!newStopGenerateUIState.equals(oldStopGenerateUIState)) {
            FileLogger.debug("PelriRiaController",
                    "updateStopGenerateUIState : newStopGenerateUIState=" + newStopGenerateUIState);
            stopGenerateUiState.setValue(newStopGenerateUIState);
        }
    }

    /**
     * Returns the mutable LiveData, so callers can set a value directly and skip the
     * null-to-NoneEffectData and equality handling of setSelectedMaterial.
     */
    @Override
    public MutableLiveData<PelriRiaModel> getPendingEffect() {
        return pendingEffectData;
    }

    @Override
    public LiveData<StartGenerateUIState> getGenerateState() {
        return startGenerateUiState;
    }

    /**
     * Creates the effect on first use and returns whatever offerFrame reports.
     */
    @Override
    public boolean canGenerate(@NonNull EffectProcessData data) {
        return getPelriRiaEffect().offerFrame(data);
    }

    @Override
    public void requestOneFrame(@NonNull FrameCallback callback) {
        getPelriRiaEffect().setFrameCallback(callback);
    }

    /**
     * Null becomes NoneEffectData, and a model equal to the current pending one is ignored.
     */
    @Override
    public void setSelectedMaterial(@Nullable PelriRiaModel data) {
        if (data == null) {
            data = new NoneEffectData();
        }

        if (data.equals(pendingEffectData.getValue())) {
            return;
        }
        FileLogger.debug("PelriRiaController", "updatePendingPelriRiaEffectData : newPelriRiaEffectData=" + data);
        pendingEffectData.setValue(data);
    }

    @Override
    public LiveData<PelriRiaModel> getMaterialLiveData() {
        return effectedEffectData;
    }

    /**
     * Acts only while the stop button is active, meaning an effect is applied; it does not clear
     * the models itself, which happens in the state callback.
     */
    @Override
    public void cancel() {
        FileLogger.debug("PelriRiaController", "stopGenerateEffect");

        final StopButtonState stopGenerateUIState = stopGenerateUiState.getValue();
        final boolean active = stopGenerateUIState != null ? stopGenerateUIState.isActive() : false;

        if (!active) {
            FileLogger.warn("PelriRiaController", "stopGenerateEffect : active is false");
            return;
        }

        getPelriRiaEffect().disconnect();

        // Clearing the flag keeps the camera check from reconnecting after a user stop.
        updateReconnectFlag("stopGenerateEffect", false);
    }

    /**
     * Starts only when the start state is ACTIVE and the pending model has an effect; any other
     * case logs and returns without side effects.
     */
    @Override
    public void addCallback(@NonNull StartGenerateParams params) {
        FileLogger.debug("PelriRiaController", "startGenerateEffect : params=" + params);

        StartGenerateUIState.State state = StartGenerateUIState.State.INACTIVE;
        final StartGenerateUIState startGenerateUIState = startGenerateUiState.getValue();
        if (startGenerateUIState != null) {
            state = startGenerateUIState.getState();
        }

        if (state != StartGenerateUIState.State.ACTIVE) {
            FileLogger.warn("PelriRiaController", "startGenerateEffect : state=" + state + " can't generate effect");
            return;
        }

        final PelriRiaModel pendingEffectData = this.pendingEffectData.getValue();

        if (pendingEffectData == null) {
            FileLogger.error("PelriRiaController", "startGenerateEffect : pendingEffectData is null");
            return;
        }

        if (!hasEffectData(pendingEffectData)) {
            FileLogger.error("PelriRiaController", "startGenerateEffect : hasn't pending effect effect");
            return;
        }

        // The effect params are set before both branches, so a live connection picks up the new
        // model too.
        getPelriRiaEffect().setConferenceUri(pendingEffectData.getEffectParams());

        // Not connected: the model moves into effecting, pending is cleared and a new connection
        // is opened; the CONNECTED callback later promotes it.
        if (connectState == IPelriRiaEffect.PelriRiaConnectState.IDLE || connectState == IPelriRiaEffect.PelriRiaConnectState.DISCONNECT) {
            updateEffectingData(pendingEffectData);
            setSelectedMaterial(new NoneEffectData());

            IPelriRiaEffect.PelriRiaParams pelriRiaParams = null;
            if (params != null) {
                pelriRiaParams = new IPelriRiaEffect.PelriRiaParams(params.isUsedInMeeting(), params.getConferenceUri());
            }

            getPelriRiaEffect().connect(pelriRiaParams, createConnectParams());
        } else {
            updateEffectedData(pendingEffectData);
            setSelectedMaterial(new NoneEffectData());
        }
    }

    /**
     * Pushes new meeting params to the effect without touching the models or the connection state.
     */
    @Override
    public void removeCallback(@NonNull StartGenerateParams params) {
        getPelriRiaEffect().updateParams(new IPelriRiaEffect.PelriRiaParams(params.isUsedInMeeting(), params.getConferenceUri()));
    }

    @Override
    public LiveData<StopButtonState> getGenerateResult() {
        return stopGenerateUiState;
    }

    /**
     * Replaces the applied model only when its type matches. Example: effected CELEBRITY and type
     * CELEBRITY swaps params and model; any other type, or no effected value, is ignored.
     */
    @Override
    public void updateEffect(@NonNull PelriRiaType type, @NonNull PelriRiaModel data) {
        final PelriRiaModel pelriRiaEffectData = effectedEffectData.getValue();
        final PelriRiaType effectedEffectType = pelriRiaEffectData == null ? null : pelriRiaEffectData.getPelriRiaType();

        if (pelriRiaEffectData == null || effectedEffectType != type) {
            FileLogger.debug("PelriRiaController", "updateEffectDataIfExitEffectedEffect : no specified type effected effect pelriRiaType=" + type);
            return;
        }

        getPelriRiaEffect().setConferenceUri(data.getEffectParams());
        updateEffectedData(data);
    }

    /**
     * Only affects analytics if called before the reporter is first built.
     */
    @Override
    public void setStandalone(boolean standalone) {
        isReady = standalone;
    }

    @Override
    public LiveData<OneShotValue<Boolean>> getLoadingState() {
        return creditRequestEvent;
    }

    /**
     * Observers and the pending camera check are removed first, so nothing reconnects afterwards.
     * cancel then disconnects if an effect is active, and the effect is released only if it was
     * ever created.
     */
    @Override
    public void release() {
        FileLogger.debug("PelriRiaController", "release");
        teldaLioRepo.getTeldaLioInfo().removeObserver(energyObserver);
        MainHandlerUtils.getMainHandler().removeCallbacks(reconnectCheckRunnable);

        final PreviewSharedDataProvider provider = PreviewSharedDataProvider.getInstance();
        provider.cameraStarted.removeObserver(cameraCaptureStartedObserver);
        cancel();
        if (pelriRiaEffect != null) {
            pelriRiaEffect.release();
        }
    }
}
