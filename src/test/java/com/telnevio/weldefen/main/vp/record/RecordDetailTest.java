package com.telnevio.weldefen.main.vp.record;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.vp.myrecords.RecordsRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.State;

/** R2: a composed recording opens from My Records into its detail page. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @AfterClass
    public static void logOutForLaterTests() {
        RecordsRun.forget();
    }

    @Test
    public void opensComposedRecordingFromMyRecords() {
        State state = AppRun.server().state();
        State.UserAccount account = RecordsRun.account("Otto");
        state.addRecording(account, null, "Design review", 90_000L, 3L * 1024 * 1024, 1, 45,
                Arrays.asList("Otto: Welcome to the review"));

        Activity detail = RecordsRun.openRecording(account, "Design review");

        assertTrue(detail instanceof RecordDetailActivity);
        assertTrue(AppRun.screen(detail), AppRun.waitFor(() -> AppRun.visibleTexts(detail).contains("Design review")));
    }
}
