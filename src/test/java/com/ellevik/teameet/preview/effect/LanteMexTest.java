/*
 * Opens the effect settings page from a visitor's join page and drives its group and item lists.
 * It covers background choices, the smooth beauty slider, a fun face effect, a custom background
 * added from the album and deleted, and a long press on a row the list is replacing. Results are
 * read from the shared preview provider's background and beauty effects, from SettingsLoader's
 * saved settings and from CustomObdeFenStore. Saved values are polled with AppRun.waitFor, while
 * taps through tapItem idle the looper so in-memory values can be asserted at once.
 */
package com.ellevik.teameet.preview.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.ellevik.teameet.preview.widget.EffectSeekBar;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.UserTaps;
import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;
import com.telnevio.weldefen.main.data.preview.effect.virtual_bg.CustomVirtualBgs;
import com.weldefen.teameet.beauty_api.enumerate.BeautySettingType;
import com.weldefen.teameet.beauty_api.enumerate.FunType;
import com.weldefen.teameet.beauty_api.model.BeautyItemWrapper;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItemType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import app.effect.PreviewSharedDataProvider;
import app.util2.ClickUtils;
import app.obdefen.CustomObdeFenStore;
import app.obdefen.ObdeFenEffect;
import beauty2.BeautyEffect;
import effectsettings.SettingsLoader;

