/*
 * Singleton that lazily creates and caches one DebugConfigure and one MediaConfig, each built by
 * its getter on first request.
 */
package app.state;

import app.debug.DebugConfigure;
import config.MediaConfig;

public class RepositoryHolder {

    private static RepositoryHolder instance;
    private DebugConfigure roomRepository;
    private MediaConfig mediaRepository;

    public static RepositoryHolder getInstance() {
        if (instance == null) {
            synchronized (RepositoryHolder.class) {
                if (instance == null) {
                    instance = new RepositoryHolder();
                }
            }
        }
        return instance;
    }

    public DebugConfigure getRoomRepository() {
        // Built on the first call. Later calls return the same instance for as long as this holder
        // lives.
        if (roomRepository == null) {
            roomRepository = new DebugConfigure();
        }
        return roomRepository;
    }

    public MediaConfig getMediaRepository() {
        if (mediaRepository == null) {
            mediaRepository = new MediaConfig();
        }
        return mediaRepository;
    }
}
