/*
 * Keeps one RecordFileDetailVo in fileDetailLiveData and derives everything else from it.
 * applyRecordDetail computes a RecordDetailState; updateState turns that into title bar, header,
 * tab, list, preview and load-state values and, once the tabs show, starts the transcript download
 * and the summary and chapter processing. The player, the transcript download and the summary
 * processors report back through callbacks that update PlayData and the handle-state parts of the
 * RecordDetailState. User actions go through RecordApi or RecordMemberRepository and show a
 * loading event while the request runs. On success they change the detail in place and publish it
 * again.
 */
package com.telnevio.weldefen.main.vp.record.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.recorddetail.RecordDetailConstants;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordStateAllStep;
import com.telnevio.weldefen.main.data.domain.RecordFileDetail;
import com.telnevio.weldefen.main.data.domain.record.GenerateSummaryInfo;
import com.telnevio.weldefen.main.data.player.PlayerCoreType;
import com.telnevio.weldefen.main.data.player.PlayerState;
import com.telnevio.weldefen.main.data.recordfile.download.IDownloader;
import com.telnevio.weldefen.main.data.recordfile.processor.IProcessor;
import com.telnevio.weldefen.main.vp.record.RecordDetailBundleExtras;
import com.telnevio.weldefen.main.vp.record.RecordFileViewPermission;
import com.telnevio.weldefen.main.vp.record.RecordFileViewPermissionApplyState;
import com.telnevio.weldefen.main.vp.record.entity.ModifyMemberInfo;
import com.telnevio.weldefen.main.vp.record.entity.PlaybackSpeedVo;
import com.telnevio.weldefen.main.vp.record.entity.RecordFileDetailVo;
import com.telnevio.weldefen.main.vp.record.entity.list.RecordDetailListData;
import com.telnevio.weldefen.main.vp.record.more.MoreMenuType;
import com.telnevio.weldefen.main.vp.record.playback.controller.PlaybackControllerType;
import com.telnevio.weldefen.main.vp.record.state.ChapterHandleState;
import com.telnevio.weldefen.main.vp.record.state.RecordDetailPrimaryState;
import com.telnevio.weldefen.main.vp.record.state.SummaryHandleState;
import com.telnevio.weldefen.main.vp.record.state.TranscriptionHandleState;
import com.telnevio.weldefen.main.vp.record.state.ViewPermissionState;
import com.telnevio.weldefen.main.vp.record.tabs.RecordDetailTabType;
import com.telnevio.weldefen.main.vp.record.viewpermission.ViewPermissionSettingActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.GlobalConfig;
import app.dorvitra.DorviTraProcessor;
import app.dorvitra.RecordFileInfo;
import app.error.LoadingUiState;
import app.events.EBRecordDetailChanged;
import app.record.detail.RecordDetailProvider;
import app.record.member.RecordMemberRepository;
import app.recordinfo.RecordBasicInfoHeader;
import app.recordinfo.RecordDetailState;
import app.recordinfo.RecordStateChecks;
import app.recordinfo.RecordTabState;
import app.summary.SummaryProcessData;
import app.summary.SummaryRequest;
import app.summary.presenter.ChapterSummaryPresenter;
import app.summary.presenter.GenerateSummaryInfoRequester;
import app.summary.presenter.MarkdownSummaryPresenter;
import app.summary.presenter.SummaryUiPresenter;
import app.util2.FileLogger;
import asr.AsrRequestParams;
import asr.search.ZenreRenSearch;
import menu.MoreMenuState;
import playback.PlayData;
import playback.RecordDetailLoadingData;
import playback.RecordFilePlayRecordManager;
import playback.StatusAwareCallback;
import player.MediaInfo;
import player.Player;
import player.PlayerFactory;
import player.PlayerListener;
import player.PlayerError;
import player.PlayerInfo;
import record3.RecordFileDetailMapper;
import recordapi.RecordApi;
import recordfile.download.RecordFileDownloaderManager;
import recording.RecordPathProvider;
import recording.RecordPathProviderImpl;
import recorditem.AsrInProgressItem;
import recorditem.CompositeFailedItem;
import recorditem.DeletedItem;
import recorditem.ViewerNeedApplyRejectedItem;
import recorditem.ViewerNeedApplyingItem;
import recorditem.ViewerNoAsrItem;
import recorditem.ViewerNoViewPermissionItem;
import recorditem.ViewerNotApplyItem;
import summary.SummaryDataProvider;
import ui.RecordFileSource;
import ui.RecordFileSourceImpl;
import uistate.NicknameDialogState;
import uistate.PlaybackSpeedInfo;
import uistate.PreviewImageState;
import uistate.RenameDialogState;
import uistate.SearchButtonsState;
import uistate.SharePanelState;
import uistate.SpeedDialogState;
import uistate.TitleBarState;

/**
 * State of the record detail page. It loads the record (/tmt/record/getRecordInfo), works out the
 * page state (composite/transcription/summary steps and the viewer's permission), drives the
 * player, the transcript and its search, the summary and chapter panels, and the title bar
 * actions: share, rename, speaker names, delete, view permission and the viewer's access request.
 * <p>
 * The LiveData getters keep the names the page calls them by; each one's type is what its
 * observer takes. View mode 1 is portrait, 2 landscape (Configuration.ORIENTATION_*).
 */
public class RecordDetailViewModel extends ViewModel implements SummaryUiPresenter.SummaryUiHost {
    private static final String TAG = "RecordDetailViewModel";

    /**
     * The application context outlives the page, so the ViewModel can hold it for strings,
     * downloads and reloads without keeping an Activity.
     */
    private final Context context = BaseApplication.getInstance();

    // region page data
    private final MutableLiveData<RecordFileDetailVo> fileDetailLiveData = new MutableLiveData<>();
    /**
     * Replaced, never mutated: the handle-state setters copy the current state into a new
     * RecordDetailState with one part changed.
     */
    private final MutableLiveData<RecordDetailState> viewState = new MutableLiveData<>();
    /** true shows the loading page over the content */
    private final MutableLiveData<Boolean> isLoadingShown = new MutableLiveData<>(true);
    /** true finishes the page */
    private final MutableLiveData<Boolean> isFinishRequested = new MutableLiveData<>(false);
    /** false ends a running load-more (refresh) */
    private final MutableLiveData<Boolean> isRefreshRunning = new MutableLiveData<>(true);
    private final MutableLiveData<TitleBarState> titleBarState = new MutableLiveData<>();
    /** true while the speaker names are being modified */
    private final MutableLiveData<Boolean> isModifyingMembers = new MutableLiveData<>(false);
    /**
     * Holds at most one row; buildListItems decides which.
     */
    private final MutableLiveData<RecordDetailListData> detailList = new MutableLiveData<>();
    /**
     * Carries the MoreMenuState built by showTitleBarMoreMenu, and the empty one sent by
     * handleMoreMenuItem.
     */
    private final MutableLiveData<OneShotValue> dialogEvent = new MutableLiveData<>();
    private final MutableLiveData<OneShotValue> shareEvent = new MutableLiveData<>();
    /** Boolean: the "view permission not limited" tip shown before sharing */
    private final MutableLiveData<OneShotValue> shareTipEvent = new MutableLiveData<>();
    /** Boolean: the delete confirmation */
    private final MutableLiveData<OneShotValue> deleteEvent = new MutableLiveData<>();
    /** LoadingUiState of a running request */
    private final MutableLiveData<OneShotValue> loadingEvent = new MutableLiveData<>();
    /** true keeps the screen on (while playing) */
    private final MutableLiveData<Boolean> keepScreenOn = new MutableLiveData<>(false);
    /** RenameDialogState */
    private final MutableLiveData<OneShotValue> renameEvent = new MutableLiveData<>();
    /** NicknameDialogState */
    private final MutableLiveData<OneShotValue> nicknameEvent = new MutableLiveData<>();
    /** Boolean: suggest turning notifications on (after an access request) */
    private final MutableLiveData<OneShotValue> notificationEvent = new MutableLiveData<>();
    private final MutableLiveData<RecordBasicInfoHeader> basicInfoHeader = new MutableLiveData<>();
    /**
     * Starts with the tabs hidden and no tab selected.
     */
    private final MutableLiveData<RecordTabState> tabState = new MutableLiveData<>(new RecordTabState(false, null));
    /**
     * Holds two visibilities. The first is VISIBLE only when the tabs show and the transcript tab
     * is selected; the second whenever the tabs show.
     */
    private final MutableLiveData<SearchButtonsState> searchButtonsState = new MutableLiveData<>();
    /** true shows the share button guide */
    private final MutableLiveData<Boolean> isShareGuideShown = new MutableLiveData<>(false);
    // endregion

