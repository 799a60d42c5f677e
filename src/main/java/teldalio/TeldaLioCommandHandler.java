/*
 * Turns incoming "command" notifications about AI translation and point costs into
 * TeldaLioCallback calls. addNotificationMsgListeners registers three handlers with the inherited
 * dataManager, keyed by command subtype; each handler reads the JSONObject payload and invokes one
 * callback method. Listeners are created lazily and cached in fields.
 */
package teldalio;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;

import app.base3.BasePresenter;

import app.notification.NotificationCallback;

import app.notification.NotificationKey;

import app.util2.FileLogger;
import app.util2.GsonUtils;

import org.json.JSONObject;

/**
 * 描述：负责处理与能量点相关的指令信息
 */
public class TeldaLioCommandHandler extends BasePresenter {
    /**
     * Sole receiver of every parsed command; set once in the constructor.
     */
    @NonNull
    private final TeldaLioCallback callback;
    private NotificationCallback enableAiTranslateListener;
    private NotificationCallback disableAiTranslateListener;
    private NotificationCallback teldaLioCostListener;

    @NonNull
    private final Gson gson;

    public TeldaLioCommandHandler(@NonNull TeldaLioCallback callback) {
        this.callback = callback;
        gson = GsonUtils.getInstance().getOrdinaryGson();
    }

    /**
     * Nothing reaches the callback until this runs; a second call hands the same cached listener
     * objects to register again.
     */
    public void addNotificationMsgListeners() {
        FileLogger.debug(tag, "addNotificationMsgListeners");
        dataManager.register(new NotificationKey("command", "enable_ai_translate"), getEnableAiTranslateListener());
        dataManager.register(new NotificationKey("command", "disable_ai_translate"), getDisableAiTranslateListener());
        dataManager.register(new NotificationKey("command", "energy_point_cost"), getTeldaLioCostListener());
    }

    /**
     * Binds the method reference once, so each getter returns one stable instance.
     */
    public NotificationCallback getEnableAiTranslateListener() {
        if (enableAiTranslateListener == null) {
            enableAiTranslateListener = this::handleAiTranslateEnabled;
        }
        return enableAiTranslateListener;
    }

    public NotificationCallback getTeldaLioCostListener() {
        if (teldaLioCostListener == null) {
            teldaLioCostListener = this::handleTeldaLioCost;
        }
        return teldaLioCostListener;
    }

    public NotificationCallback getDisableAiTranslateListener() {
        if (disableAiTranslateListener == null) {
            disableAiTranslateListener = this::handleAiTranslateDisabled;
        }
        return disableAiTranslateListener;
    }

    // region handler

    private void handleAiTranslateEnabled(String type, String subType, JSONObject data) {
        callback.onAiTranslateEnabled();
    }

    private void handleTeldaLioCost(String type, String subType, JSONObject data) {
        // The cost details sit under cmdData; a missing or non-object value is logged and the
        // callback is skipped.
        JSONObject cmdData = data.optJSONObject("cmdData");
        if (cmdData == null) {
            FileLogger.error(tag, "teldaLioCostListener cmdData is null");
            return;
        }
        // Round-trips through a string so Gson can map the org.json object onto TeldaLioInfo
        // fields.
        TeldaLioInfo teldaLioInfo = gson.fromJson(cmdData.toString(), TeldaLioInfo.class);
        callback.onTeldaLioCost(teldaLioInfo);
    }

    private void handleAiTranslateDisabled(String type, String subType, JSONObject data) {
        // optInt yields 0 when reason is absent or cannot be read as a number.
        int reason = data.optInt("reason");
        callback.onAiTranslateDisabled(reason);
    }

    // endregion
}
