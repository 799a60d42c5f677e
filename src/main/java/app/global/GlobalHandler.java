package app.global;

import android.content.Context;

/**
 * 全局逻辑处理器
 * A part of the app-wide logic that GlobalLogic starts once, with the application context.
 */
public interface GlobalHandler {
    void init(Context context);
}
