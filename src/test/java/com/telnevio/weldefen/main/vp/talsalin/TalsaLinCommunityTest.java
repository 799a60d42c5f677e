/*
 * Drives the community page opened from the magic cam against the stub server's State. Creations,
 * favorites and subscriptions are seeded directly in State. The page is reached by selecting
 * position 2 of the magic cam's group list and tapping its community icon. Each action on the
 * Popular, Favorite and Mine tabs is checked against State and against the shown rows. The tab
 * helper selects by position and idles. The row helpers find a title's TextView and climb to the
 * view whose parent is a RecyclerView. The @After hook forgets the login between tests.
 */
package com.telnevio.weldefen.main.vp.talsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.effect.LanteMexActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubdevice.YuvJpegEncoder;
import stubserver.State;

/** P7: the community of free creations opened from the magic cam: popular, favorite, mine. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evtanix.beauty", shadows = YuvJpegEncoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaLinCommunityTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void favoritesRemovedOwnCreationDeletedPopularOneFollowedUsedAndUnfollowed() {
        State state = AppRun.server().state();
        State.UserAccount author = EmailLoginRun.registeredAccount("Leo");
        State.UserAccount account = EmailLoginRun.registeredAccount("Ada");
        account.teldaLio = 100;
        State.Creation own = state.newCreation(account, "a glass city",
                "{\"prompt\":\"a glass city\",\"steps\":\"3\",\"guidance_scale\":\"1\",\"controlnet_scale\":\"0.3\"}", "files/none.png");
        State.Creation lanterns = state.newCreation(author, "paper lanterns at dusk",
                "{\"prompt\":\"paper lanterns at dusk\",\"steps\":\"3\",\"guidance_scale\":\"1\",\"controlnet_scale\":\"0.3\"}", "files/none.png");
        // Only the lanterns are marked success. The own creation is left as created, so the Mine
        // tab can watch it finish later.
        lanterns.status = "success";
        // The user's favorite of the published lanterns; its own id is not the lanterns' publishId.
        state.newFavorite(account, lanterns.promptInfo, "files/none.png").publishId = lanterns.publishId;
        // This second favorite gets no publishId, so it is listed only under the Favorite tab.
        state.newFavorite(account, "{\"prompt\":\"a moss garden\",\"steps\":\"3\",\"guidance_scale\":\"1\",\"controlnet_scale\":\"0.3\"}", "files/none.png");

        LanteMexActivity effects = PelriRiaPanelTest.openMagicCam(EmailLoginRun.logIn(account));
        // Position 2 of the group list is selected before the community icon is tapped, as every
        // test here does.
        PelriRiaPanelTest.tapItem(effects.findViewById(R.id.pelriRiaGroupRecyclerView), 2);
        EmailLoginRun.click(effects, R.id.talsaLinCommunityIv);
        Activity community = EmailLoginRun.followStarted(effects);
        // Popular is the first tab, so the published lanterns appear without selecting a tab.
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(community.getWindow().getDecorView(), "paper lanterns at dusk") != null));

        // Popular: un-favoriting the published creation (sent by its publishId) removes that favorite on the server.
        EmailLoginRun.tap(row(community, "paper lanterns at dusk").findViewById(R.id.favoriteLayout));
        // The server favorite is checked by its promptInfo, because its own id differs from the
        // publishId that the un-favorite sends.
        assertTrue(AppRun.waitFor(() -> state.favoriteOf(account.code, lanterns.promptInfo) == null));

        // Favorite: the user's favorite is listed; un-favoriting removes it on the server.
        tab(community, 1);
        assertTrue(AppRun.waitFor(() -> row(community, "a moss garden") != null));
        EmailLoginRun.tap(row(community, "a moss garden").findViewById(R.id.favoriteLayout));
        // After both removals the account must have no favorite left in State at all.
        assertTrue(AppRun.waitFor(() -> state.favorites.stream().noneMatch(f -> f.code.equals(account.code))));

        // Mine: the own creation finishes generating while the page polls, and is deleted.
        tab(community, 2);
        assertTrue(AppRun.waitFor(() -> "success".equals(own.status)));
        // The finished creation is recognised by the author text Me in its row.
        assertTrue(AppRun.waitFor(() -> UserTaps.findText(row(community, "a glass city"), "Me") != null));
        EmailLoginRun.tap(row(community, "a glass city").findViewById(R.id.moreIv));
        // The more icon opens a PopupWindow, taken from the application shadow's latest popup.
        // Delete there opens a confirm dialog that has its own Delete.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(community.getApplication()).getLatestPopupWindow();
        assertTrue(UserTaps.clickText(menu.getContentView(), "Delete"));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(UserTaps.clickText(confirm.getWindow().getDecorView(), "Delete"));
        // Deletion must both drop the creation from State and take its row out of the list.
        assertTrue(AppRun.waitFor(() -> state.creation(own.publishId) == null && row(community, "a glass city") == null));

        // Popular: subscribe to the creation, then use it in the magic cam.
        tab(community, 0);
        EmailLoginRun.tap(row(community, "paper lanterns at dusk").findViewById(R.id.subscribeLayout));
        // getOrDefault with an empty list keeps the condition false, rather than dereferencing
        // null, while the account has no subscription entry yet.
        assertTrue(AppRun.waitFor(() -> state.subscriptions.getOrDefault(account.code, new java.util.ArrayList<>()).contains(lanterns.publishId)));
        EmailLoginRun.tap(row(community, "paper lanterns at dusk").findViewById(R.id.usageBtnContainer));
        // Using a creation closes the community page and puts its title into the magic cam's
        // prompt field.
        assertTrue(community.isFinishing());
        assertEquals("paper lanterns at dusk", ((TextView) effects.findViewById(R.id.talsaLinEt)).getText().toString());

        // The used creation is generated at once; beside it its subscription state: unsubscribe.
        byte[] camera = PelriRiaPanelTest.grey(64, 36);
        android.widget.ImageView subscribe = effects.findViewById(R.id.bottomBtnContainer).findViewById(R.id.subscribeIv);
        assertTrue(AppRun.waitFor(() -> {
            PelriRiaPanelTest.capture(camera, 64, 36);
            return subscribe.getVisibility() == View.VISIBLE && subscribe.getDrawable() != null
                    && org.robolectric.Shadows.shadowOf(subscribe.getDrawable()).getCreatedFromResId() == R.drawable.tmt_ic_favorite;
        }));
        EmailLoginRun.tap(subscribe);
        // The account's entry exists from the subscribe above, so get is used without a default.
        assertTrue(AppRun.waitFor(() -> !state.subscriptions.get(account.code).contains(lanterns.publishId)));
    }

    @Test
    public void failedPublicationIsRetriedFromMine() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Rex");
        State.Creation sea = state.newCreation(account, "a stormy sea",
                "{\"prompt\":\"a stormy sea\",\"steps\":\"3\",\"guidance_scale\":\"1\",\"controlnet_scale\":\"0.3\"}", "files/none.png");
        // willFail on the seeded creation leads to the failed status asserted below and to the
        // retry control in its Mine row.
        sea.willFail = true;

        LanteMexActivity effects = PelriRiaPanelTest.openMagicCam(EmailLoginRun.logIn(account));
        PelriRiaPanelTest.tapItem(effects.findViewById(R.id.pelriRiaGroupRecyclerView), 2);
        EmailLoginRun.click(effects, R.id.talsaLinCommunityIv);
        Activity community = EmailLoginRun.followStarted(effects);
        tab(community, 2);
        assertTrue(AppRun.waitFor(() -> row(community, "a stormy sea") != null
                && row(community, "a stormy sea").findViewById(R.id.retryPublishTv).isShown()));
        assertEquals("failed", sea.status);

        // After the retry tap, State must read success and the row must show Me.
        EmailLoginRun.tap(row(community, "a stormy sea").findViewById(R.id.retryPublishTv));
        assertTrue(AppRun.waitFor(() -> "success".equals(sea.status)
                && UserTaps.findText(row(community, "a stormy sea"), "Me") != null));
    }

    @Test
    public void followingAndUnfollowingFromPopularMovesOneRowOfFavorite() {
        State state = AppRun.server().state();
        State.UserAccount author = EmailLoginRun.registeredAccount("Lou");
        State.UserAccount account = EmailLoginRun.registeredAccount("Kim");
        State.Creation lanterns = state.newCreation(author, "paper lanterns at dusk",
                "{\"prompt\":\"paper lanterns at dusk\",\"steps\":\"3\",\"guidance_scale\":\"1\",\"controlnet_scale\":\"0.3\"}", "files/none.png");
        lanterns.status = "success";
        state.newFavorite(account, "{\"prompt\":\"a moss garden\",\"steps\":\"3\",\"guidance_scale\":\"1\",\"controlnet_scale\":\"0.3\"}", "files/none.png");

        LanteMexActivity effects = PelriRiaPanelTest.openMagicCam(EmailLoginRun.logIn(account));
        PelriRiaPanelTest.tapItem(effects.findViewById(R.id.pelriRiaGroupRecyclerView), 2);
        EmailLoginRun.click(effects, R.id.talsaLinCommunityIv);
        Activity community = EmailLoginRun.followStarted(effects);
        assertTrue(AppRun.waitFor(() -> row(community, "paper lanterns at dusk") != null));
        // The rows' parents are the lists. The Popular and Favorite RecyclerViews are captured
        // while their tabs are shown, and are searched directly after the tab switches.
        View popular = (View) row(community, "paper lanterns at dusk").getParent();
        tab(community, 1);
        assertTrue(AppRun.waitFor(() -> row(community, "a moss garden") != null));
        RecyclerView favorite = (RecyclerView) row(community, "a moss garden").getParent();
        // The rows the Favorite list is told were inserted and removed.
        int[] moved = new int[2];
        // Counts accumulate over all notifications: moved[0] sums inserted items and moved[1]
        // removed ones. A single range insert of itemCount 1 leaves moved[0] at 1. An array is
        // used because the anonymous observer can only capture effectively final locals.
        favorite.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                moved[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                moved[1] += itemCount;
            }
        });

        // Following the creation in Popular puts one row before the moss garden in Favorite.
        tab(community, 0);
        EmailLoginRun.tap(row(popular, "paper lanterns at dusk").findViewById(R.id.subscribeLayout));
        assertTrue(AppRun.waitFor(() -> row(favorite, "paper lanterns at dusk") != null));
        // The follow must have reported exactly one inserted row in total to the Favorite adapter.
        assertEquals(1, moved[0]);

        // Unfollowing it takes that one row out again.
        EmailLoginRun.tap(row(popular, "paper lanterns at dusk").findViewById(R.id.subscribeLayout));
        assertTrue(AppRun.waitFor(() -> row(favorite, "paper lanterns at dusk") == null));
        // The unfollow must have reported exactly one removed row, and the moss garden row must
        // still be there.
        assertEquals(1, moved[1]);
        assertTrue(row(favorite, "a moss garden") != null);
    }

    /**
     * Positions follow the tests' own use: 0 is Popular, 1 is Favorite and 2 is Mine. The idle
     * lets the switch settle before rows are looked up.
     */
    private static void tab(Activity community, int position) {
        com.google.android.material.tabs.TabLayout tabs = community.findViewById(R.id.tabLayout);
        tabs.getTabAt(position).select();
        AppRun.idle();
    }

    /** The shown list row with this title. */
    private static View row(Activity activity, String title) {
        return row(activity.getWindow().getDecorView(), title);
    }

    /** The row with this title shown under root. */
    private static View row(View root, String title) {
        TextView text = UserTaps.findText(root, title);
        View view = text;
        // When the title is not found, findText's null ends the loop at once and null is returned.
        // Otherwise the loop climbs until the parent is a RecyclerView.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
