/*
 * Joins a running meeting and checks that the title bar's network icon shows the drawable for the
 * level of the video producer's current round-trip time. The round trip is read afresh in each
 * wait check, so the stat and the icon are compared at the same moment.
 */
package app.solmevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.MeetingRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zendanex.droid.lib.enumeration.MediaType;

import producer.ProducerUtil;
import stubserver.State;

/** C14: the title bar's network icon shows the level of the round trip the local engine measured. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarNetworkIconTest {

    /**
     * Indexed by level minus one, so levels 1 to 5 map to indexes 0 to 4; a level of 3 picks index
     * 2, the level-3 icon.
     */
    private static final int[] LEVEL_ICONS = {R.drawable.ic_lag_level_1, R.drawable.ic_lag_level_2,
            R.drawable.ic_lag_level_3, R.drawable.ic_lag_level_4, R.drawable.ic_lag_level_5};

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void iconShowsTheLevelOfTheLocalRoundTrip() {
        State.Meeting meeting = MeetingRun.runningMeeting("Network");
        InConfMainActivity activity = MeetingRun.join(meeting, "Alice");
        ImageView icon = activity.findViewById(R.id.iv_net_obmebex_level);
        // A one-element array lets the lambda store each reading; -1 means no reading yet, and the
        // lag[0] >= 0 check refuses any negative stat.
        long[] lag = {-1};
        assertTrue(AppRun.waitFor(() -> {
            lag[0] = QualityScoreUtil.getStatValueFromStats(
                    ProducerUtil.getProducerStats(ProducerUtil.getProducer(MediaType.VIDEO)), "currentRoundTripTime", false);
            return lag[0] >= 0 && icon.isShown() && shadowOf(icon.getDrawable()).getCreatedFromResId()
                    == LEVEL_ICONS[QualityScoreUtil.getLagLevel(lag[0]) - 1];
        }));
    }
}
