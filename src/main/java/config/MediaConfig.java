package config;

import app.endpoint.ServerEndpoints;
import app.endpoint.WebUrls;

/**
 * 媒体服务配置
 * The media server settings the room client reads when it builds the signalling address, and the
 * screen rotation the meeting layouts read. The host and socket scheme follow the app's server
 * setting ({@link ServerEndpoints#getMediaServerHost()}); codec forcing is off unless set.
 */
public class MediaConfig {

    private boolean forceH264;
    private boolean forceVp9;
    // Last screen rotation in degrees (0, 90, 180, 270), -1 while unknown.
    private int rotation = -1;

    public String getHost() {
        return ServerEndpoints.getMediaServerHost();
    }

    /**
     * "ws" when the server setting is plain http (the local stand-in server), else "wss".
     */
    public String getSocketScheme() {
        return WebUrls.getBaseUrl().startsWith("http://") ? "ws" : "wss";
    }

    public boolean isForceH264() {
        return forceH264;
    }

    public boolean isForceVp9() {
        return forceVp9;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
