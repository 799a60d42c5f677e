package com.telnevio.weldefen.main.vp.myrecords;

import static org.junit.Assert.assertTrue;

import com.telnevio.weldefen.main.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.State;

/** R1: My Records lists the account's recordings grouped by month with the cloud-space bar. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void listsRecordingsOfTheAccount() {
        State state = AppRun.server().state();
        State.UserAccount account = RecordsRun.account("Rita");
        state.addRecording(account, null, "Weekly sync", 60_000L, 5L * 1024 * 1024, 1, 45,
                Arrays.asList("Rita: Hello all", "Rita: Let us start"));

        MyRecordsActivity records = RecordsRun.openMyRecords(account);

        assertTrue(AppRun.screen(records), AppRun.waitFor(() -> AppRun.visibleTexts(records).contains("Weekly sync")));
    }
}
