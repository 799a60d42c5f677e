/*
 * Applies a DebugConfigure to the static Logger: enabled turns on trace-level logging, and
 * disabled sets the level to none.
 */
package app.debug;

import android.util.Log;

import org.zendanex.droid.Logger;

public class DebugConfigureHandler {
    public static void configure(DebugConfigure configure , Logger.LogHandlerInterface logHandler){
        if(configure == null){
            Log.e("DebugConfigureHandler","handle configure is null>error!");
            return;
        }

        //应用debug配置
        Logger.setLogLevel(configure.isEnabled()? Logger.LogLevel.LOG_TRACE:Logger.LogLevel.LOG_NONE);

        // A null handler calls Logger.setDefaultHandler instead of leaving the current handler
        // untouched.
        if(logHandler != null){
            Logger.setHandler(logHandler);
        }else  {
            Logger.setDefaultHandler();
        }
    }
}