    // region playback
    private final MutableLiveData<Integer> viewMode = new MutableLiveData<>(Configuration.ORIENTATION_PORTRAIT);
    /**
     * AUDIO until updateControllerType finds an accessible video record.
     */
    private final MutableLiveData<PlaybackControllerType> playbackControllerType = new MutableLiveData<>(PlaybackControllerType.AUDIO);
    /**
     * Always holds the single playData instance. publishPlayData sets it again after each change
     * so observers rerun, since LiveData dispatches every setValue even for the same object.
     */
    private final MutableLiveData<PlayData> playDataLiveData = new MutableLiveData<>();
    private final MutableLiveData<PlaybackSpeedInfo> playbackSpeedInfo = new MutableLiveData<>();
    private final MutableLiveData<SpeedDialogState> speedDialogState = new MutableLiveData<>();
    /** true shows the chapter panel */
    private final MutableLiveData<Boolean> isChapterPanelShown = new MutableLiveData<>(false);
    private final MutableLiveData<PreviewImageState> previewImageState = new MutableLiveData<>();
    /** bumped to bring the video controllers back on screen */
    private final MutableLiveData<Integer> showControllerNotice = new MutableLiveData<>(0);
    /** true hides the red dot on the controllers' chapter button */
    private final MutableLiveData<Boolean> redDotHiddenLiveData = new MutableLiveData<>(true);
    private final PlayData playData = new PlayData();
    /**
     * One entry per PlaybackSpeed constant; exactly one is marked selected, starting at SPEED_1_0.
     */
    private final List<PlaybackSpeedVo> speedList = new ArrayList<>();
    /**
     * Created on the first preparePlayer and reused, after reset, for later addresses until
     * onCleared releases it.
     */
    @Nullable
    private Player player;
    /**
     * Remembered so that a player created after the view was bound still receives it in
     * preparePlayer.
     */
    @Nullable
    private View renderView;
    /**
     * While true, onProgress ignores the player's ticks, so the thumb the user is dragging is not
     * pulled back.
     */
    private boolean draggingProgress = false;
    /**
     * Set only when onActivityPause stopped a playing player, so onActivityResume restarts only
     * playback the page paused, not playback the user paused.
     */
    private boolean pausedByPage = false;
    /**
     * The address last handed to preparePlayer. A reload of the same record with the same address
     * does not prepare the player again and lose its position.
     */
    @Nullable
    private String preparedUrl;
    // endregion

    // region transcript and search
    private final MutableLiveData<List<String>> transcriptLiveData = new MutableLiveData<>();
    private final MutableLiveData<ZenreRenSearch.SearchResultData> searchResult = new MutableLiveData<>();
    /** true while the transcript a search needs is still loading */
    private final MutableLiveData<Boolean> isSearchLoading = new MutableLiveData<>(false);
    /** true while in search mode */
    private final MutableLiveData<Boolean> isSearchMode = new MutableLiveData<>(false);
    /** true shows the search bar */
    private final MutableLiveData<Boolean> isSearchBarVisible = new MutableLiveData<>(false);
    /**
     * Holds the current sentences and the match cursor; searchKeyword, searchUp and searchDown
     * each publish its result.
     */
    private final ZenreRenSearch search = new ZenreRenSearch();
    /**
     * The running transcript download. Its message is the transcript URL, used both to skip a
     * second download of the same file and to detach the callback later.
     */
    @Nullable
    private AsrRequestParams transcriptRequest;
    /**
     * Kept in a field so the same callback object goes to addListener and removeListener; two
     * evaluations of this::onTranscriptDownloadUpdate need not give equal objects.
     */
    private final IDownloader.DownloadCallback transcriptDownloadCallback = this::onTranscriptDownloadUpdate;
    // endregion

    // region summary and chapters
    private final MutableLiveData<SummaryDataProvider> summaryDataLiveData = new MutableLiveData<>();
    private final MutableLiveData<SummaryDataProvider> chapterDataLiveData = new MutableLiveData<>();
    /** 1 once the record is loaded and accessible */
    private final MutableLiveData<Integer> loadStateLiveData = new MutableLiveData<>(0);
    /** true hides the red dot on the summary tab */
    private final MutableLiveData<Boolean> isSummaryRedDotHidden = new MutableLiveData<>(true);
    private final MutableLiveData<GenerateSummaryInfo> summaryInfoLiveData = new MutableLiveData<>();
    /**
     * Shared by both presenters; onSummaryLoadingChanged forwards its one-shot values to
     * loadingEvent.
     */
    private final MutableLiveData<OneShotValue<LoadingUiState>> summaryLoadingLiveData = new MutableLiveData<>();
    /**
     * Reports each summary processing step to onSummaryProcessed.
     */
    private final RecordPathProvider summaryRepository = new RecordPathProviderImpl(this::onSummaryProcessed);
    /**
     * Reports each chapter processing step to onChapterProcessed.
     */
    private final RecordFileSource chapterSource = new RecordFileSourceImpl(this::onChapterProcessed);
    private final SummaryUiPresenter summaryPresenter;
    private final ChapterSummaryPresenter chapterPresenter;
    /**
     * The observer objects are kept so onCleared can remove exactly the instances registered with
     * observeForever, which no lifecycle removes.
     */
    private final androidx.lifecycle.Observer<OneShotValue<LoadingUiState>> summaryLoadingObserver = this::onSummaryLoadingChanged;
    /** the fetched (or used up) summary count reaches the manual cards */
    private final androidx.lifecycle.Observer<GenerateSummaryInfo> summaryInfoObserver = this::onSummaryInfoChanged;
    /**
     * Once the summary tab was clicked, updateState keeps both summary red dots hidden.
     */
    private boolean summaryTabClicked = false;
    /** set once a summary was requested, until the record is reloaded with the new state */
    private boolean summaryRequested = false;
    // endregion

    /** speaker names changed in modify mode, by user id, not yet saved */
    private final Map<String, String> modifiedNicknames = new LinkedHashMap<>();

    /**
     * Empty until initialize, so loadRecordDetail does nothing before a record id is known.
     */
    private String recordId = "";
    /**
     * Used when the detail carries no conference URI, for the delete, rename and speaker-name
     * requests.
     */
    private String conferenceUri;
    private String recordUUID;
    private String channel;
    /**
     * Whether the share tip may still show. It is seeded from GlobalConfig in initialize and
     * written back by setRemindShareLimit.
     */
    private boolean remindShareLimit = true;
    /**
     * Set by a rename, a delete and a generated summary; checkAndNotifyEbRecordDetailChanged posts
     * one event and clears it.
     */
    private boolean recordChanged = false;
    /**
     * Blocks overlapping getRecordInfo calls and is cleared in the restricted, success and empty
     * callbacks. A load requested while one is running is dropped, not queued.
     */
    private boolean loading = false;

    /**
     * Ignored until a first state exists, since the presenters read viewState to pick their UI
     * data.
     */
    private void onSummaryInfoChanged(GenerateSummaryInfo info) {
        if (viewState.getValue() != null) {
            summaryPresenter.switchUIData();
            chapterPresenter.switchUIData();
        }
    }

    /**
     * Both presenters get one requester and the same detail, state, info and loading LiveData, so
     * one fetch of the summary info serves both panels.
     */
    public RecordDetailViewModel() {
        GenerateSummaryInfoRequester requester = new GenerateSummaryInfoRequester(context, summaryInfoLiveData);
        summaryPresenter = new MarkdownSummaryPresenter(requester, summaryDataLiveData, viewState, summaryInfoLiveData,
                fileDetailLiveData, summaryLoadingLiveData, this);
        chapterPresenter = new ChapterSummaryPresenter(requester, chapterDataLiveData, viewState, summaryInfoLiveData,
                fileDetailLiveData, summaryLoadingLiveData, this);
        // observeForever is used because a ViewModel has no lifecycle owner; onCleared removes
        // both observers.
        summaryLoadingLiveData.observeForever(summaryLoadingObserver);
        summaryInfoLiveData.observeForever(summaryInfoObserver);
        for (PlaybackSpeedVo.PlaybackSpeed speed : PlaybackSpeedVo.PlaybackSpeed.values()) {
            // Labels come from the float value, so a speed of 1.5 prints as "1.5x".
            PlaybackSpeedVo vo = new PlaybackSpeedVo(speed, speed.getSpeed() + "x");
            vo.setSelected(speed == PlaybackSpeedVo.PlaybackSpeed.SPEED_1_0);
            speedList.add(vo);
        }
        // Matches the SPEED_1_0 entry selected in the loop above.
        playbackSpeedInfo.setValue(new PlaybackSpeedInfo(1.0f, "1.0x"));
        playDataLiveData.setValue(playData);
    }

