package mediaengine;

import android.content.Context;

import org.zendanex.droid.Logger;

/**
 * 媒体引擎配置
 * The media engine's process-wide settings: its logging (level and handler, applied to the
 * engine's Logger) and its global options (media server list, echo cancellation, gain control).
 */
public class MediaEngineConfig {

    private static Context appContext;
    private static final LogConfig logConfig = new LogConfig();
    private static final GlobalConfig globalConfig = new GlobalConfig();

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        logConfig.apply();
    }

    public static LogConfig getLogConfig() {
        return logConfig;
    }

    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public static class LogConfig {
        private boolean enabled;
        private Logger.LogHandlerInterface handler;

        public LogConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LogConfig setHandler(Logger.LogHandlerInterface handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Disabled logging keeps only errors; enabled logging goes down to debug.
         */
        public void apply() {
            Logger.setLogLevel(enabled ? Logger.LogLevel.LOG_DEBUG : Logger.LogLevel.LOG_ERROR);
            Logger.setHandler(handler);
        }
    }

    public static class GlobalConfig {
        private String serversConfig;
        private boolean enableAec;
        private boolean enableAgc;

        public GlobalConfig setServersConfig(String serversConfig) {
            this.serversConfig = serversConfig;
            return this;
        }

        public GlobalConfig setEnableAec(boolean enableAec) {
            this.enableAec = enableAec;
            return this;
        }

        public GlobalConfig setEnableAgc(boolean enableAgc) {
            this.enableAgc = enableAgc;
            return this;
        }
    }
}
