package com.ellevik.teameet.preview.effect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.teameet.preview.PreviewRun;
import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.MainThreadAnswers;
import com.telnevio.weldefen.main.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** P5: the effect settings opened from the preview's effect button. */
@RunWith(RobolectricTestRunner.class)
public class LanteMexTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
        MainThreadAnswers.install();
    }

    @Test
    public void virtualBackgroundsNoneBlurPredefined() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        JoinMeetingActivity join = PreviewRun.openJoinPage(PreviewRun.visitorHome());
        PreviewRun.tap(join.findViewById(R.id.switch_effect_iv));
        Activity effects = AppRun.follow(join);
        RecyclerView groups = effects.findViewById(R.id.effect_group_rv);
        RecyclerView items = effects.findViewById(R.id.effect_item_rv);
        System.out.println("JPDEBUG " + AppRun.screen(effects) + " groups=" + groups.getAdapter().getItemCount() + " items=" + items.getAdapter().getItemCount());
        assertTrue(effects instanceof LanteMexActivity);
        LanteMexViewModel vm = new androidx.lifecycle.ViewModelProvider((LanteMexActivity) effects).get(LanteMexViewModel.class);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            groups.scrollToPosition(i);
            AppRun.idle();
            RecyclerView.ViewHolder holder = groups.findViewHolderForAdapterPosition(i);
            System.out.println("JPDEBUG group " + i + " holder=" + holder);
            if (holder != null) {
                PreviewRun.tap(holder.itemView);
                System.out.println("JPDEBUG selected=" + vm.selectedGroup.getValue().getGroup() + " items=" + items.getAdapter().getItemCount() + " " + AppRun.visibleTexts(effects));
            }
        }
    }
}