    // region LiveData getters (the page's names)
    public LiveData<Boolean> getIsLoadingShown() { return isLoadingShown; }
    public LiveData<Boolean> getIsFinishRequested() { return isFinishRequested; }
    public LiveData<Boolean> getIsRefreshRunning() { return isRefreshRunning; }
    public LiveData<TitleBarState> getTitleBarState() { return titleBarState; }
    public LiveData<Boolean> getIsModifyingMembers() { return isModifyingMembers; }
    public LiveData<RecordDetailListData> getDetailList() { return detailList; }
    public LiveData<OneShotValue> getDialogEvent() { return dialogEvent; }
    public LiveData<PlayData> getPlayData() { return playDataLiveData; }
    public LiveData<OneShotValue> getShareEvent() { return shareEvent; }
    public LiveData<OneShotValue> getShareTipEvent() { return shareTipEvent; }
    public LiveData<OneShotValue> getDeleteEvent() { return deleteEvent; }
    public LiveData<OneShotValue> getLoadingEvent() { return loadingEvent; }
    public LiveData<Boolean> getKeepScreenOn() { return keepScreenOn; }
    public LiveData<OneShotValue> getRenameEvent() { return renameEvent; }
    public LiveData<OneShotValue> getNicknameEvent() { return nicknameEvent; }
    public LiveData<ZenreRenSearch.SearchResultData> getSearchResult() { return searchResult; }
    public LiveData<Boolean> getIsSearchLoading() { return isSearchLoading; }
    public LiveData<Boolean> getIsShareGuideShown() { return isShareGuideShown; }
    public LiveData<OneShotValue> getNotificationEvent() { return notificationEvent; }
    public LiveData<SpeedDialogState> getSpeedDialogState() { return speedDialogState; }
    public LiveData<Boolean> getIsChapterPanelShown() { return isChapterPanelShown; }
    public LiveData<PlaybackSpeedInfo> getPlaybackSpeedInfo() { return playbackSpeedInfo; }
    public LiveData<Boolean> getIsSearchMode() { return isSearchMode; }
    public LiveData<Boolean> getIsSearchBarVisible() { return isSearchBarVisible; }
    public LiveData<Integer> getViewMode() { return viewMode; }
    public LiveData<PlaybackControllerType> getPlaybackControllerType() { return playbackControllerType; }
    public LiveData<PreviewImageState> getPreviewImageState() { return previewImageState; }
    public LiveData<RecordTabState> getTabState() { return tabState; }
    public LiveData<RecordBasicInfoHeader> getBasicInfoHeader() { return basicInfoHeader; }
    public LiveData<SearchButtonsState> getSearchButtonsState() { return searchButtonsState; }
    public LiveData<Boolean> getIsSummaryRedDotHidden() { return isSummaryRedDotHidden; }
    public LiveData<RecordDetailState> getViewState() { return viewState; }
    public LiveData<Integer> getShowControllerNotice() { return showControllerNotice; }
    public LiveData<Boolean> getRedDotHiddenLiveData() { return redDotHiddenLiveData; }
    public LiveData<SummaryDataProvider> getSummaryDataLiveData() { return summaryDataLiveData; }
    public LiveData<Integer> getLoadStateLiveData() { return loadStateLiveData; }
    public LiveData<SummaryDataProvider> getChapterDataLiveData() { return chapterDataLiveData; }
    public LiveData<List<String>> getTranscriptLiveData() { return transcriptLiveData; }
    public LiveData<RecordFileDetailVo> getFileDetailLiveData() { return fileDetailLiveData; }
    // endregion

    // region loading the record
    /**
     * Shows what the launcher passed at once (when it passed the record) and loads the record.
     */
    public void initialize(Activity activity, @Nullable RecordDetailBundleExtras extras) {
        // Without extras there is no record id, so the page asks to finish.
        if (extras == null) {
            FileLogger.error(TAG, "initialize() | no bundle extras");
            isFinishRequested.setValue(true);
            return;
        }
        recordId = extras.getRecordId();
        conferenceUri = extras.getConferenceUri();
        recordUUID = extras.getRecordUUID();
        channel = extras.getChannel();
        remindShareLimit = GlobalConfig.isRemindNoLimitViewPermissionDialog();
        RecordFileDetail itemDetail = extras.getRecordItemDetail();
        // A detail passed by the launcher is shown at once, before the network answers; the load
        // below then replaces it.
        if (itemDetail != null) {
            applyRecordDetail(RecordFileDetailMapper.toVo(false, recordId, recordUUID, itemDetail));
        }
        loadRecordDetail(activity);
    }

    public void setLandingPageData(Activity activity, RecordDetailLoadingData data) {
        // A null data keeps the current channel and only reloads.
        if (data != null) {
            channel = data.getChannel();
        }
        refreshRecordDetail(activity);
    }

    public void refreshRecordDetail(Activity activity) {
        loadRecordDetail(activity);
    }

    /**
     * Reloads when the record-state event names this record.
     */
    public void checkAndRefreshRecordDetail(Activity activity, @Nullable Map<String, List<String>> recordInfoListMap) {
        if (recordInfoListMap == null) {
            return;
        }
        // Keys are ignored; any value list holding this record's id triggers one reload. For
        // example, {"a": ["r2"], "b": ["r1"]} with record id "r1" reloads once.
        for (List<String> recordIds : recordInfoListMap.values()) {
            if (recordIds != null && recordIds.contains(recordId)) {
                loadRecordDetail(activity);
                return;
            }
        }
    }

    private void loadRecordDetail(Context activity) {
        // Skipped while a load is running, and before initialize has set the record id.
        if (loading || TextUtils.isEmpty(recordId)) {
            return;
        }
        loading = true;
        RecordApi.getRecordInfo(recordId, new StatusAwareCallback<BaseEntity<RecordFileDetail>>(activity, false, false, false) {
            /**
             * Status 3024: the record was deleted; the page shows it as deleted.
             */
            @Override
            protected void onRestrictedStatus(BaseEntity<RecordFileDetail> body) {
                loading = false;
                isRefreshRunning.setValue(false);
                // If nothing was loaded yet, a bare detail with only the id and uuid is built so
                // the deleted row can still show. An existing detail is marked deleted in place.
                RecordFileDetailVo detail = fileDetailLiveData.getValue();
                if (detail == null) {
                    detail = new RecordFileDetailVo();
                    detail.setId(recordId);
                    detail.setUuid(recordUUID);
                }
                detail.setDeleted(true);
                applyRecordDetail(detail);
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<RecordFileDetail> body) {
                super.onBusinessSuccess(body);
                loading = false;
                isRefreshRunning.setValue(false);
                RecordFileDetail detail = body.getPayload();
                // A success without a payload counts as a failure, which closes the page only if
                // nothing is shown yet.
                if (detail != null) {
                    applyRecordDetail(RecordFileDetailMapper.toVo(false, recordId, recordUUID, detail));
                } else {
                    onRecordLoadFailed();
                }
            }

            @Override
            public void onEmpty(BaseEntity<RecordFileDetail> body) {
                super.onEmpty(body);
                loading = false;
                isRefreshRunning.setValue(false);
                onRecordLoadFailed();
            }
        });
    }

    /**
     * Without any record data the page cannot show anything and closes.
     */
    private void onRecordLoadFailed() {
        if (fileDetailLiveData.getValue() == null) {
            isFinishRequested.setValue(true);
        }
    }

    /**
     * Every path that brings a whole detail ends here: the launcher's extras, a load, a deleted
     * answer, or a sent access request.
     */
    private void applyRecordDetail(@NonNull RecordFileDetailVo detail) {
        // Set before the state is built, since updateState reads the detail back from this
        // LiveData.
        fileDetailLiveData.setValue(detail);
        isLoadingShown.setValue(false);
        RecordDetailState oldState = viewState.getValue();
        // Primary state and permission come from the server detail. The three handle states track
        // local downloads and processing, so they carry over from the old state, or start at IDLE
        // on the first load.
        RecordDetailState state = new RecordDetailState(toPrimaryState(detail), detail.isSelfRecordFileEditor(),
                toViewPermissionState(detail),
                oldState != null ? oldState.getTranscriptionHandleState() : TranscriptionHandleState.IDLE,
                oldState != null ? oldState.getSummaryHandleState() : SummaryHandleState.IDLE,
                oldState != null ? oldState.getChapterHandleState() : ChapterHandleState.IDLE);
        if (state.getPrimaryState() != RecordDetailPrimaryState.ASR_SUCCESS) {
            // The server took up the request (or the record moved on): manual generation is
            // offered again once the record is back at ASR_SUCCESS.
            summaryRequested = false;
        }
        updateState(state);
        // Only a record the user may view is played; a changed address prepares it again.
        String url = getMediaUrl(detail);
        if (RecordStateChecks.isAccessible(state) && !TextUtils.isEmpty(url) && !TextUtils.equals(preparedUrl, url)) {
            preparedUrl = url;
            preparePlayer(detail);
        } else if (!RecordStateChecks.isAccessible(state) && player != null && isPlaying()) {
            player.pause();
        }
    }

