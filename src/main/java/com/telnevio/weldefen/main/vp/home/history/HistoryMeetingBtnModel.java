/*
 * Keeps the record state of each finished meeting and reduces them to one state for the home
 * button. initialize loads the stored map on a background thread. Until that load ends, isFetching
 * is true, and fetches or viewed updates are chained onto loadTask to run again on the UI thread.
 * A server fetch merges remote states into the map, keeping each local viewed flag. It then saves
 * the map in the background and posts the overall state through recordState.
 */
package com.telnevio.weldefen.main.vp.home.history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.Releasable;
import com.telnevio.weldefen.main.vp.home.history.enumeration.AllHistoryMeetingsRecordState;
import com.telnevio.weldefen.main.vp.home.history.enumeration.EachHistoryMeetingRecordState;

import bolts.Continuation;
import bolts.Task;

import session.SessionExpiredBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import conference.api.ConferenceApi;

import recordstate.RecordStateStore;

public class HistoryMeetingBtnModel extends ViewModel implements Releasable {

    /**
     * 请求录制状态时标记是否处理onResume状态
     */
    private boolean isResumed = false;

    /**
     * 所有历史会议的录制状态（includeViewed）
     */
    private MutableLiveData<AllHistoryMeetingsRecordState> recordStateLiveData = new MutableLiveData<>();

    /**
     * 所有历史会议的录制状态（includeViewed）
     */
    public LiveData<AllHistoryMeetingsRecordState> recordState = recordStateLiveData;

    /**
     * 同步数据缓存到内存的状态
     */
    private boolean isFetching = false;

    public void initialize() {
        loadRecordStateBeanMap();
    }

    /**
     * 录制状态的存储
     */
    private RecordStateBeanMap recordStateBeanMap;

    /**
     * 缓存加载任务
     */
    private Task<Void> loadTask;


    /**
     * 获取录制状态
     */
    private void fetchFinishedRecordStatus() {
        FileLogger.debug("HistoryMeetingBtnModel", "getMyFinishedConferenceRecordStatus");
        ConferenceApi.getFinishedRecordStates(new SessionExpiredBase<BaseEntity<List<RecordStateBean>>>(BaseApplication.getInstance(), false, true) {
            @Override
            public void onEmpty(BaseEntity<List<RecordStateBean>> t) {
                super.onEmpty(t);
            }

            @Override
            public void onBusinessSuccess(BaseEntity<List<RecordStateBean>> t) {
                super.onBusinessSuccess(t);
                // A response that comes while the stored map is still loading is dropped, and a
                // new request is sent once the load ends.
                if (isFetching) {
                    // Fetch again once the stored states have loaded.
                    loadTask.continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) {
                            fetchFinishedRecordStatus();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                    return;
                }
                if (t != null) {
                    Map<String, RecordStateBean> remoteMap = new HashMap<>();
                    List<RecordStateBean> list = t.getPayload();

                    // The stored map has finished loading before this point.
                    Map<String, RecordStateBean> currentMap = getRecordStateMap().getRecordStateBeanMap();
                    if (CollectionUtils.isListNotEmpty(list)) {
                        for (RecordStateBean remote : list) {
                            if (remote == null) {
                                continue;
                            }

                            // The lookup is by conference uri, so a remote entry with an unknown
                            // uri is taken as it is, with its own viewed flag.
                            RecordStateBean current = currentMap.get(remote.getConferenceUri());

                            // mergeRecordState returns the local bean with the remote state
                            // written into it, so a viewed flag already set on the device is kept.
                            RecordStateBean result = mergeRecordState(current, remote);

                            if (result != null) {
                                remoteMap.put(result.getConferenceUri(), result);
                            }
                        }
                    }


                    // 更新内存中的数据
                    currentMap.clear();
                    currentMap.putAll(remoteMap);
                    // 同步写入缓存
                    getRecordStateMap().syncSaveToCache();
                    updateAllRecordState();
                }
            }
        });
    }

    /**
     * Creates an empty map if no load has set one, including when the stored load gave null.
     */
    private RecordStateBeanMap getRecordStateMap() {
        if (recordStateBeanMap == null) {
            recordStateBeanMap = new RecordStateBeanMap();
        }
        return recordStateBeanMap;
    }

