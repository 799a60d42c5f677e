/*
 * Builder-style debug settings whose setters chain. apply passes the enabled flag and the log
 * handler to DebugConfigureHandler, which configures the global Logger.
 */
package app.debug;

import org.zendanex.droid.Logger;

public class DebugConfigure {
    private boolean enabled;
    private Logger.LogHandlerInterface logHandler;

    /**
     * Nothing takes effect until apply is called, and calling it again reapplies the current
     * values.
     */
    public void apply(){
        DebugConfigureHandler.configure(this,this.logHandler);
    }

    public boolean isEnabled() {
        return enabled;
    }


    public DebugConfigure setLogHandler(Logger.LogHandlerInterface logHandler) {
        this.logHandler = logHandler;
        return this;
    }

    public DebugConfigure setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
