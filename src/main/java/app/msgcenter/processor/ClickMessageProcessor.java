/*
 * Handles taps on system notifications by passing each message to the click dispatcher with the BG
 * channel and the current top activity. Each dispatch is posted to the main handler, so it runs
 * later on the main thread rather than inside process.
 */
package app.msgcenter.processor;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;
import com.telnevio.weldefen.main.vp.msgcenter.click.type.IClickSystemMessageHandler;

import java.util.List;

import app.util2.MainHandlerUtils;

import app.msgcenter.MessageProcessor;
import app.msgcenter.ProcessResult;

import app.activity.ActivityStack;
import app.msgcenter.click.ClickSystemMessageDispatcher;

/**
 * 通知栏消息点击的处理.
 */
public class ClickMessageProcessor extends MessageProcessor {

    private static void handleBackgroundClick(SystemMessageFromNet systemMessage) {
        ClickSystemMessageDispatcher.getInstance().handleClick(
                ActivityStack.getInstance().getTopActivity(),
                IClickSystemMessageHandler.ClickChannel.BG, systemMessage);
    }

    @Override
    protected void process(@NonNull List<SystemMessageFromNet> messages,
                           @NonNull ProcessResult processResult) {
        for (SystemMessageFromNet systemMessage : messages) {
            // The top activity is looked up when the posted task runs, not when it is queued.
            MainHandlerUtils.getMainHandler().post(() -> handleBackgroundClick(systemMessage));
        }
    }
}
