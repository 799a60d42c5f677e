package com.ellevik.teameet.preview.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItem;
import com.weldefen.teameet.virtual_bg_api.ObdeFenItemType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.effect.PreviewSharedDataProvider;
import app.obdefen.ObdeFenEffect;

/** P5: the effect settings opened from the preview's effect button. */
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
        assertEquals("Virtual background setting title", AppRun.visibleTexts(effects).get(0));
        ObdeFenEffect background = PreviewSharedDataProvider.getInstance().getEffect().getObdeFenEffect();

        tapItem(items, 1);
        assertEquals(ObdeFenItemType.BLUR.getValue(), background.currentItemData.getValue().getObdeFenItemTypeValue());

        // After none, blur and "add" come the predefined pictures.
        tapItem(items, 3);
        ObdeFenItem predefined = background.currentItemData.getValue();
        assertEquals(ObdeFenItemType.PREDEFINED.getValue(), predefined.getObdeFenItemTypeValue());
        assertNotNull(predefined.getPredefinedObdeFenTypeValue());

        tapItem(items, 0);
        assertEquals(ObdeFenItemType.NONE.getValue(), background.currentItemData.getValue().getObdeFenItemTypeValue());
    }

    /** Home → Join → preview (camera allowed) → the effect button. */
    static LanteMexActivity openEffectSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        JoinMeetingActivity join = PreviewRun.openJoinPage(PreviewRun.visitorHome());
        PreviewRun.tap(join.findViewById(R.id.switch_effect_iv));
        return (LanteMexActivity) AppRun.follow(join);
    }

    static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppRun.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        PreviewRun.tap(holder.itemView);
    }
}
