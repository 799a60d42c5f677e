/*
 * Lazily created singleton that routes a click on a system message to the handler registered for
 * its type and subtype pair. The constructor fills a key-to-handler map, giving each handler the
 * landing checker that LandingPageCheckerManager returns for the same key. It also sets a fallback
 * handler for unsupported messages. handleClick checks its inputs, logs an analytics event,
 * inspects the top activity, then resolves a handler and returns that handler's result.
 * buildLandingParams reads the same map but has no fallback. typeNames holds an analytics label
 * for each pair in the handler map.
 */
package app.msgcenter.click;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ellevik.teameet.analytics.feature.AppAnalyticsService;
import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageHandlerKey;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageSubType;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageType;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageValidator;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.ApplyAuditClickHandler;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.BookMeetingClickHandler;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.BrowserClickHandler;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.IClickSystemMessageHandler;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.RecordDetailClickHandler;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.RecordInfoClickHandler;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.UnsupportedMsgClickHandler;

import java.util.HashMap;
import java.util.Map;

import app.activity.ActivityStack;
import app.analytics2.AnalyticsManager;
import backpress.DialogHostCallback;
import landing.LandingChecker;
import landing.LandingPageCheckerManager;
import landing.UnsupportedMsgLandingChecker;
import app.util2.FileLogger;

/**
 * <pre>
 *     desc   : “点击”事件的“分发”器。
 *              负责分发各种“场景”下的“点击”事件处理
 * </pre>
 */
public class ClickSystemMessageDispatcher implements IClickSystemMessageHandler {
    /**
     * Set by getInstance on first use and reused afterwards.
     */
    private static ClickSystemMessageDispatcher instance;
    /**
     * Holds the same seven type and subtype pairs as the handler map; getAnalyticsType uses it to
     * label analytics events.
     */
    private static final Map<SystemMessageHandlerKey, String> typeNames = new HashMap<>();
    /**
     * Filled only in the constructor and only read afterwards.
     */
    private Map<SystemMessageHandlerKey, IClickSystemMessageHandler> handlers = new HashMap<>();
    /**
     * Used by resolveHandler whenever no registered handler applies.
     */
    private IClickSystemMessageHandler fallbackHandler;

