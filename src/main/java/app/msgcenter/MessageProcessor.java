package app.msgcenter;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.sysmsg.SystemMessageFromNet;

import java.util.List;

/**
 * 系统消息处理器
 * One step of handling system messages: each processor does its part and writes what it produced
 * into the shared result.
 */
public abstract class MessageProcessor {

    public void handle(@NonNull List<SystemMessageFromNet> messages, @NonNull ProcessResult processResult) {
        process(messages, processResult);
    }

    protected abstract void process(@NonNull List<SystemMessageFromNet> messages, @NonNull ProcessResult processResult);
}