/**
 * P5: the effect settings opened from the preview's effect button. The beauty levels are kept by
 * the beauty effect and saved; no camera frame reaches the native beauty SDK under test, so none of
 * its native calls runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LanteMexTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void virtualBackgroundNoneBlurAndPredefinedAreApplied() {
        LanteMexActivity effects = openEffectSettings();
        RecyclerView items = effects.findViewById(R.id.effect_item_rv);
        tapItem(effects.findViewById(R.id.effect_group_rv), 0);
        // Group 0 is the background tab, proved by its first visible text.
        assertEquals("Virtual background", AppRun.visibleTexts(effects).get(0));
        ObdeFenEffect background = PreviewSharedDataProvider.getInstance().getEffect().getObdeFenEffect();

        tapItem(items, 1);
        // Item 1 is blur; currentItemData holds whichever item was applied last.
        assertEquals(ObdeFenItemType.BLUR.getValue(), background.currentItemData.getValue().getObdeFenItemTypeValue());

        // After none, blur and "add" come the predefined pictures.
        tapItem(items, 3);
        ObdeFenItem predefined = background.currentItemData.getValue();
        assertEquals(ObdeFenItemType.PREDEFINED.getValue(), predefined.getObdeFenItemTypeValue());
        assertNotNull(predefined.getPredefinedObdeFenTypeValue());

        tapItem(items, 0);
        assertEquals(ObdeFenItemType.NONE.getValue(), background.currentItemData.getValue().getObdeFenItemTypeValue());
    }

    @Test
    public void beautySliderAndFunEffectsAreKept() {
        LanteMexActivity effects = openEffectSettings();
        RecyclerView items = effects.findViewById(R.id.effect_item_rv);
        BeautyEffect beauty = PreviewSharedDataProvider.getInstance().getEffect().getBeautyEffect();

        // Beauty tab, "smooth" (0..10), the slider dragged to its end.
        tapItem(effects.findViewById(R.id.effect_group_rv), 1);
        tapItem(items, 2);
        EffectSeekBar slider = effects.findViewById(R.id.effect_seek_bar);
        assertTrue(slider.isShown());
        // Dragging by the slider's full width from the track's start goes past its end, so the
        // value lands on the top of the 0..10 range.
        drag(slider, slider.getWidth());
        assertEquals(10, beauty.beautyItems.getValue().get(BeautySettingType.SMOOTH.getValue()).getCurrentValue());
        assertTrue(AppRun.waitFor(() -> savedLevel(BeautySettingType.SMOOTH) == 10));

        // "None" clears the levels.
        tapItem(items, 0);
        assertTrue(beauty.beautyItems.getValue().isEmpty());

        // Fun tab: a face effect, then none.
        tapItem(effects.findViewById(R.id.effect_group_rv), 2);
        tapItem(items, 1);
        assertTrue(AppRun.waitFor(() -> beauty.funType.getValue() == FunType.BIG_MOUTH));
        // The fun type is checked both on the effect and in the saved settings before it is reset.
        assertTrue(AppRun.waitFor(() -> saved().getBeautyEffectSettings().getFunType() == FunType.BIG_MOUTH));
        tapItem(items, 0);
        assertTrue(AppRun.waitFor(() -> beauty.funType.getValue() == FunType.NONE));
    }

    @Test
    public void customBackgroundIsAddedFromTheAlbumAndDeleted() throws Exception {
        // Both image permissions are granted before the page opens, and the test expects tapping
        // add to start the album request at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        LanteMexActivity effects = openEffectSettings();
        RecyclerView items = effects.findViewById(R.id.effect_item_rv);
        tapItem(effects.findViewById(R.id.effect_group_rv), 0);
        ObdeFenEffect background = PreviewSharedDataProvider.getInstance().getEffect().getObdeFenEffect();

        // The item count before adding is the baseline for both the added row and the count after
        // deletion.
        int listed = items.getAdapter().getItemCount();

        // "Add" opens the album; the user picks a picture.
        tapItem(items, 2);
        ShadowActivity.IntentForResult album = shadowOf(effects).getNextStartedActivityForResult();
        assertNotNull(album);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 64 x 48 PNG is written to the cache dir so the page has a readable file
            // behind the returned Uri.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(effects).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The copy is listed after "add", selected and applied, and kept in the custom backgrounds.
        assertTrue(AppRun.waitFor(() -> items.getAdapter().getItemCount() == listed + 1 && storedCustoms() == 1));
        ObdeFenItem applied = background.currentItemData.getValue();
        assertEquals(ObdeFenItemType.CUSTOM.getValue(), applied.getObdeFenItemTypeValue());
        // The applied item's background path must exist now and must be gone after the deletion
        // below.
        assertTrue(new File(applied.getItemBgPath()).exists());

        // Another background in use, then a long press on the custom one and "OK".
        tapItem(items, 0);
        // Position 3, right after add at 2, is the custom picture; it is scrolled into view so
        // findViewHolderForAdapterPosition does not return null.
        items.scrollToPosition(3);
        AppRun.idle();
        items.findViewHolderForAdapterPosition(3).itemView.performLongClick();
        AppRun.idle();
        // The confirm dialog is the latest dialog; its OK text is clicked as a user would.
        assertTrue(UserTaps.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), effects.getString(R.string.tmt_common_ok)));
        assertTrue(AppRun.waitFor(() -> storedCustoms() == 0));
        assertEquals(listed, items.getAdapter().getItemCount());
        assertFalse(new File(applied.getItemBgPath()).exists());
    }

    @Test
    public void longPressWhileTheListIsReplacedIsIgnored() {
        LanteMexActivity effects = openEffectSettings();
        RecyclerView groups = effects.findViewById(R.id.effect_group_rv);
        RecyclerView items = effects.findViewById(R.id.effect_item_rv);
        tapItem(groups, 0);
        // The blur row's view is kept before the list is replaced, so it can be long-pressed once
        // it is stale.
        View blur = items.findViewHolderForAdapterPosition(1).itemView;

        // The beauty tab is tapped and the old row long-pressed before the list is laid out again.
        ClickUtils.lastClickTime = 0;
        // The click time is cleared and performClick called directly, not through PreviewRun.tap,
        // so no idle runs before the long press.
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        blur.performLongClick();
        AppRun.idle();
        // The list shows the beauty items afterwards, so the stale long press did not block the
        // tab change.
        assertTrue(AppRun.visibleTexts(items).contains(effects.getString(R.string.tmt_beauty_smooth)));
    }

    /**
     * Falls back to a new EffectSettings when nothing is saved yet, so the polling predicates
     * start from an object rather than null.
     */
    private static EffectSettings saved() {
        EffectSettings settings = SettingsLoader.load();
        return settings != null ? settings : new EffectSettings();
    }

    /**
     * Returns Integer.MIN_VALUE when the level is not saved, a value outside 0..10, so a poll
     * waiting for 10 keeps waiting.
     */
    private static int savedLevel(BeautySettingType type) {
        Map<String, BeautyItemWrapper> levels = saved().getBeautyEffectSettings().getBeautyItemWrapperMap();
        BeautyItemWrapper level = levels == null ? null : levels.get(type.getValue());
        return level == null ? Integer.MIN_VALUE : level.getCurrentValue();
    }

    private static int storedCustoms() {
        CustomVirtualBgs stored = CustomObdeFenStore.loadCustomVirtualBgs();
        return stored == null ? 0 : stored.getObdeFenItemList().size();
    }
    /** Home → Join → preview (camera allowed) → the effect button. */
    static LanteMexActivity openEffectSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        JoinMeetingActivity join = PreviewRun.openJoinPage(PreviewRun.visitorHome());
        PreviewRun.tap(join.findViewById(R.id.switch_effect_iv));
        // The activity AppRun.follow yields is cast to the effect page; any other activity fails
        // the test with a ClassCastException.
        return (LanteMexActivity) AppRun.follow(join);
    }

    static void tapItem(RecyclerView list, int position) {
        // Scrolling first lets the position be laid out, since findViewHolderForAdapterPosition
        // returns null for positions without a bound view; the idle lets that layout happen.
        list.scrollToPosition(position);
        AppRun.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        PreviewRun.tap(holder.itemView);
    }

    /** A finger on the thumb (at the start of the track), moved by dx, lifted. */
    private static void drag(View slider, float dx) {
        // The offsets are in dp scaled by density: at density 1.0 the finger lands at (10.5, 33.5)
        // px, and at 2.0 at (21, 67).
        float density = slider.getResources().getDisplayMetrics().density;
        float x = density * 10.5f;
        float y = density * (16 + 7 + 10.5f);
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t and are 10 ms apart; the move and the lift both
        // sit at x + dx.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
        AppRun.idle();
    }
}
