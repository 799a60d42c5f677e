package com.telnevio.weldefen.main.vp.setting.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.MainThreadAnswers;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.setting.general.GeneralSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;

/** A8: from the logged-in home's avatar to personal info; a new avatar and nickname reach the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @BeforeClass
    public static void startServer() {
        MainThreadAnswers.install();
        AppRun.server();
    }

    /** Home avatar → settings → personal info page. */
    static Activity openPersonalInfo(State.UserAccount account) {
        Activity home = EmailLoginRun.logIn(account);
        EmailLoginRun.click(home, R.id.avatarLayout);
        Activity settings = AppRun.follow(home);
        assertTrue(settings instanceof GeneralSettingActivity);
        EmailLoginRun.click(settings, R.id.loginLayout);
        Activity info = AppRun.follow(settings);
        assertTrue(info instanceof PersonalInfoActivity);
        return info;
    }

    @Test
    public void avatarFromAlbumAndNewNicknameAreSaved() throws Exception {
        State.UserAccount account = EmailLoginRun.registeredAccount("Ada");
        Activity info = openPersonalInfo(account);

        // Nickname: editor, new text, Save.
        EmailLoginRun.click(info, R.id.nicknameItem);
        com.telnevio.core.view.edittext.EditTextWithBorderDrawable editor =
                info.getWindow().getDecorView().findViewById(R.id.nicknameEditTextWithBorderDrawable);
        editor.getEditText().setText("Ada Lovelace");
        assertTrue(UserTaps.clickText(info.getWindow().getDecorView(), info.getString(R.string.tmt_common_save)));
        assertTrue(AppRun.waitFor(() -> "Ada Lovelace".equals(account.username)));
        assertTrue(AppRun.waitFor(() -> "Ada Lovelace".equals(AccountMemory.getInstance().getUsername2())));

        // Avatar: the sheet's album item, the picked picture comes back from the album.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        EmailLoginRun.click(info, R.id.avatarItem);
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(UserTaps.clickText(sheet.getWindow().getDecorView(), info.getString(R.string.tmt_common_choose_from_album)));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(info.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppRun.waitFor(() -> account.avatar != null));
        assertTrue(AppRun.waitFor(() -> AccountMemory.getInstance().getAvatar2() != null
                && AccountMemory.getInstance().getAvatar2().endsWith(account.avatar)));
    }
}