    static {
        typeNames.put(new SystemMessageHandlerKey(SystemMessageType.RECORD, SystemMessageSubType.RECORD), "Record");
        typeNames.put(new SystemMessageHandlerKey(SystemMessageType.RECORD, SystemMessageSubType.ASR), "Asr");
        typeNames.put(new SystemMessageHandlerKey(SystemMessageType.SCHEDULE_MEETING, SystemMessageSubType.NOTIFICATION), "ReserveConf");
        typeNames.put(new SystemMessageHandlerKey(SystemMessageType.BUSINESS, SystemMessageSubType.BUSINESS), "Business");
        typeNames.put(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.APPLY), "ApplyRec");
        typeNames.put(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.APPROVED), "AllowRec");
        typeNames.put(new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.DENIED), "DenyRec");
    }

    private ClickSystemMessageDispatcher() {
        // Each handler gets the checker for its own key. Record and ASR both use
        // RecordInfoClickHandler, and approved and denied apply messages both use
        // RecordDetailClickHandler.
        SystemMessageHandlerKey systemMessageHandlerKey = new SystemMessageHandlerKey(SystemMessageType.RECORD, SystemMessageSubType.RECORD);
        handlers.put(systemMessageHandlerKey, new RecordInfoClickHandler(LandingPageCheckerManager.getChecker(systemMessageHandlerKey)));

        systemMessageHandlerKey = new SystemMessageHandlerKey(SystemMessageType.RECORD, SystemMessageSubType.ASR);
        handlers.put(systemMessageHandlerKey, new RecordInfoClickHandler(LandingPageCheckerManager.getChecker(systemMessageHandlerKey)));

        systemMessageHandlerKey = new SystemMessageHandlerKey(SystemMessageType.SCHEDULE_MEETING, SystemMessageSubType.NOTIFICATION);
        handlers.put(systemMessageHandlerKey, new BookMeetingClickHandler(LandingPageCheckerManager.getChecker(systemMessageHandlerKey)));

        systemMessageHandlerKey = new SystemMessageHandlerKey(SystemMessageType.BUSINESS, SystemMessageSubType.BUSINESS);
        handlers.put(systemMessageHandlerKey, new BrowserClickHandler(LandingPageCheckerManager.getChecker(systemMessageHandlerKey)));

        systemMessageHandlerKey = new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.APPLY);
        handlers.put(systemMessageHandlerKey, new ApplyAuditClickHandler(LandingPageCheckerManager.getChecker(systemMessageHandlerKey)));

        systemMessageHandlerKey = new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.APPROVED);
        handlers.put(systemMessageHandlerKey, new RecordDetailClickHandler(LandingPageCheckerManager.getChecker(systemMessageHandlerKey)));

        systemMessageHandlerKey = new SystemMessageHandlerKey(SystemMessageType.APPLY, SystemMessageSubType.DENIED);
        handlers.put(systemMessageHandlerKey, new RecordDetailClickHandler(LandingPageCheckerManager.getChecker(systemMessageHandlerKey)));

        // 不支持的弹窗消息类型
        fallbackHandler = new UnsupportedMsgClickHandler(new UnsupportedMsgLandingChecker());
    }

    /**
     * 埋点：用户点击通知消息的事件。
     */
    private static void trackClick(@NonNull ClickChannel clickChannel, @NonNull SystemMessageExt systemMessageExt) {
        // channel and type are always sent, while id and meeting_uri are added only when
        // non-empty.
        Map<String, Object> properties = new HashMap<>();
        properties.put("channel", clickChannel.getValue());
        properties.put("type", getAnalyticsType(systemMessageExt));

        String id = systemMessageExt.getId();
        if (!TextUtils.isEmpty(id)) {
            properties.put("id", id);
        }

        String conferenceUri = systemMessageExt.getConferenceUri();
        if (!TextUtils.isEmpty(conferenceUri)) {
            properties.put("meeting_uri", conferenceUri);
        }

        // 点击推送消息
        AnalyticsManager.getService(AppAnalyticsService.class).logEvent("App_Click_Notification", properties);
    }

    /**
     * 根据 systemMessageHandlerKey 获取到对应的处理器 ClickSystemMessageHandler。
     *
     * @param systemMessageHandlerKey systemMessageHandlerKey
     * @return ClickSystemMessageHandler
     */
    private IClickSystemMessageHandler resolveHandler(SystemMessageHandlerKey systemMessageHandlerKey) {
        IClickSystemMessageHandler clickSystemMessageHandler;
        // When the validator flags the key, the registered handler is skipped, even for a known
        // key.
        if (SystemMessageValidator.isDebugUnsupportedMsgType(systemMessageHandlerKey)) { // 如果是“不支持的弹窗消息类型”，则手动置为 null，走后边的 fallback
            clickSystemMessageHandler = null;
        } else {
            clickSystemMessageHandler = handlers.get(systemMessageHandlerKey);
        }
        // The constructor always sets fallbackHandler, so from here this method returns a non-null
        // handler.
        if (clickSystemMessageHandler == null) {
            FileLogger.debug("ClickSystemMessageHandler", "getClickSystemMessageHandler() | not matched handler when systemMessageHandlerKey=" + systemMessageHandlerKey);
            clickSystemMessageHandler = fallbackHandler;
        }
        return clickSystemMessageHandler;
    }

    public static ClickSystemMessageDispatcher getInstance() {
        // The unsynchronized check skips the lock once the instance exists. The check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (ClickSystemMessageDispatcher.class) {
                if (instance == null) {
                    instance = new ClickSystemMessageDispatcher();
                }
            }
        }
        return instance;
    }

    private static String getAnalyticsType(@NonNull SystemMessageExt systemMessageExt) {
        SystemMessageHandlerKey systemMessageHandlerKey = SystemMessageHandlerKey.fromExt(systemMessageExt);
        String systemMessageTypeName = typeNames.get(systemMessageHandlerKey);
        // For example, APPLY with DENIED gives "DenyRec", while a pair missing from the table
        // gives "Unsupported".
        return TextUtils.isEmpty(systemMessageTypeName) ? "Unsupported" : systemMessageTypeName;
    }

    /**
     * 构建“处理器”自定义的参数集合，用来供子处理器自定义处理。
     *
     * @param ext 消息拷贝体
     * @return 子处理器自定义的参数集合
     */
    @Override
    public LandingChecker.LandingPageData buildLandingParams(@NonNull SystemMessageExt ext) {
        SystemMessageHandlerKey systemMessageHandlerKey = SystemMessageHandlerKey.fromExt(ext);
        // Unlike handleClick, this lookup has no debug override and no fallback, so an unknown key
        // yields null.
        IClickSystemMessageHandler clickSystemMessageHandler = handlers.get(systemMessageHandlerKey);
        if (clickSystemMessageHandler == null) {
            FileLogger.warn("ClickSystemMessageHandler", "getData() | no ClickSystemMessageHandler systemMessageHandlerKey=" + systemMessageHandlerKey);
            return null;
        }
        return clickSystemMessageHandler.buildLandingParams(ext);
    }

    /**
     * 处理弹窗消息的点击事件。
     *
     * @param context        context
     * @param clickChannel   点击位置，这里用来记录用户去到的“界面的进入渠道”，用来做埋点
     * @param systemMessageExt 点击的消息
     * @return boolean true:已经消费掉，告诉调用者后续什么都不用处理；false:没有消费掉，告诉调用者如果有需要的话继续消费一下
     */
    @Override
    public boolean handleClick(Context context, @NonNull ClickChannel clickChannel, SystemMessageExt systemMessageExt) {
        // Returning false on bad input tells the caller it may handle the click itself.
        if (clickChannel == null) {
            FileLogger.error("ClickSystemMessageHandler", "handle() | clickChannel is null");
            return false;
        }

        if (systemMessageExt == null) {
            FileLogger.error("ClickSystemMessageHandler", "handle() | systemMessageExt is null");
            return false;
        }

        // 埋点：无论在什么场景下都记录渠道
        trackClick(clickChannel, systemMessageExt);

        // 获取当前栈顶activity,如果是有效界面则进行后续处理步骤
        Activity stackTopActivity = ActivityStack.getInstance().getTopUnfinishingActivity();

        // With no unfinished activity on the stack there is nothing to navigate from, so the click
        // is left to the caller.
        if (stackTopActivity == null) {
            FileLogger.warn("ClickSystemMessageHandler", "handle() | stackTopActivity is null");
            return false;
        }

        // Pages that implement DialogHostCallback decline the click, and the caller gets false.
        if (stackTopActivity instanceof DialogHostCallback) { // 栈顶页面不处理通知点击
            FileLogger.warn("ClickSystemMessageHandler", "handle() | stackTopActivity instanceof INotShowNotificationInAppPage stackTopActivity=" + stackTopActivity);
            return false;
        }

        SystemMessageHandlerKey systemMessageHandlerKey = SystemMessageHandlerKey.fromExt(systemMessageExt);
        IClickSystemMessageHandler clickSystemMessageHandler = resolveHandler(systemMessageHandlerKey);
        if (clickSystemMessageHandler == null) {
            FileLogger.warn("ClickSystemMessageHandler", "handle() | no ClickSystemMessageHandler systemMessageHandlerKey=" + systemMessageHandlerKey);
            return false;
        }

        // The handler's own result decides whether the click counts as consumed.
        return clickSystemMessageHandler.handleClick(context, clickChannel, systemMessageExt);
    }
}
