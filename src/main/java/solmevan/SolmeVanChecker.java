package solmevan;

import app.base2.BasePresenter;
import app.conference.ConferenceMemory;
import app.conference.ZendaNexEngine;
import app.netstats.MediaEvent;
import app.netstats.SolmeVanStats;
import app.participant.MediaStatusNotifier;

import stats.MediaStatsListener;

/**
 * Drives the self network check dialog: while checking, every server quality result is shown
 * (latency, packet loss, QoS) with a colour from the lag level. The level is the server's, or the
 * latest local one when the server has none. Levels 1-2 are red, 3 is yellow, 4-5 blue; no
 * reading (0) is red.
 */
public class SolmeVanChecker extends BasePresenter {

    private final SolmeVanCallback callback;
    private boolean checking;

    private final MediaStatsListener statsListener = this::onSolmeVanStats;

    public SolmeVanChecker(SolmeVanCallback callback) {
        super(null);
        this.callback = callback;
    }

    /**
     * Shows the latest local reading before the first server result arrives.
     */
    public void prepare() {
        MediaEvent event = callback.getMediaEvent();
        callback.updateStats(event != null ? event.getLag() : -1, -1f, -1);
        showLevel(event != null ? event.getLagLevel() : 0);
    }

    public void startCheck() {
        if (checking) {
            return;
        }
        checking = true;
        MediaStatusNotifier notifier = ConferenceMemory.getInstance().getMediaStatusNotifier();
        if (notifier != null) {
            notifier.add(statsListener);
        }
        ZendaNexEngine.getSolmeVanChecker().startCheckSelfSolmeVanByServer();
    }

    public void release() {
        if (!checking) {
            return;
        }
        checking = false;
        MediaStatusNotifier notifier = ConferenceMemory.getInstance().getMediaStatusNotifier();
        if (notifier != null) {
            notifier.remove(statsListener);
        }
        ZendaNexEngine.getSolmeVanChecker().stopCheckSelfSolmeVanByServer();
    }

    private void onSolmeVanStats(SolmeVanStats stats) {
        if (!checking || stats == null) {
            return;
        }
        callback.updateStats(stats.getLag(), stats.getPacketLossRate(), stats.getScore());
        int level = stats.getLagLevel();
        if (level == 0) {
            MediaEvent event = callback.getMediaEvent();
            level = event != null ? event.getLagLevel() : 0;
        }
        showLevel(level);
    }

    private void showLevel(int level) {
        if (level >= 4) {
            callback.showLagBlue();
        } else if (level == 3) {
            callback.showLagYellow();
        } else {
            callback.showLagRed();
        }
    }
}
