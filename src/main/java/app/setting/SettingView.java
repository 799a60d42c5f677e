package app.setting;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.base2.ViewContract;

/**
 * What the general settings presenter drives on the settings page.
 */
public interface SettingView extends ViewContract {

    void showHideNetSetBadge(boolean isShow);

    void showVersionName(String versionName);

    void setLogoutBtnVisible(int visibility);

    void setEmailVisible(boolean visible);

    Context getContext();

    void showUsername(String username);

    void showAvatar(String headUrl);

    void showEmailEnc(String emailEnc);

    /**
     * A resource id of 0 or less hides the level icon.
     */
    void updateUserLevelIcon(int userLevelResId);

    /**
     * 0 marks the version item as new; any other count clears the mark.
     */
    void updateVersionRedDot(int count);

    void updateTeldaLioItem(int visibility, String text, int textColorRes);

    LifecycleOwner getLifecycleOwner();
}