    private void loadRecordStateBeanMap() {
        // A second call during a load is ignored, so loadTask always points at the one running
        // load.
        if (isFetching) {
            return;
        }
        isFetching = true;
        loadTask = Task.call(new Callable<RecordStateBeanMap>() {
            @Override
            public RecordStateBeanMap call() {
                return RecordStateStore.loadStateMap();
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<RecordStateBeanMap, Void>() {
            @Override
            public Void then(Task<RecordStateBeanMap> result) {
                // Bolts runs continueWith even after a failure, in which case getResult is null
                // and getRecordStateMap later creates an empty map.
                recordStateBeanMap = result.getResult();
                isFetching = false;
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 更新历史会议是否已读
     */
    public void updateHistoryMeetingViewed(List<String> viewedConferenceUriList) {
        FileLogger.debug("HistoryMeetingBtnModel", "updateHistoryMeetingViewed()");

        // An empty or null list returns at once; nothing is saved or posted.
        if (!CollectionUtils.isListNotEmpty(viewedConferenceUriList)) {
            FileLogger.warn("HistoryMeetingBtnModel", "updateHistoryMeetingViewed() | viewedConferenceUriList is null");
            return;
        }

        if (isFetching) {
            // Retries the same call after the load, when isFetching is false, so the second pass
            // does the work.
            loadTask.continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) {
                    updateHistoryMeetingViewed(viewedConferenceUriList);
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }

        boolean needRefresh = false;

        Map<String, RecordStateBean> currentMap = getRecordStateMap().getRecordStateBeanMap();
        // Walks the whole stored map, and every entry that counts as generated but not viewed is
        // set to viewed.
        for(String conferenceUri : currentMap.keySet()) {
            RecordStateBean item = currentMap.get(conferenceUri);
            if(item == null) {
                continue;
            }

            EachHistoryMeetingRecordState eachHistoryMeetingRecordState = EachHistoryMeetingRecordState.getEachMeetingRecordStateByRecordState(item.getRecordState(), item.isViewed());
            if(eachHistoryMeetingRecordState == EachHistoryMeetingRecordState.GENERATED_NOT_VIEWED) {
                item.setViewed(true);
                needRefresh = true;
            }
        }

        // The map is saved and the state posted only if some flag changed, which avoids needless
        // writes.
        if (needRefresh) {
            getRecordStateMap().syncSaveToCache();
            updateAllRecordState();
        }
    }

    private void updateAllRecordState() {
        // With an empty map the result stays NORMAL.
        AllHistoryMeetingsRecordState expectedState = AllHistoryMeetingsRecordState.NORMAL;
        Map<String, RecordStateBean> currentMap = getRecordStateMap().getRecordStateBeanMap();
        // 过滤
        if (CollectionUtils.isMapNotEmpty(currentMap)) {
            List<EachHistoryMeetingRecordState> expectedList = new ArrayList<>();
            for (Map.Entry<String, RecordStateBean> item : currentMap.entrySet()) {
                RecordStateBean entity = item.getValue();
                if (entity == null) {
                    continue;
                }
                EachHistoryMeetingRecordState eachHistoryMeetingRecordState = EachHistoryMeetingRecordState.getEachMeetingRecordStateByRecordState(entity.getRecordState(), entity.isViewed());
                expectedList.add(eachHistoryMeetingRecordState);
            }
            expectedState = AllHistoryMeetingsRecordState.getAllMeetingsRecordStateByRecordState(expectedList);
        }

        final MutableLiveData<AllHistoryMeetingsRecordState> data = this.recordStateLiveData;
        // Posts only on the first update or when the state changes, so observers are not woken for
        // the same value.
        if (data.getValue() == null || // 初始化要处理状态
                (expectedState != data.getValue())) {
            data.setValue(expectedState);
        }
    }

    /**
     * 合并
     */
    private RecordStateBean mergeRecordState(RecordStateBean local, RecordStateBean remote) {
        // With no local bean the remote bean is stored itself, so it keeps its own viewed value.
        if (local == null) {
            local = remote;
        } else {
            if (remote != null) {
                local.setRecordState(remote.getRecordState());
            }
        }
        return local;
    }



    public void checkAndFetchRecordStatus() {
        FileLogger.debug("HistoryMeetingBtnModel", "checkAndGetMyFinishedConferenceRecordStatus");
        // When not resumed nothing is fetched; the fetch waits until the next onResume.
        if (isResumed) {
            fetchFinishedRecordStatus();
        } else {
            FileLogger.debug("HistoryMeetingBtnModel", "checkAndGetMyFinishedConferenceRecordStatus() | isResumed is false");
        }
    }

    public void onPause() {
        // The flag is cleared before the check, so this call only logs and sends no request.
        isResumed = false;
        FileLogger.debug("HistoryMeetingBtnModel", "onPause isResumed false");
        checkAndFetchRecordStatus();
    }

    public void onResume() {
        // Set before the check, so each resume triggers one fetch.
        isResumed = true;
        FileLogger.debug("HistoryMeetingBtnModel", "onResume isResumed true");
        checkAndFetchRecordStatus();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        release();
    }

    @Override
    public void release() {

    }
}
