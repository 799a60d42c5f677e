/*
 * Exercises the personal info page against the stub server. Each test registers an account in the
 * server State, logs in, reaches the page through the home avatar and settings, and acts on the
 * UI. It then checks the server-side account fields, the app's AccountMemory or the toast shown.
 * The nickname test checks a 50-character cut, and the avatar test feeds a picked PNG back as the
 * picker result. The delete test seeds a running meeting with the user in it, so deletion is
 * refused.
 */
package com.telnevio.weldefen.main.vp.setting.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;
import com.telnevio.core.view.settingitem.SettingItem;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserBenefitConstants;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.vp.setting.personalinfo.head.ShowHeadImageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;

/** A8: personal info (home avatar → settings → the account line): nickname, avatar, full-screen avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        // This runs after every test, pass or fail, so a login from one test does not carry into
        // the next.
        EmailLoginRun.forgetAccount();
    }

    /**
     * Shared navigation: log in, tap the home avatar, follow to settings, tap the account line and
     * follow again. It fails at once if the page reached is not PersonalInfoActivity.
     */
    private static Activity openPersonalInfo(State.UserAccount account) {
        Activity home = EmailLoginRun.logIn(account);
        EmailLoginRun.click(home, R.id.avatarLayout);
        Activity settings = AppRun.follow(home);
        EmailLoginRun.click(settings, R.id.loginLayout);
        Activity page = AppRun.follow(settings);
        assertTrue(page instanceof PersonalInfoActivity);
        return page;
    }

    @Test
    public void nicknameIsCutAt50AndSavedOnServer() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Nick");
        Activity page = openPersonalInfo(account);

        EmailLoginRun.click(page, R.id.nicknameItem);
        EditTextWithBorderDrawable editor = page.findViewById(R.id.nicknameEditTextWithBorderDrawable);
        assertTrue(AppRun.waitFor(editor::isShown));
        assertEquals("Nick", editor.getEditText().getText().toString());
        // Sixty characters is ten over the limit, so the editor's cut shows: only the first 50
        // remain in the field.
        String typed = "N".repeat(60);
        editor.getEditText().setText(typed);
        assertEquals(50, editor.getEditText().getText().length());
        assertTrue(UserTaps.clickText(page.getWindow().getDecorView(), page.getString(R.string.tmt_common_save)));

        // The server account's username must become exactly the first 50 N's. The save lands only
        // after the tap returns, so the comparison is polled.
        String saved = typed.substring(0, 50);
        assertTrue(AppRun.waitFor(() -> saved.equals(account.username)));
        SettingItem nickname = page.findViewById(R.id.nicknameItem);
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(nickname, saved) != null && !editor.isShown()));
    }

    @Test
    public void avatarFromAlbumIsUploadedAndShownFullScreen() throws Exception {
        State.UserAccount account = EmailLoginRun.registeredAccount("Ava");
        // userType 2 with an expiry 30 days ahead (30 × 24 × 3,600,000 ms) is what makes the
        // subscription line below show the Pro text and end date.
        account.userType = 2;
        account.expiredTime = System.currentTimeMillis() + 30L * 24 * 3600_000L;
        Activity page = openPersonalInfo(account);
        // A Pro subscriber sees the subscription line with its end date.
        String subscription = page.getString(R.string.tmt_personal_info__pro_to) + " "
                + UserBenefitConstants.formatDate(account.expiredTime);
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(page.findViewById(R.id.mySubsItem), subscription) != null));
        // The media read permissions are granted before the avatar tap, so the album choice is not
        // held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);

        EmailLoginRun.click(page, R.id.avatarItem);
        // The avatar item opens a dialog. The album option is found by its localized text in the
        // newest dialog.
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                page.getString(R.string.tmt_common_choose_from_album)));
        // The system picker answers with a picture the user chose.
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A 64×64 solid blue PNG in the cache dir is the picture returned to the page as a file
        // Uri in the picker's OK result.
        File picture = new File(page.getCacheDir(), "chosen.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The upload has finished once the server account's avatar path starts with files/avatar-.
        // The app's stored avatar must then equal that path made absolute by the server state.
        assertTrue(AppRun.waitFor(() -> account.avatar != null && account.avatar.startsWith("files/avatar-")));
        String url = AppRun.server().state().absoluteUrl(account.avatar);
        assertTrue(AppRun.waitFor(() -> url.equals(AccountMemory.getInstance().getAvatar())));

        SettingItem avatar = page.findViewById(R.id.avatarItem);
        // Tapping the avatar image itself opens the full-screen viewer, which must receive the
        // same absolute URL in its head_key extra.
        EmailLoginRun.tap(avatar.getItemValueImageView());
        Activity full = AppRun.follow(page);
        assertTrue(full instanceof ShowHeadImageActivity);
        assertEquals(url, full.getIntent().getStringExtra("head_key"));
    }

    @Test
    public void deleteIsRefusedWhileInAMeeting() {
        State.UserAccount account = EmailLoginRun.registeredAccount("Busy");
        // The user is in a running meeting on another device.
        State state = AppRun.server().state();
        // State is changed under its own monitor, as the other writes to it in these tests are, so
        // the meeting and its member are added together.
        synchronized (state) {
            State.Meeting meeting = state.addMeeting(account, "Standup", System.currentTimeMillis(),
                    System.currentTimeMillis() + 3_600_000L, State.CONF_RUNNING);
            // Adding the account's code as a member of a CONF_RUNNING meeting is what puts the
            // user in a meeting as far as the server is concerned.
            State.Member member = new State.Member();
            member.code = account.code;
            meeting.members.put(account.code, member);
        }
        Activity page = openPersonalInfo(account);

        EmailLoginRun.click(page, R.id.logoutBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The delete dialog's checkbox is ticked before the right button is tapped.
        EmailLoginRun.tap(dialog.findViewById(R.id.checkboxContainer));
        EmailLoginRun.tap(dialog.findViewById(R.id.rightBtn));

        String refused = page.getString(R.string.tmt_personal_info__you_cannot_delete_your_account_while_in_a_meeting);
        assertTrue(AppRun.waitFor(() -> refused.equals(UserTaps.latestToast())));
        // A refusal leaves everything as it was: the account is not deleted on the server, the
        // user is still logged in locally, and the page stays open.
        assertFalse(account.deleted);
        assertTrue(AccountMemory.getInstance().isEmailLoggedIn());
        assertFalse(page.isFinishing());
    }
}
