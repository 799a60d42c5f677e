/*
 * Runs three repeating background checks, each paced by messages on one Handler: own quality
 * measured locally, own quality from the room client, and other peers' quality. A start method
 * clears its loop and posts that loop's message. The handler then calls the matching check, which
 * runs the work on an ExecutorFactory executor, hands the result to a listener on
 * AsyncTask2.UI_THREAD_EXECUTOR, and reposts the message after CHECK_DELAY. Each loop has its own
 * LoadingState field, and a round reposts only while that field still holds the same object, so a
 * stop, a restart or release ends the loop. After release, start calls do nothing.
 */
package net.obmebex;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import executor.ExecutorFactory;
import app.solmevan.LocalSolmeVanChecker;
import app.solmevan.OtherSolmeVanChecker;
import app.solmevan.PeerCodeCollector;
import app.solmevan.SelfSolmeVanChecker;
import app.netstats.MediaEvent;
import app.netstats.SolmeVanStats;

import task.AsyncTask2;
import task.LoadingState;
import task.TaskCallback;

import stats.MediaEventListener;
import stats.MediaStatsListener;
import stats.StatsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.zendanex.droid.Logger;
import org.zendanex.droid.lib.RoomClient;

import app.util2.ExceptionUtils;

public class SolmeVanChecker {

    private static final String TAG = "SolmeVanChecker";

    /**
     * These codes name the three loops. Each code both triggers a check and identifies that loop's
     * pending messages for removal.
     */
    private static final int WHAT_CHECK_SELF_NET_QUALITY_BY_LOCAL = 1;
    private static final int WHAT_CHECK_SELF_NET_QUALITY_BY_SERVER = 2;
    private static final int WHAT_CHECK_OTHER_NET_QUALITY = 3;

    /**
     * Pause in milliseconds from the end of one round to the start of the next, so a round that
     * takes 500 ms repeats about every 3.5 s.
     */
    private static final long CHECK_DELAY = 3000;

    /**
     * Set once in the constructor and nulled by release. Start methods and reschedules test it for
     * null, which is what keeps every loop stopped after release.
     */
    private Handler handler = null;

    private StatsListener resultListener;

    private MediaEventListener localListener = null;

    private MediaStatsListener serverListener = null;

    /**
     * There is one field per loop, created lazily by the matching get method. The identity of the
     * object in the field marks the current run of that loop.
     */
    private LoadingState localScheduler;
    private LoadingState serverScheduler;
    private LoadingState otherScheduler;

    private RoomClient roomClient;

    /**
     * Handed as is to OtherSolmeVanChecker on each peer round, so additions and removals apply
     * from the next round. It is null after release.
     */
    private List<PeerCodeCollector> peerCodeMapGenerators;

    /**
     * Holds the last known lag level for each peer id, merged from every peer round. Entries are
     * only overwritten, never removed, until release clears the map.
     */
    private Map<String, Integer> peerLagLevels = new HashMap<>();

    public SolmeVanChecker(RoomClient roomClient) {
        this.roomClient = roomClient;
        peerCodeMapGenerators = new ArrayList<>();
        initHandler();
    }

