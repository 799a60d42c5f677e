/*
 * Keeps the servers configuration in memory as a process-wide singleton and loads it lazily from
 * ServerInfoStore on the first getter call. Every getter goes through ensureConfig. saveServerInfo
 * replaces the in-memory copy and can write it back on a background thread. clearConfig makes the
 * next read reload from storage.
 */
package app.serverinfo;

import com.telnevio.weldefen.main.data.serverinfo.ServersConfig;

import task.AsyncTask2;

import java.util.List;
import java.util.concurrent.Callable;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class ServerInfoMemory {

    private ServersConfig serversConfig;
    private boolean loaded = false;

    private static ServerInfoMemory instance;

    public static ServerInfoMemory getInstance() {
        if (instance == null) {
            synchronized (ServerInfoMemory.class) {
                if (instance == null) {
                    instance = new ServerInfoMemory();
                }
            }
        }
        return instance;
    }

    /**
     * The store is read at most once until clearConfig is called. loaded is set even when loading
     * throws, so a failed read is not retried. A missing config is replaced with an empty
     * ServersConfig, so getters never see a null config, though its fields may be null.
     */
    private ServersConfig ensureConfig() {
        if (!loaded) {
            try {
                serversConfig = ServerInfoStore.loadServersConfig();
            } catch (Exception err) {
                FileLogger.error("ServerInfoMemory", ExceptionUtils.getStackTrace(err));
            }
            loaded = true;
        }
        if (serversConfig == null) {
            serversConfig = new ServersConfig();
        }
        return serversConfig;
    }

    public List<String> getAvailableIpList() {
        return ensureConfig().getAvailableIPlist();
    }

    public String getLongLink() {
        return ensureConfig().getLongLink();
    }

    public String getMagicHttp() {
        return ensureConfig().getMagicHttp();
    }

    public String getMagicWebsocket() {
        return ensureConfig().getMagicWebsocket();
    }

    public String getMediaServer() {
        return ensureConfig().getMediaServer();
    }

    public List<Integer> getPopUpWindowTypeList() {
        return ensureConfig().getPopUpWindowTypeList();
    }

    public String getWebServer() {
        return ensureConfig().getWebServer();
    }

    public void clearConfig() {
        serversConfig = null;
        loaded = false;
    }

    public void saveServerInfo(ServersConfig servers, boolean persist) {
        if (servers == null) {
            FileLogger.error("ServerInfoMemory", "saveServerInfo servers is null>error!");
            return;
        }
        serversConfig = servers;
        if (persist) {
            persistServerInfo();
        }
    }

    public void persistServerInfo() {
        // The task saves the field as it is when the task runs, not as it was when this method was
        // called.
        AsyncTask2.call(new Callable<java.lang.Void>() {
            @Override
            public java.lang.Void call() {
                ServerInfoStore.saveServersConfig(serversConfig);
                return null;
            }
        }, AsyncTask2.BACKGROUND_EXECUTOR);
    }
}
