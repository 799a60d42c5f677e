package update;

import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.main.data.domain.UpdateInfo;

/**
 * Holds the latest app-update check result for the pages that mark a new version (the home
 * settings red dot). {@code redPointCleared} starts true: with no new version there is nothing to
 * mark.
 */
public class UpdateManager {
    private static volatile UpdateManager instance;

    public final MutableLiveData<UpdateInfo> updateInfo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> redPointCleared = new MutableLiveData<>(true);

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }
}
