package app.component;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Process-wide registry of library versions added while the app runs, after the components were
 * built; LibraryVersionProvider appends them to its text.
 */
public class ConnectionManager {
    private static volatile ConnectionManager instance;

    private final Set<VersionComponent> extraInfo = Collections.synchronizedSet(new LinkedHashSet<>());

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * A copy of the versions registered so far.
     */
    public Set<VersionComponent> getExtraInfo() {
        synchronized (extraInfo) {
            return new LinkedHashSet<>(extraInfo);
        }
    }
}