    @NonNull
    private static RecordDetailPrimaryState toPrimaryState(@NonNull RecordFileDetailVo detail) {
        // Deletion wins over every step state.
        if (detail.isDeleted()) {
            return RecordDetailPrimaryState.DELETED;
        }
        RecordStateAllStep steps = detail.getRecordStateAllStep();
        if (steps == null) {
            return RecordDetailPrimaryState.UNKNOWN;
        }
        // Each step: 0 not started, 1 in progress, 2 succeeded, 3 failed.
        if (steps.getCompositeState() == 3) {
            return RecordDetailPrimaryState.COMPOSITE_FAILED;
        }
        // Composite must have succeeded before the later steps count; composite 1 gives UNKNOWN
        // whatever the transcription says.
        if (steps.getCompositeState() != 2) {
            return RecordDetailPrimaryState.UNKNOWN;
        }
        int transcribe = steps.getTranscribeState();
        if (transcribe == 1) {
            return RecordDetailPrimaryState.ASR_IN_PROGRESS;
        }
        // A transcription that is neither in progress nor done, such as 0 or 3, falls back to
        // LEGACY_COMPOSITE_SUCCESS.
        if (transcribe != 2) {
            return RecordDetailPrimaryState.LEGACY_COMPOSITE_SUCCESS;
        }
        // With transcription done, summary 1 gives SUMMARY_GENERATING, 2 gives
        // SUMMARY_GENERATE_SUCCESS, and anything else gives ASR_SUCCESS; steps 2, 2, 3 give
        // ASR_SUCCESS.
        int summary = steps.getSummaryState();
        if (summary == 1) {
            return RecordDetailPrimaryState.SUMMARY_GENERATING;
        } else if (summary == 2) {
            return RecordDetailPrimaryState.SUMMARY_GENERATE_SUCCESS;
        }
        return RecordDetailPrimaryState.ASR_SUCCESS;
    }

    @NonNull
    private static ViewPermissionState toViewPermissionState(@NonNull RecordFileDetailVo detail) {
        // The record's editor always has view permission, whatever the permission settings say.
        if (detail.isSelfRecordFileEditor()) {
            return ViewPermissionState.HAS_VIEW_PERMISSION;
        }
        RecordFileDetail.Permission permission = detail.getPermission();
        // Without a permission object, the default view permission is used.
        RecordFileViewPermission viewPermission = permission != null
                ? RecordFileViewPermission.getRecordFileViewPermissionByValue(permission.getRecordFileViewPermission())
                : RecordFileViewPermission.getDefault();
        if (viewPermission == RecordFileViewPermission.EVERYONE) {
            return ViewPermissionState.HAS_VIEW_PERMISSION;
        } else if (viewPermission == RecordFileViewPermission.ONLY_CREATOR) {
            return ViewPermissionState.NO_VIEW_PERMISSION;
        }
        // Only a view permission other than EVERYONE and ONLY_CREATOR reaches the apply state. Any
        // apply state other than pass, applying and rejected, including one looked up for a
        // missing permission, ends at NEED_APPLY_NOT_APPLY.
        RecordFileViewPermissionApplyState applyState = RecordFileViewPermissionApplyState
                .getRecordFileViewPermissionApplyStateByValue(permission != null ? permission.getRecordFileViewPermissionApplyState() : null);
        if (applyState == RecordFileViewPermissionApplyState.APPLY_PASS) {
            return ViewPermissionState.HAS_VIEW_PERMISSION;
        } else if (applyState == RecordFileViewPermissionApplyState.APPLYING) {
            return ViewPermissionState.NEED_APPLY_APPLYING;
        } else if (applyState == RecordFileViewPermissionApplyState.APPLY_REJECT) {
            return ViewPermissionState.NEED_APPLY_APPLY_REJECT;
        }
        return ViewPermissionState.NEED_APPLY_NOT_APPLY;
    }

    /**
     * Publishes a new page state and everything derived from it.
     */
    private void updateState(@NonNull RecordDetailState state) {
        // Published first, even without a detail, so readers of the handle states see the new
        // state.
        viewState.setValue(state);
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null) {
            return;
        }
        boolean accessible = RecordStateChecks.isAccessible(state);
        boolean ready = RecordStateChecks.isReady(state);
        boolean editor = state.isSelfRecordFileEditor();
        boolean deleted = state.getPrimaryState() == RecordDetailPrimaryState.DELETED;

        basicInfoHeader.setValue(new RecordBasicInfoHeader(!deleted, detail.getFilename(), detail.getStartTimeFormat()));
        // A ready record seen by a non-editor shows share only; a record that is neither ready nor
        // deleted shows only delete.
        int shareVisibility = ready ? View.VISIBLE : View.GONE;
        int moreVisibility = ready && editor ? View.VISIBLE : View.GONE;
        int deleteVisibility = !ready && !deleted ? View.VISIBLE : View.GONE;
        boolean landscape = isLandscape();
        // The title bar's first visibility hides it in landscape.
        titleBarState.setValue(new TitleBarState(landscape ? View.GONE : View.VISIBLE, View.VISIBLE, detail.getFilename(),
                shareVisibility, moreVisibility, deleteVisibility));
        // The guide shows to the editor of a ready record until NewFunctionConfig reports that the
        // share button was already shown.
        isShareGuideShown.setValue(ready && editor && !app.config.NewFunctionConfig.isRecordingShareBtnShown());

        // The tabs show once the transcript exists; every other state is one row of the list.
        boolean showTabs = ready && RecordDetailPrimaryState.isAtLeastASRSuccess(state.getPrimaryState());
        RecordTabState oldTabs = tabState.getValue();
        // The selection is kept across reloads while the tabs stay shown. Hiding the tabs
        // publishes a null tab, so the next time they show the selection starts again at
        // TRANSCRIPTION.
        RecordDetailTabType selected = oldTabs != null && oldTabs.getSelectedRecordDetailTab() != null
                ? oldTabs.getSelectedRecordDetailTab() : RecordDetailTabType.TRANSCRIPTION;
        tabState.setValue(new RecordTabState(showTabs, showTabs ? selected : null));
        searchButtonsState.setValue(new SearchButtonsState(showTabs && selected == RecordDetailTabType.TRANSCRIPTION ? View.VISIBLE : View.GONE,
                showTabs ? View.VISIBLE : View.GONE));
        // A new list object is published on every call, so the adapter always receives the current
        // row.
        detailList.setValue(new RecordDetailListData(buildListItems(state, detail)));

        RecordConstant.RecordType type = RecordConstant.RecordType.valueOf(detail.getRecordType());
        int placeholder = type == RecordConstant.RecordType.VIDEO ? R.drawable.tmt_ic_video_record_placeholder : R.drawable.tmt_ic_audio_record_placeholder;
        previewImageState.setValue(new PreviewImageState(detail.getPreviewImg(), placeholder));
        updateControllerType();

