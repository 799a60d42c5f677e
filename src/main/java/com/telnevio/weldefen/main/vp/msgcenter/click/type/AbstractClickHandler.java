/*
 * Shared base for system-message click handlers. It holds the landing checker that decides whether
 * the target page can be opened now, and it hands deferred data to that checker when the page
 * cannot be opened. It also marks a message read after a message center click. Subclasses call
 * canNavigateToLandingPage, then either open their page and call handleMsgRead or pass data of
 * type T to setDataToLandingPage.
 */
package com.telnevio.weldefen.main.vp.msgcenter.click.type;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.db.AppDatabase;
import com.telnevio.weldefen.main.data.db.SystemMessage;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageType;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageValidator;

import java.util.List;

import bolts.Task;
import app.events.EBTextChanged;
import executor.ExecutorFactory;
import org.greenrobot.eventbus.EventBus;
import landing.LandingChecker;
import app.util2.FileLogger;

public abstract class AbstractClickHandler<T> implements IClickSystemMessageHandler {

    /**
     * Takes the concrete subclass's simple name, so log lines identify the actual handler.
     */
    protected final String tag = getClass().getSimpleName();
    private LandingChecker landingPageChecker;

    public AbstractClickHandler(@NonNull LandingChecker landingPageChecker) {
        this.landingPageChecker = landingPageChecker;
    }

    /**
     * Writes read status 1 for the message id. It returns null only so it can be used as the
     * Callable that Task.call expects.
     */
    private List markMessageRead(SystemMessage message) {
        AppDatabase.getInstance().systemMessageDao().updateReadStatus(message.getId(), 1);
        FileLogger.debug(tag, "handleMsgRead() | updateReadStatus success");
        return null;
    }

    //处理点击系统消息后是否需要标记为已读
    protected void handleMsgRead(@NonNull ClickChannel clickChannel, @NonNull SystemMessage message) {
        // Only clicks from the message center mark a message read; background and foreground
        // clicks only log.
        if (clickChannel == ClickChannel.MC) {
            SystemMessageType systemMessageTypeByValue = SystemMessageType.getSystemMessageTypeByValue(message.getType());
            // Only messages that pass isPersistentMsgWithNotSupport are eligible. The looked-up
            // type is used only in the log line below.
            if (SystemMessageValidator.isPersistentMsgWithNotSupport(message)) {
                if (message.getRead() == 0) {
                    // The database update is queued on the message_center executor, but the
                    // EBTextChanged event is posted right away without waiting. Subscribers may
                    // therefore receive the event before the row is updated.
                    Task.call(() -> markMessageRead(message) , ExecutorFactory.getExecutor("message_center", 1));
                    EventBus.getDefault().post(new EBTextChanged(message.getId()));
                } else {
                    FileLogger.debug(tag, "handleMsgRead() | current msg has read msgId=" + message.getId());
                }
            } else {
                FileLogger.debug(tag, "handleMsgRead() | current msg isn't persistent msg type=" + systemMessageTypeByValue);
            }
        } else {
            FileLogger.debug(tag, "handleMsgRead() | clickChannel=" + clickChannel + ", no need to set msg read");
        }
    }

    /**
     * Returns false when no checker is set; otherwise returns the checker's verdict for these
     * parameters.
     */
    protected boolean canNavigateToLandingPage(LandingChecker.LandingPageData landingParams) {
        if (landingPageChecker == null) {
            FileLogger.error(tag, "canNavigateToLandingPage() | mLandingPageChecker is null");
            return false;
        }
        return landingPageChecker.canNavigateToLandingPage(landingParams);
    }

    /**
     * Returns true once the data is dispatched to the checker, and false only when no checker is
     * set.
     */
    protected boolean setDataToLandingPage(T data) {
        if (landingPageChecker == null) {
            FileLogger.error(tag, "setDataToLandingPage() | mLandingPageChecker is null");
            return false;
        }

        landingPageChecker.dispatch(data);
        return true;
    }
}
