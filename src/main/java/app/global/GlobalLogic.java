package app.global;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.telnevio.weldefen.main.data.domain.UpdateInfo;
import com.telnevio.weldefen.main.data.global.handler.banner.LoggedHomeBannerManager;

import account.startup.AccountStartupTask;
import account.startup.AccountStartupTaskImpl;
import app.home.banner.HomeBannerSource;

/**
 * 全局逻辑
 * The app-wide logic started once by the application: the account work at startup (profile and
 * purchases) and the logged-in home banners, plus a few values shared between pages.
 */
public class GlobalLogic {

    private static volatile GlobalLogic instance;

    /**
     * Set once the user has opened the community link from the settings page.
     */
    public final MutableLiveData<Boolean> joinDiscordClicked = new MutableLiveData<>(false);

    private final AccountStartupTask feature = new AccountStartupTaskImpl();
    private final HomeBannerSource banner = new LoggedHomeBannerManager();
    private UpdateInfo updateInfo;

    private GlobalLogic() {
    }

    public static GlobalLogic getInstance() {
        if (instance == null) {
            synchronized (GlobalLogic.class) {
                if (instance == null) {
                    instance = new GlobalLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Starts each handler with the application context. Called once, from the main thread.
     */
    public void init(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        feature.init(appContext);
        banner.init(appContext);
    }

    @NonNull
    public AccountStartupTask getFeature() {
        return feature;
    }

    @NonNull
    public HomeBannerSource getBanner() {
        return banner;
    }

    /**
     * The latest answer of the update check.
     */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }
}