    private void initHandler() {
        if (null == handler) {
            // The no-argument Handler binds to the Looper of the thread running the constructor,
            // so that thread needs a Looper, and every check starts on it.
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if (WHAT_CHECK_SELF_NET_QUALITY_BY_LOCAL == msg.what) {
                        checkSelfSolmeVanByLocal();
                    } else if (WHAT_CHECK_SELF_NET_QUALITY_BY_SERVER == msg.what) {
                        checkSelfSolmeVanByServer();
                    } else if (WHAT_CHECK_OTHER_NET_QUALITY == msg.what) {
                        checkOtherSolmeVan();
                    }
                }
            };
        }
    }

    /**
     * Does for the server loop what the other two stop methods do inline.
     * stopCheckSelfSolmeVanByServer and release both call it.
     */
    private void cancelServerTask() {
        if (null != serverScheduler) {
            serverScheduler.cancel();
            serverScheduler = null;
        }
    }

    private void checkOtherSolmeVan() {
        Logger.d(TAG, "dealOtherSolmeVanCheck");
        // Captured once per round so the callback can tell whether this loop was stopped or
        // restarted while the work ran.
        final LoadingState scheduler = getOtherScheduler();
        AsyncTask2.call(
                        new Callable<Map<String, Integer>>() {
                            @Override
                            public Map<String, Integer> call() {
                                return OtherSolmeVanChecker.checkPeerQuality(
                                        roomClient, peerCodeMapGenerators);
                            }
                        },
                        ExecutorFactory.getExecutor("executor_other_net_obmebex_check", 1),
                        scheduler.getToken())
                .continueWith(
                        new TaskCallback<Map<String, Integer>, Void>() {
                            @Override
                            public Void then(AsyncTask2<Map<String, Integer>> task) {
                                try {
                                    if (task.isSuccessful()) {
                                        Map<String, Integer> result = task.getResult();
                                        if (peerLagLevels != null && result != null) {
                                            // putAll only adds or overwrites, so a peer missing
                                            // from this round keeps its earlier level. The null
                                            // check covers a release that happened while the work
                                            // ran.
                                            peerLagLevels.putAll(result);
                                        }

                                        if (resultListener != null) {
                                            // The listener gets only this round's map, not the
                                            // merged peerLagLevels.
                                            resultListener.onStatsChanged(task.getResult());
                                        }
                                    } else {
                                        Logger.e(TAG, task.getError().toString());
                                    }
                                } catch (Exception e) {
                                    Logger.e(TAG, ExceptionUtils.getStackTraceString(e));
                                }

                                // Reposts only if the checker is not released and otherScheduler
                                // is still this round's object. A stop nulls the field and a
                                // restart creates a new object, so the old loop ends while a new
                                // one carries on.
                                if (handler != null && scheduler == otherScheduler) {
                                    handler.sendEmptyMessageDelayed(
                                            WHAT_CHECK_OTHER_NET_QUALITY, CHECK_DELAY);
                                }
                                return null;
                            }
                        },
                        AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private void checkSelfSolmeVanByLocal() {
        final LoadingState scheduler = getLocalScheduler();
        AsyncTask2.call(
                        new Callable<MediaEvent>() {
                            @Override
                            public MediaEvent call() {
                                return LocalSolmeVanChecker.checkCurrentQuality();
                            }
                        },
                        ExecutorFactory.getExecutor(
                                "executor_self_net_obmebex_check_by_local", 1),
                        scheduler.getToken())
                .continueWith(
                        new TaskCallback<MediaEvent, Void>() {
                            @Override
                            public Void then(AsyncTask2<MediaEvent> task) {
                                try {
                                    if (task.isSuccessful()) {
                                        if (localListener != null) {
                                            MediaEvent mediaEvent = task.getResult();
                                            localListener.onMediaEvent(mediaEvent);
                                        }
                                    } else {
                                        // A failed round is only logged, and the loop still
                                        // continues below.
                                        Logger.e(TAG, task.getError().toString());
                                    }
                                } catch (Exception e) {
                                    Logger.e(TAG, ExceptionUtils.getStackTraceString(e));
                                }

                                // Uses the same identity check as the peer loop, here against
                                // localScheduler, so a stopped or restarted local loop does not
                                // post twice.
                                if (handler != null && scheduler == localScheduler) {
                                    handler.sendEmptyMessageDelayed(
                                            WHAT_CHECK_SELF_NET_QUALITY_BY_LOCAL, CHECK_DELAY);
                                }
                                return null;
                            }
                        },
                        AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private void checkSelfSolmeVanByServer() {
        Logger.d(TAG, "dealSelfSolmeVanCheckByServer");
        final LoadingState scheduler = getServerScheduler();
        AsyncTask2.call(
                        new Callable<SolmeVanStats>() {
                            @Override
                            public SolmeVanStats call() {
                                // roomClient is read when the work runs, so a client passed to
                                // setRoomClient is used from the next round.
                                return SelfSolmeVanChecker.checkSelfQuality(roomClient);
                            }
                        },
                        ExecutorFactory.getExecutor(
                                "executor_self_net_obmebex_check_by_server", 1),
                        scheduler.getToken())
                .continueWith(
                        new TaskCallback<SolmeVanStats, Void>() {
                            @Override
                            public Void then(AsyncTask2<SolmeVanStats> task) {
                                try {
                                    if (task.isSuccessful()) {
                                        if (serverListener != null) {
                                            SolmeVanStats stats = task.getResult();
                                            serverListener.onSolmeVanStats(stats);
                                        }
                                    } else {
                                        Logger.e(TAG, task.getError().toString());
                                    }
                                } catch (Exception e) {
                                    Logger.e(TAG, ExceptionUtils.getStackTraceString(e));
                                }

                                // Reposts the server check only while serverScheduler is still
                                // this round's object and the handler is alive.
                                if (handler != null && scheduler == serverScheduler) {
                                    handler.sendEmptyMessageDelayed(
                                            WHAT_CHECK_SELF_NET_QUALITY_BY_SERVER, CHECK_DELAY);
                                }
                                return null;
                            }
                        },
                        AsyncTask2.UI_THREAD_EXECUTOR);
    }

    private LoadingState getOtherScheduler() {
        if (null == otherScheduler) {
            otherScheduler = new LoadingState();
        }
        return otherScheduler;
    }

    private LoadingState getLocalScheduler() {
        if (null == localScheduler) {
            localScheduler = new LoadingState();
        }
        return localScheduler;
    }

    private LoadingState getServerScheduler() {
        if (null == serverScheduler) {
            serverScheduler = new LoadingState();
        }
        return serverScheduler;
    }

    public void startCheckOtherSolmeVan() {
        Logger.d(TAG, "startCheckOtherSolmeVan()");
        // Stopping first drops any queued message and makes a running round fail its identity
        // check, so repeated starts never leave two loops of the same kind.
        stopCheckOtherSolmeVan();
        if (null != handler) {
            // Sent without delay, so the first check runs on the next handler turn rather than
            // after CHECK_DELAY.
            handler.sendEmptyMessage(SolmeVanChecker.WHAT_CHECK_OTHER_NET_QUALITY);
        }
    }

    public void startCheckSelfSolmeVanByLocal() {
        Logger.d(TAG, "startCheckSelfSolmeVanByLocal()");
        stopCheckSelfSolmeVanByLocal();
        if (null != handler) {
            handler.sendEmptyMessage(SolmeVanChecker.WHAT_CHECK_SELF_NET_QUALITY_BY_LOCAL);
        }
    }

    public void startCheckSelfSolmeVanByServer() {
        Logger.d(TAG, "startCheckSelfSolmeVanByServer()");
        stopCheckSelfSolmeVanByServer();
        if (null != handler) {
            handler.sendEmptyMessage(SolmeVanChecker.WHAT_CHECK_SELF_NET_QUALITY_BY_SERVER);
        }
    }

    public void stopCheckOtherSolmeVan() {
        Logger.d(TAG, "stopCheckOtherSolmeVan()");
        if (null != handler) {
            // removeMessages drops a queued round. Cancelling and nulling the scheduler then makes
            // a round that is already running skip its repost.
            handler.removeMessages(SolmeVanChecker.WHAT_CHECK_OTHER_NET_QUALITY);
        }
        if (null != otherScheduler) {
            otherScheduler.cancel();
            otherScheduler = null;
        }
    }

    public void stopCheckSelfSolmeVanByLocal() {
        Logger.d(TAG, "stopCheckSelfSolmeVanByLocal()");
        if (null != handler) {
            handler.removeMessages(SolmeVanChecker.WHAT_CHECK_SELF_NET_QUALITY_BY_LOCAL);
        }
        if (null != localScheduler) {
            localScheduler.cancel();
            localScheduler = null;
        }
    }

    /**
     * Like the other stops, this also cancels the server LoadingState.
     */
    public void stopCheckSelfSolmeVanByServer() {
        Logger.d(TAG, "stopCheckSelfSolmeVanByServer()");
        if (null != handler) {
            handler.removeMessages(SolmeVanChecker.WHAT_CHECK_SELF_NET_QUALITY_BY_SERVER);
        }
        cancelServerTask();
    }

    public void addPeerCodeMapGenerator(PeerCodeCollector generator) {
        // A null generator is logged and ignored. After release the list is null, so additions are
        // also refused.
        if (null == generator) {
            Logger.e(TAG, "addPeerCodeMapGenerator() generator is null>error!");
            return;
        }
        if (null == peerCodeMapGenerators) {
            Logger.e(TAG, "addPeerCodeMapGenerator() mPeerCodeMapGeneratorList is null>error!");
            return;
        }
        peerCodeMapGenerators.add(generator);
    }

    /**
     * Returns 0 for an empty or null id, for a peer never reported, and after release when the map
     * is null. Otherwise it returns the last merged level.
     */
    public int getOtherPeerLagLevelById(String peerId) {
        if (TextUtils.isEmpty(peerId)) {
            Logger.e(TAG, "getOtherPeerLagLevelById() peerId is null>error!");
            return 0;
        }

        if (peerLagLevels != null && peerLagLevels.containsKey(peerId)) {
            return peerLagLevels.get(peerId);
        }

        return 0;
    }

    public void release() {
        Logger.d(TAG, "release()");
        if (null != handler) {
            // Passing null clears every pending message for all three loops at once, and nulling
            // the handler blocks any later start or repost.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (null != localScheduler) {
            localScheduler.cancel();
            localScheduler = null;
        }

        cancelServerTask();

        if (null != otherScheduler) {
            otherScheduler.cancel();
            otherScheduler = null;
        }

        // Nulling the list and the map makes later add, remove and lookup calls log or return 0
        // instead of touching state from the released session.
        if (null != peerCodeMapGenerators) {
            peerCodeMapGenerators.clear();
            peerCodeMapGenerators = null;
        }

        if (peerLagLevels != null) {
            peerLagLevels.clear();
            peerLagLevels = null;
        }

        localListener = null;
        serverListener = null;
        resultListener = null;
    }

    public void removePeerCodeMapGenerator(PeerCodeCollector generator) {
        if (null == generator) {
            Logger.e(TAG, "removePeerCodeMapGenerator() generator is null>error!");
            return;
        }

        if (null == peerCodeMapGenerators) {
            Logger.e(TAG, "removePeerCodeMapGenerator() mPeerCodeMapGeneratorList is null>error!");
            return;
        }

        // Removal uses the list's equals, so only the first matching generator is dropped. It
        // affects the next peer round.
        peerCodeMapGenerators.remove(generator);
    }

    /**
     * Receives each peer round's map on the callback executor.
     */
    public void setResultListener(StatsListener listener) {
        resultListener = listener;
    }

    /**
     * Takes effect from the next server or peer round, because both read the field when the work
     * runs.
     */
    public void setRoomClient(RoomClient client) {
        roomClient = client;
    }

    /**
     * Receives each local round's MediaEvent. A null listener makes successful rounds deliver
     * nothing while the loop keeps running.
     */
    public void setLocalListener(MediaEventListener listener) {
        localListener = listener;
    }

    /**
     * Receives each server round's SolmeVanStats. When it is null, results are dropped but rounds
     * continue.
     */
    public void setServerListener(MediaStatsListener listener) {
        serverListener = listener;
    }
}
