/*
 * View contract for the personal-info screen. The presenter pushes avatar, nickname, upload-error
 * and logged-out states through it, and takes the host fragment and activity for dialogs and
 * picture selection.
 */
package personal.info;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.base2.ViewContract;

public interface PersonalInfoView extends ViewContract {
    void showLoggedOut();
    void showAvatar(String avatar);
    void showNickname(String nickname);
    void showNicknameSaved(String nickname);
    void showAvatarUrl(String url);
    void showChangeNicknameError(String msg);
    void showUploadError(String msg);
    Fragment getFragment();
    Activity getActivity();
}