        // 1 for an accessible record, otherwise 0.
        loadStateLiveData.setValue(accessible ? 1 : 0);
        if (showTabs) {
            // Each call below checks for itself whether there is work; the transcript download,
            // for example, is skipped when the same URL is already requested.
            startTranscriptDownload(detail);
            summaryRepository.checkAndStart(state, getChapterSource());
            chapterSource.checkAndStart(state, getSummaryRequestSource());
            summaryPresenter.switchUIData();
            chapterPresenter.switchUIData();
            // With state SUMMARY_GENERATE_SUCCESS and the summary tab never clicked, both red dots
            // show; any other state, or a clicked tab, hides them.
            redDotHiddenLiveData.setValue(summaryTabClicked || state.getPrimaryState() != RecordDetailPrimaryState.SUMMARY_GENERATE_SUCCESS);
            isSummaryRedDotHidden.setValue(summaryTabClicked || state.getPrimaryState() != RecordDetailPrimaryState.SUMMARY_GENERATE_SUCCESS);
        }
    }

    @NonNull
    private List<RecordDetailProvider> buildListItems(@NonNull RecordDetailState state, @NonNull RecordFileDetailVo detail) {
        List<RecordDetailProvider> items = new ArrayList<>();
        RecordDetailPrimaryState primary = state.getPrimaryState();
        ViewPermissionState permission = state.getViewPermissionState();
        // Checks run in priority order and add at most one row: deletion, failed composite, the
        // viewer's permission states, transcription in progress, then any state below ASR_SUCCESS.
        // A viewer whose request is pending on a record still transcribing sees the applying row,
        // not the in-progress row.
        if (primary == RecordDetailPrimaryState.DELETED) {
            items.add(new DeletedItem(recordId, context.getString(R.string.tmt_the_recording_file_has_been_deleted)));
        } else if (primary == RecordDetailPrimaryState.COMPOSITE_FAILED) {
            items.add(new CompositeFailedItem());
        } else if (permission == ViewPermissionState.NO_VIEW_PERMISSION) {
            items.add(new ViewerNoViewPermissionItem());
        } else if (permission == ViewPermissionState.NEED_APPLY_NOT_APPLY) {
            // The not-applied row gets the record's conference URI and the signed-in username from
            // AccountMemory.
            items.add(new ViewerNotApplyItem(recordId, detail.getConferenceUri(), com.telnevio.weldefen.main.data.account.AccountMemory.getInstance().getUsername()));
        } else if (permission == ViewPermissionState.NEED_APPLY_APPLYING) {
            items.add(new ViewerNeedApplyingItem(recordId, null));
        } else if (permission == ViewPermissionState.NEED_APPLY_APPLY_REJECT) {
            items.add(new ViewerNeedApplyRejectedItem(recordId, null));
        } else if (primary == RecordDetailPrimaryState.ASR_IN_PROGRESS) {
            items.add(new AsrInProgressItem(context.getString(R.string.tmt_text_transcribe_in_progress)));
        } else if (!RecordDetailPrimaryState.isAtLeastASRSuccess(primary)) {
            // Reached by any primary state that isAtLeastASRSuccess rejects. A viewable record
            // whose state passes that check leaves the list empty, and the tabs show instead.
            items.add(new ViewerNoAsrItem());
        }
        return items;
    }
    // endregion

    // region playback
    private void preparePlayer(@NonNull RecordFileDetailVo detail) {
        // Reached only from applyRecordDetail, for an accessible record with an address not
        // prepared before.
        String url = getMediaUrl(detail);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The player and its listener are created once; later addresses reuse the player after
        // reset.
        if (player == null) {
            player = PlayerFactory.create(PlayerCoreType.MEDIA_PLAYER);
            if (player == null) {
                return;
            }
            player.setListener(playerListener);
        } else {
            player.reset();
        }
        // Position and progress restart, and the detail's duration shows until onPrepared reports
        // the player's own.
        playData.reset();
        playData.setDuration(detail.getDurationMillis());
        publishPlayData();
        if (renderView != null) {
            player.bindRenderView(renderView);
        }
        // A speed chosen before the new address arrived is kept.
        float speed = playbackSpeedInfo.getValue() != null ? playbackSpeedInfo.getValue().getValue() : 1.0f;
        // Playback resumes where this URL was last left, as stored by savePlayPosition;
        // onCompletion deletes that entry.
        long position = RecordFilePlayRecordManager.getInstance().getRecordFilePlayPosition(url);
        player.setMediaInfo(new MediaInfo(url, false, position, speed));
        player.prepareAsync();
    }

    @Nullable
    private static String getMediaUrl(@NonNull RecordFileDetailVo detail) {
        RecordConstant.RecordType type = RecordConstant.RecordType.valueOf(detail.getRecordType());
        // A video record without a video URL falls back to the plain download URL, as does every
        // audio record.
        if (type == RecordConstant.RecordType.VIDEO && !TextUtils.isEmpty(detail.getVideoDownloadUrl())) {
            return detail.getVideoDownloadUrl();
        }
        return detail.getDownloadUrl();
    }

    /**
     * Each callback mirrors the player's report into playData and republishes it.
     */
    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onProgress(long current, long total, float percent) {
            if (draggingProgress) {
                return;
            }
            playData.setCurrentPosition(current);
            playData.setDuration(total);
            playData.setProgress(percent);
            publishPlayData();
            // Lets the chapter panel highlight the chapter at the current position.
            chapterPresenter.updateHighlight(current, isPlaying());
        }

        @Override
        public void onStateChanged(@NonNull PlayerState comingPlayerState) {
            playData.setPlayerState(comingPlayerState);
            // The screen stays on only in STARTED; pausing or finishing lets it sleep again.
            keepScreenOn.setValue(comingPlayerState == PlayerState.STARTED);
            if (comingPlayerState == PlayerState.PLAYBACK_COMPLETED) {
                // Progress is set to 1 at completion so the bar shows the end.
                playData.setProgress(1f);
            }
            publishPlayData();
        }

        @Override
        public void onTargetStateChanged(@NonNull PlayerState currentTargetPlayerState) {
            playData.setTargetPlayerState(currentTargetPlayerState);
            publishPlayData();
        }

        @Override
        public void onSeekTo() {
            // The seeking flag is set here and cleared in onSeekComplete.
            playData.setSeeking(true);
            publishPlayData();
        }

        @Override
        public void onPrepared() {
            if (player != null) {
                // The player's own duration replaces the one taken from the detail.
                playData.setDuration(player.getDuration());
                publishPlayData();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            playData.setBufferedPercent(percent);
            publishPlayData();
        }

        @Override
        public boolean onError(@NonNull PlayerError error) {
            FileLogger.error(TAG, "player error=" + error);
            return false;
        }

        @Override
        public void onSeekComplete() {
            playData.setSeeking(false);
            publishPlayData();
        }

        @Override
        public void onCompletion() {
            RecordFileDetailVo detail = fileDetailLiveData.getValue();
            if (detail != null) {
                // The saved position is dropped, so the next opening starts from the beginning.
                RecordFilePlayRecordManager.getInstance().deleteRecordFilePlayRecord(getMediaUrl(detail));
            }
        }

        @Override
        public boolean onInfo(@NonNull PlayerInfo info) {
            return false;
        }
    };

    private void publishPlayData() {
        playDataLiveData.setValue(playData);
    }

    public void bindRenderView(View view) {
        renderView = view;
        if (player != null) {
            player.bindRenderView(view);
        }
    }

    public void togglePlayPause() {
        if (player == null) {
            return;
        }
        // When playData.canPlay() holds, the tap pauses; otherwise it starts. A completed
        // recording is first rewound to 0 so it plays again from the start.
        if (playData.canPlay()) {
            player.pause();
        } else {
            if (player.getPlayerState() == PlayerState.PLAYBACK_COMPLETED) {
                player.seekTo(0);
            }
            player.start();
        }
        // Each tap brings the video controllers back on screen.
        bumpControllerNotice();
    }

    public void startDraggingProgress() {
        draggingProgress = true;
    }

    /**
     * Moves only the shown position while dragging; a duration of 120000 ms and progress 0.25 show
     * 30000 ms. The player seeks once, in stopDraggingProgress.
     */
    public void seekToProgress(float progress) {
        playData.setProgress(progress);
        playData.setCurrentPosition((long) (playData.getDuration() * progress));
        publishPlayData();
    }

    public void stopDraggingProgress(float progress) {
        // Cleared before seeking so progress ticks are accepted again.
        draggingProgress = false;
        seekTo((long) (playData.getDuration() * progress));
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo((int) position);
        }
        bumpControllerNotice();
    }

    @Override
    public boolean isPlaying() {
        // Follows the last state the player reported through onStateChanged.
        return playData.getPlayerState() == PlayerState.STARTED;
    }

    public void showPlaybackSpeedDialog() {
        // Publishes the list with its current selection; switchPlaybackSpeed moves the selection
        // and closes the dialog.
        speedDialogState.setValue(new SpeedDialogState(true, speedList));
    }

    public void switchPlaybackSpeed(Activity activity, int position, PlaybackSpeedVo playbackSpeedVo) {
        for (PlaybackSpeedVo vo : speedList) {
            // Exactly one entry ends up selected: the one with the chosen speed.
            vo.setSelected(vo.getSpeed() == playbackSpeedVo.getSpeed());
        }
        float speed = playbackSpeedVo.getSpeed().getSpeed();
        if (player != null) {
            // Without a player the speed is still stored in playbackSpeedInfo, and the next
            // preparePlayer uses it.
            player.setPlaybackSpeed(speed);
        }
        playbackSpeedInfo.setValue(new PlaybackSpeedInfo(speed, playbackSpeedVo.getLabel()));
        speedDialogState.setValue(new SpeedDialogState(false, speedList));
    }

    public void onChapterPanelClicked(RecordDetailConstants.ChapterPanelType chapterPanelType) {
        isChapterPanelShown.setValue(true);
    }

    public void setChapterDialogShown(boolean shown) {
        // Hiding the panel clears its flag; showing it hides the controllers' red dot.
        if (!shown) {
            isChapterPanelShown.setValue(false);
        }
        if (shown) {
            redDotHiddenLiveData.setValue(true);
        }
    }

    public void switchScreenOrientation(Activity activity) {
        // Requests the other orientation. viewMode changes only when updateOrientation is later
        // called with the new one.
        activity.setRequestedOrientation(isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void updateOrientation(int orientation) {
        // Any value other than landscape, including undefined, counts as portrait.
        viewMode.setValue(orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        updateControllerType();
        RecordDetailState state = viewState.getValue();
        if (state != null) {
            // Re-running updateState applies the orientation to the title bar.
            updateState(state);
        }
        bumpControllerNotice();
    }

    private boolean isLandscape() {
        Integer mode = viewMode.getValue();
        return mode != null && mode == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void updateControllerType() {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        // Video controllers are used only for an accessible video record; landscape picks the
        // landscape variant.
        boolean video = detail != null && RecordConstant.RecordType.valueOf(detail.getRecordType()) == RecordConstant.RecordType.VIDEO
                && RecordStateChecks.isAccessible(viewState.getValue());
        PlaybackControllerType type = !video ? PlaybackControllerType.AUDIO
                : isLandscape() ? PlaybackControllerType.VIDEO_LANDSCAPE : PlaybackControllerType.VIDEO_PORTRAIT;
        // Only a change is published.
        if (playbackControllerType.getValue() != type) {
            playbackControllerType.setValue(type);
        }
    }

    private void bumpControllerNotice() {
        Integer value = showControllerNotice.getValue();
        // A counter, so each bump is a new value that observers react to: 0, then 1, then 2.
        showControllerNotice.setValue(value == null ? 1 : value + 1);
    }

    public void onActivityPause() {
        // Pauses only what is playing and remembers doing so; the position is saved either way.
        if (player != null && isPlaying()) {
            player.pause();
            pausedByPage = true;
        }
        savePlayPosition();
    }

    public void onActivityResume(Activity activity) {
        if (player != null && pausedByPage) {
            pausedByPage = false;
            player.start();
        }
    }

    private void savePlayPosition() {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        // A position of 0 is not saved, so the previously stored entry for this URL stays.
        if (detail != null && player != null && playData.getCurrentPosition() > 0) {
            RecordFilePlayRecordManager.getInstance().updateRecordFilePlayRecord(getMediaUrl(detail), playData.getCurrentPosition());
        }
    }
    // endregion

    // region tabs, transcript and search
    public void selectTab(RecordDetailTabType tabType) {
        if (tabType == null) {
            return;
        }
        RecordTabState tabs = tabState.getValue();
        // Reselecting the current tab publishes nothing.
        if (tabs != null && tabs.getSelectedRecordDetailTab() != tabType) {
            tabState.setValue(new RecordTabState(tabs.getShowRecordTabs(), tabType));
        }
        boolean transcription = tabType == RecordDetailTabType.TRANSCRIPTION;
        searchButtonsState.setValue(new SearchButtonsState(transcription ? View.VISIBLE : View.GONE, View.VISIBLE));
        // Leaving the transcript tab ends any search.
        if (!transcription) {
            finishSearch();
        }
    }

    public void setSummaryTabClicked(boolean clicked, boolean hideRedDot) {
        // The clicked flag stays in effect for later updateState calls; hideRedDot hides both dots
        // right away.
        summaryTabClicked = clicked;
        if (hideRedDot) {
            isSummaryRedDotHidden.setValue(true);
            redDotHiddenLiveData.setValue(true);
        }
    }

    private void startTranscriptDownload(@NonNull RecordFileDetailVo detail) {
        String url = detail.getAsrResult();
        RecordDetailState state = viewState.getValue();
        // Skipped without a transcript URL or a state, and when the same URL is already requested,
        // so repeated updateState calls start one download.
        if (TextUtils.isEmpty(url) || state == null || transcriptRequest != null && TextUtils.equals(transcriptRequest.getMessage(), url)) {
            return;
        }
        if (transcriptRequest != null) {
            // The old request's callback is detached before a new URL is downloaded, so a late
            // answer for the old file cannot overwrite the new transcript.
            RecordFileDownloaderManager.getInstance().removeListener(transcriptRequest, transcriptDownloadCallback);
        }
        transcriptRequest = new AsrRequestParams(recordId, recordId, url);
        // Stays PROCESSING until onTranscriptDownloadUpdate reports success or failure.
        setTranscriptionHandleState(TranscriptionHandleState.PROCESSING);
        RecordFileDownloaderManager.getInstance().addListener(transcriptRequest, transcriptDownloadCallback);
        RecordFileDownloaderManager.getInstance().startDownload(context, transcriptRequest);
    }

    /**
     * The transcript file holds one sentence a line.
     */
    private void onTranscriptDownloadUpdate(@NonNull IDownloader.DownloadData downloadData) {
        IDownloader.DownloadState state = downloadData.getDownloadState();
        if (state == IDownloader.DownloadState.DOWNLOAD_SUCCESS) {
            List<String> sentences = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(downloadData.getDownloadFilePath()), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and blank ones dropped: "  Hello \n\n World" gives
                    // ["Hello", "World"].
                    if (!TextUtils.isEmpty(line.trim())) {
                        sentences.add(line.trim());
                    }
                }
            } catch (Exception e) {
                FileLogger.error(TAG, "read transcript failed: " + e);
                setTranscriptionHandleState(TranscriptionHandleState.FAILED);
                return;
            }
            transcriptLiveData.setValue(sentences);
            // The search receives the new sentences and its result is republished, so a running
            // search applies to the new text.
            searchResult.setValue(search.setSentences(sentences));
            isSearchLoading.setValue(false);
            setTranscriptionHandleState(TranscriptionHandleState.SUCCESS);
        } else if (state == IDownloader.DownloadState.DOWNLOAD_FAILED) {
            setTranscriptionHandleState(TranscriptionHandleState.FAILED);
            isSearchLoading.setValue(false);
        }
    }

    private void setTranscriptionHandleState(@NonNull TranscriptionHandleState handleState) {
        RecordDetailState s = viewState.getValue();
        // An equal handle state publishes nothing.
        if (s != null && s.getTranscriptionHandleState() != handleState) {
            viewState.setValue(new RecordDetailState(s.getPrimaryState(), s.isSelfRecordFileEditor(), s.getViewPermissionState(),
                    handleState, s.getSummaryHandleState(), s.getChapterHandleState()));
        }
    }

    public void startSearch(Activity activity, EditText editText) {
        isSearchMode.setValue(true);
        isSearchBarVisible.setValue(true);
        // Loading shows while the transcript has not arrived; the download callback clears it on
        // success or failure.
        if (transcriptLiveData.getValue() == null) {
            isSearchLoading.setValue(true);
        }
        if (editText != null) {
            editText.requestFocus();
            KeyboardUtils.showSoftInput(editText);
        }
    }

    /**
     * Each call publishes the result for the new keyword; searchUp and searchDown move the current
     * match, which the transcript tab scrolls to.
     */
    public void searchKeyword(String keyword) {
        searchResult.setValue(search.search(keyword));
    }

    public void searchUp() {
        searchResult.setValue(search.searchUp());
    }

    public void searchDown() {
        searchResult.setValue(search.searchDown());
    }

    public void finishSearch() {
        // Each flag is set only when it is true, so observers see no repeated false.
        if (Boolean.TRUE.equals(isSearchMode.getValue())) {
            isSearchMode.setValue(false);
        }
        if (Boolean.TRUE.equals(isSearchBarVisible.getValue())) {
            isSearchBarVisible.setValue(false);
        }
        isSearchLoading.setValue(false);
        searchResult.setValue(search.search(""));
    }

    /**
     * Copies the transcript, or the summary when the summary tab is selected.
     */
    public void copyRecordContent(Activity activity) {
        RecordTabState tabs = tabState.getValue();
        String content = null;
        // On the summary tab the copied text comes from the summary repository for the markdown
        // request; on any other tab it is the transcript lines joined by newlines.
        if (tabs != null && tabs.getSelectedRecordDetailTab() == RecordDetailTabType.SUMMARY) {
            content = summaryRepository.getRecordPath(getChapterSource());
        } else {
            List<String> sentences = transcriptLiveData.getValue();
            if (sentences != null) {
                content = TextUtils.join("\n", sentences);
            }
        }
        // With nothing to copy, the clipboard is left alone and no toast shows.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ClipboardUtils.copyText(content);
        ToastUtils.showShort(R.string.tmt_common_copy_successfully);
    }
    // endregion

    // region summary host
    @Override
    public boolean isGenerating() {
        return !summaryRequested;
    }

    @Override
    public void refreshSummary() {
        // The summary state is refreshed by reloading the whole record.
        loadRecordDetail(context);
    }

    @Override
    public void notifyGenerateFailed() {
        // After a failed request, manual generation is offered again and both panels redraw.
        summaryRequested = false;
        summaryPresenter.switchUIData();
        chapterPresenter.switchUIData();
    }

    @Override
    public void notifyGenerateSucceeded() {
        // Marks the summary as requested until a reload shows a state other than ASR_SUCCESS, and
        // flags the record as changed for other pages.
        summaryRequested = true;
        recordChanged = true;
        loadRecordDetail(context);
    }

    @NonNull
    @Override
    public RecordFileSource getRecordFileSource() {
        return chapterSource;
    }

    /**
     * The summary (markdown) file of the record; its request id is the markdown version.
     */
    @Override
    public SummaryRequest getChapterSource() {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null || TextUtils.isEmpty(detail.getSummaryResult())) {
            return null;
        }
        RecordFileDetail.FileVersion version = detail.getFileVersionEntity();
        // The request id is the markdown version, or "0" without version info; version 3 gives
        // "3".
        return new SummaryRequest(recordId, String.valueOf(version != null ? version.getMarkdown() : 0), detail.getSummaryResult());
    }

    /**
     * The chapter (json) file of the record; its id is record id and json version.
     */
    @Override
    public RecordFileInfo getSummaryRequestSource() {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null || TextUtils.isEmpty(detail.getChapterResult())) {
            return null;
        }
        RecordFileDetail.FileVersion version = detail.getFileVersionEntity();
        // Record "r1" with json version 2 gives the id "r1_2"; without version info the id is
        // "r1_0".
        return new RecordFileInfo(recordId, recordId + "_" + (version != null ? version.getJson() : 0), detail.getChapterResult());
    }

    @NonNull
    @Override
    public RecordPathProvider getSummaryRepository() {
        return summaryRepository;
    }

    private void onSummaryProcessed(@NonNull SummaryProcessData data) {
        // Only the summary part changes; the null argument leaves the chapter part as it is.
        setSummaryHandleState(toHandleState(data.getProcessState()), null);
        summaryPresenter.switchUIData();
    }

    private void onChapterProcessed(@NonNull DorviTraProcessor data) {
        setSummaryHandleState(null, toChapterState(data.getProcessState()));
        chapterPresenter.switchUIData();
    }

    @NonNull
    private static SummaryHandleState toHandleState(IProcessor.ProcessState state) {
        // Any other process state maps to IDLE.
        if (state == IProcessor.ProcessState.PROCESS_SUCCESS) {
            return SummaryHandleState.SUCCESS;
        } else if (state == IProcessor.ProcessState.PROCESS_FAILED) {
            return SummaryHandleState.FAILED;
        } else if (state == IProcessor.ProcessState.PROCESSING) {
            return SummaryHandleState.PROCESSING;
        }
        return SummaryHandleState.IDLE;
    }

    @NonNull
    private static ChapterHandleState toChapterState(IProcessor.ProcessState state) {
        if (state == IProcessor.ProcessState.PROCESS_SUCCESS) {
            return ChapterHandleState.SUCCESS;
        } else if (state == IProcessor.ProcessState.PROCESS_FAILED) {
            return ChapterHandleState.FAILED;
        } else if (state == IProcessor.ProcessState.PROCESSING) {
            return ChapterHandleState.PROCESSING;
        }
        return ChapterHandleState.IDLE;
    }

    private void setSummaryHandleState(@Nullable SummaryHandleState summary, @Nullable ChapterHandleState chapter) {
        RecordDetailState s = viewState.getValue();
        if (s == null) {
            return;
        }
        // Unlike the transcription setter, this publishes even when nothing changed.
        viewState.setValue(new RecordDetailState(s.getPrimaryState(), s.isSelfRecordFileEditor(), s.getViewPermissionState(),
                s.getTranscriptionHandleState(), summary != null ? summary : s.getSummaryHandleState(),
                chapter != null ? chapter : s.getChapterHandleState()));
    }

    private void onSummaryLoadingChanged(OneShotValue<LoadingUiState> value) {
        if (value != null) {
            // The loading value is consumed here and wrapped again, which moves it into the page's
            // single loading event stream.
            loadingEvent.setValue(new OneShotValue<>(value.consume()));
        }
    }
    // endregion

    // region title bar: share, more, rename, delete
    /**
     * Before the first share of a record anyone may view, the owner is told so (unless they asked
     * not to be reminded); then the share panel opens.
     */
    public void shareFromTitleBar(Activity activity) {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null) {
            return;
        }
        RecordFileViewPermission permission = getViewPermission(detail);
        // Only the editor of a record anyone may view gets the tip, and only while reminders are
        // on. The share panel opens in every case, after the tip.
        if (detail.isSelfRecordFileEditor() && permission == RecordFileViewPermission.EVERYONE && remindShareLimit) {
            shareTipEvent.setValue(new OneShotValue<>(true));
        }
        // The panel shows the permission's text and lets only the editor change it.
        shareEvent.setValue(new OneShotValue<>(new SharePanelState(true,
                context.getString(RecordConstant.getPermissionStringRes(permission)), detail.isSelfRecordFileEditor())));
    }

    @NonNull
    private static RecordFileViewPermission getViewPermission(@NonNull RecordFileDetailVo detail) {
        RecordFileDetail.Permission permission = detail.getPermission();
        return permission != null
                ? RecordFileViewPermission.getRecordFileViewPermissionByValue(permission.getRecordFileViewPermission())
                : RecordFileViewPermission.getDefault();
    }

    public void setRemindShareLimit(boolean remind) {
        remindShareLimit = remind;
        GlobalConfig.setRemindNoLimitViewPermissionDialog(remind);
    }

    public void openViewPermissionSetting(Activity activity) {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        // Only the editor may open the setting; the share panel is closed first.
        if (detail == null || !detail.isSelfRecordFileEditor()) {
            return;
        }
        shareEvent.setValue(new OneShotValue<>(new SharePanelState(false, null, false)));
        ViewPermissionSettingActivity.start(activity,
                new ViewPermissionSettingActivity.ViewPermissionSettingParams(recordId, getViewPermission(detail)));
    }

    /**
     * The link of a record is the address of its media file.
     */
    @Nullable
    private String getShareLink() {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        return detail != null ? getMediaUrl(detail) : null;
    }

    public void copyShareLink(Activity activity) {
        String link = getShareLink();
        // Without a media URL, nothing is copied.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        ClipboardUtils.copyText(link);
        ToastUtils.showShort(R.string.tmt_common_copy_successfully);
    }

    public void shareRecord(Activity activity) {
        String link = getShareLink();
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (TextUtils.isEmpty(link) || detail == null) {
            return;
        }
        app.util2.ShareUtils.shareTextWithSubject(activity, activity.getString(R.string.tmt_share_setting), link, detail.getFilename());
    }

    public void showTitleBarMoreMenu(Activity activity) {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null) {
            return;
        }
        List<MoreMenuType> types = new ArrayList<>();
        types.add(MoreMenuType.RENAME);
        // Rename and delete are always listed. Changing speaker names also needs at least one
        // member and a state at ASR_SUCCESS or later.
        if (detail.getMemberInfoList() != null && !detail.getMemberInfoList().isEmpty()
                && RecordDetailPrimaryState.isAtLeastASRSuccess(viewState.getValue() != null ? viewState.getValue().getPrimaryState() : null)) {
            types.add(MoreMenuType.MODIFY_RECORD_MEMBER_NAME);
        }
        types.add(MoreMenuType.DELETE);
        RecordConstant.RecordType type = RecordConstant.RecordType.valueOf(detail.getRecordType());
        int logo = type == RecordConstant.RecordType.VIDEO ? R.drawable.tmt_ic_video_record_placeholder : R.drawable.tmt_ic_audio_record_placeholder;
        dialogEvent.setValue(new OneShotValue<>(new MoreMenuState(true, logo, detail.getFilename(), detail.getStartTimeFormat(), types)));
    }

    public void handleMoreMenuItem(Activity activity, MoreMenuType menuType) {
        // The menu is closed first, whichever item was chosen.
        dialogEvent.setValue(new OneShotValue<>(new MoreMenuState(false, 0, null, null, new ArrayList<>())));
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null || menuType == null) {
            return;
        }
        if (menuType == MoreMenuType.RENAME) {
            renameEvent.setValue(new OneShotValue<>(new RenameDialogState(true, detail.getFilename())));
        } else if (menuType == MoreMenuType.MODIFY_RECORD_MEMBER_NAME) {
            // Enters name mode with no pending changes and switches to the transcript tab, where
            // TranscriptionTabFragment lists the speakers.
            modifiedNicknames.clear();
            isModifyingMembers.setValue(true);
            selectTab(RecordDetailTabType.TRANSCRIPTION);
        } else if (menuType == MoreMenuType.DELETE) {
            deleteEvent.setValue(new OneShotValue<>(true));
        }
    }

    /**
     * Opens the same confirmation as the menu's delete item.
     */
    public void deleteFromTitleBar() {
        deleteEvent.setValue(new OneShotValue<>(true));
    }

    /**
     * The owner deletes the record; anyone else removes it from their list only.
     */
    public void confirmDeleteRecord(Activity activity) {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null) {
            return;
        }
        // The loading event shows now and is hidden again in each of the three callbacks.
        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(true)));
        StatusAwareCallback<BaseEntity<Object>> callback = new StatusAwareCallback<BaseEntity<Object>>(activity, false, false, false) {
            @Override
            protected void onRestrictedStatus(BaseEntity<Object> body) {
                loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> body) {
                super.onBusinessSuccess(body);
                loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
                // On success the detail is marked deleted, other pages are told, and the page
                // finishes.
                detail.setDeleted(true);
                recordChanged = true;
                checkAndNotifyEbRecordDetailChanged();
                isFinishRequested.setValue(true);
            }

            @Override
            public void onEmpty(BaseEntity<Object> body) {
                super.onEmpty(body);
                loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
            }
        };
        // The editor's request uses the detail's conference URI, or the launcher's when the detail
        // has none.
        if (detail.isSelfRecordFileEditor()) {
            RecordApi.deleteRecord(detail.getConferenceUri() != null ? detail.getConferenceUri() : conferenceUri, recordId, callback);
        } else {
            RecordApi.deleteSharedRecord(recordId, callback);
        }
    }

    public void confirmRenameRecordFile(Context activity, String oldName, String newName) {
        // An unchanged name sends nothing.
        if (TextUtils.equals(oldName, newName)) {
            return;
        }
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null) {
            return;
        }
        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(true)));
        RecordApi.updateRecordName(detail.getConferenceUri() != null ? detail.getConferenceUri() : conferenceUri, recordId, newName,
                new StatusAwareCallback<BaseEntity<Object>>(activity, false, false, false) {
                    @Override
                    protected void onRestrictedStatus(BaseEntity<Object> body) {
                        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
                    }

                    @Override
                    public void onBusinessSuccess(@NonNull BaseEntity<Object> body) {
                        super.onBusinessSuccess(body);
                        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
                        // The name changes locally without a reload; updateState redraws the title
                        // and header.
                        detail.setFilename(newName);
                        recordChanged = true;
                        fileDetailLiveData.setValue(detail);
                        RecordDetailState state = viewState.getValue();
                        if (state != null) {
                            updateState(state);
                        }
                    }

                    @Override
                    public void onEmpty(BaseEntity<Object> body) {
                        super.onEmpty(body);
                        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
                    }
                });
    }

    /**
     * Tells the other pages (My Records, meeting history) that this record was renamed or deleted.
     */
    public void checkAndNotifyEbRecordDetailChanged() {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        // At most one event per change, because the flag is cleared before posting.
        if (!recordChanged || detail == null) {
            return;
        }
        recordChanged = false;
        EventBus.getDefault().post(new EBRecordDetailChanged(recordId, detail.getFilename(), detail.getRecordFileStateValue(), detail.isDeleted()));
    }

    public void changeViewPermission(RecordFileViewPermission permission) {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null || permission == null || detail.getPermission() == null) {
            return;
        }
        // Changes only the local copy and republishes it; viewState is not recomputed here.
        detail.getPermission().setRecordFileViewPermission(permission.getValue());
        fileDetailLiveData.setValue(detail);
    }
    // endregion

    // region speaker names
    /**
     * Opens the name dialog for one speaker (from the transcript tab, in modify mode).
     */
    public void showNicknameDialog(String memberId) {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail == null || detail.getMemberInfoMap() == null) {
            return;
        }
        RecordFileDetail.MemberInfo member = detail.getMemberInfoMap().get(memberId);
        if (member == null) {
            return;
        }
        // A pending change wins over the stored name.
        String nickname = modifiedNicknames.containsKey(memberId) ? modifiedNicknames.get(memberId) : member.getUsername();
        nicknameEvent.setValue(new OneShotValue<>(new NicknameDialogState(true, memberId, member.getAvatar(), nickname)));
    }

    /**
     * The shown name of a speaker, including a change not yet saved.
     */
    @Nullable
    public String getMemberName(String memberId) {
        if (modifiedNicknames.containsKey(memberId)) {
            return modifiedNicknames.get(memberId);
        }
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        RecordFileDetail.MemberInfo member = detail != null && detail.getMemberInfoMap() != null ? detail.getMemberInfoMap().get(memberId) : null;
        return member != null ? member.getUsername() : null;
    }

    public void updateModifiedNickname(Activity activity, String memberId, String nickname) {
        // Republishing the same detail makes the transcript tab rebuild its speaker list with the
        // new name.
        modifiedNicknames.put(memberId, nickname);
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail != null) {
            fileDetailLiveData.setValue(detail);
        }
    }

    public void saveModifiedMemberInfo(Activity activity) {
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        // With nothing changed, saving just leaves name mode.
        if (modifiedNicknames.isEmpty() || detail == null) {
            leaveModifyMemberMode(activity);
            return;
        }
        List<ModifyMemberInfo> members = new ArrayList<>();
        // The map keeps insertion order, so the JSON lists speakers in the order they were first
        // edited. A speaker edited twice keeps one entry with the last name.
        for (Map.Entry<String, String> entry : modifiedNicknames.entrySet()) {
            members.add(new ModifyMemberInfo(entry.getKey(), entry.getValue()));
        }
        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(true)));
        RecordMemberRepository.updateRecordMemberName(detail.getConferenceUri() != null ? detail.getConferenceUri() : conferenceUri,
                recordId, new Gson().toJson(members), new StatusAwareCallback<BaseEntity<List<ModifyMemberInfo>>>(activity, false, false, false) {
                    @Override
                    protected void onRestrictedStatus(BaseEntity<List<ModifyMemberInfo>> body) {
                        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
                    }

                    @Override
                    public void onBusinessSuccess(@NonNull BaseEntity<List<ModifyMemberInfo>> body) {
                        super.onBusinessSuccess(body);
                        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
                        // The answer's list is not read; the names that were sent are applied to
                        // the local members.
                        if (detail.getMemberInfoMap() != null) {
                            for (ModifyMemberInfo info : members) {
                                RecordFileDetail.MemberInfo member = detail.getMemberInfoMap().get(info.getUserId());
                                if (member != null) {
                                    member.setUsername(info.getUsername());
                                }
                            }
                        }
                        modifiedNicknames.clear();
                        // Leaving name mode hides the speaker list in the transcript tab. The
                        // reload below is dropped if another load is still running.
                        isModifyingMembers.setValue(false);
                        fileDetailLiveData.setValue(detail);
                        // The transcript lines carry the names: load the record again for them.
                        loadRecordDetail(activity);
                    }

                    @Override
                    public void onEmpty(BaseEntity<List<ModifyMemberInfo>> body) {
                        super.onEmpty(body);
                        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
                    }
                });
    }

    public void leaveModifyMemberMode(Activity activity) {
        // Pending names are discarded, and the detail is republished so the speaker list hides and
        // later shows the stored names.
        modifiedNicknames.clear();
        isModifyingMembers.setValue(false);
        RecordFileDetailVo detail = fileDetailLiveData.getValue();
        if (detail != null) {
            fileDetailLiveData.setValue(detail);
        }
    }
    // endregion

    // region viewer's access request
    public void applyViewPermission(Activity activity, String reason, boolean wasParticipant) {
        loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(true)));
        // A null reason is sent as an empty one.
        RecordApi.applyPermission(recordId, reason != null ? reason : "", new StatusAwareCallback<BaseEntity<Object>>(activity, false, false, false) {
            @Override
            protected void onRestrictedStatus(BaseEntity<Object> body) {
                loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
            }

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> body) {
                super.onBusinessSuccess(body);
                loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
                RecordFileDetailVo detail = fileDetailLiveData.getValue();
                if (detail != null && detail.getPermission() != null) {
                    // The apply state is set locally to APPLYING and the detail applied again, so
                    // the list switches to the applying row without a reload.
                    detail.getPermission().setRecordFileViewPermissionApplyState(RecordFileViewPermissionApplyState.APPLYING.getValue());
                    applyRecordDetail(detail);
                }
                // With notifications off, the page is asked to suggest turning them on.
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    notificationEvent.setValue(new OneShotValue<>(true));
                }
            }

            @Override
            public void onEmpty(BaseEntity<Object> body) {
                super.onEmpty(body);
                loadingEvent.setValue(new OneShotValue<>(new LoadingUiState(false)));
            }
        });
    }

    /**
     * A reload picks up an approval or a rejection of the request.
     */
    public void refreshApplyStatus(Activity activity) {
        loadRecordDetail(activity);
    }
    // endregion

    /**
     * Back first leaves search, then the speaker-name mode.
     */
    public boolean interceptBackPress(Activity activity) {
        if (Boolean.TRUE.equals(isSearchMode.getValue())) {
            finishSearch();
            return true;
        }
        if (Boolean.TRUE.equals(isModifyingMembers.getValue())) {
            leaveModifyMemberMode(activity);
            return true;
        }
        // As a third step, landscape returns to portrait. true means the back press was handled
        // here; false lets the page handle it.
        if (isLandscape()) {
            switchScreenOrientation(activity);
            return true;
        }
        return false;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The position is saved before the player is released, while playData still holds it.
        savePlayPosition();
        // Observers added with observeForever are removed here; otherwise these LiveData would
        // keep this ViewModel referenced.
        summaryLoadingLiveData.removeObserver(summaryLoadingObserver);
        summaryInfoLiveData.removeObserver(summaryInfoObserver);
        if (transcriptRequest != null) {
            // Detaches the transcript callback, so the shared download manager stops calling into
            // this ViewModel.
            RecordFileDownloaderManager.getInstance().removeListener(transcriptRequest, transcriptDownloadCallback);
        }
        summaryRepository.release();
        chapterSource.release();
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
