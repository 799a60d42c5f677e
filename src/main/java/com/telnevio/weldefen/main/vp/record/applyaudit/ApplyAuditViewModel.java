/*
 * Backs the screen where a user approves or denies a request to view a recorded file. initialize
 * stores the request parameters, fetches the application info through RecordApi and observes
 * applyInfoState, so each new info value recomputes the AuditUiState. approve and deny send the
 * decision. On success the cached info gets the new status and is republished, which refreshes the
 * UI through the same observer; on failure the info is fetched again. Loading, finished, info, UI
 * and action states are exposed to the view as read-only LiveData. initialize must run first,
 * because every request and openRecordDetail read auditParams.
 */
package com.telnevio.weldefen.main.vp.record.applyaudit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.applyaudit.ApplyAuditAS;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.domain.RecordFileDetail;
import com.telnevio.weldefen.main.data.domain.RecordFileViewPermissionApplyInfo;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;
import com.telnevio.weldefen.main.vp.record.RecordDetailActivity;
import com.telnevio.weldefen.main.vp.record.RecordDetailBundleExtras;
import com.telnevio.weldefen.main.vp.record.RecordFileViewPermissionApplyState;

import app.analytics2.AnalyticsManager;

import recordapi.RecordApi;

import audit.AuditUiState;

import playback.StatusAwareCallback;

import app.record.RecordFormat;

import java.util.HashMap;
import java.util.Map;

import app.error.LoadingUiState;

import app.recording.TimeFormatter;

import app.util2.GsonUtils;
import util.LogTool;
import app.util2.MainHandlerUtils;

public class ApplyAuditViewModel extends ViewModel {


    private static final String TAG = "ApplyAuditViewModel";

    /**
     * Set true only when a fetch is started with showLoading, and set back to false on the
     * success, empty-payload, failure and restricted paths.
     */
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    /**
     * 是否正在加载中
     */
    public LiveData<Boolean> loading = loadingState;

    /**
     * 当前页面是否已完成任务，当完成时，应该关闭当前页面
     */
    private MutableLiveData<Boolean> finishedState = new MutableLiveData<>();
    public LiveData<Boolean> finished = finishedState;

    /**
     * Assigned only in initialize and never replaced, so it stays null until then and the request
     * methods depend on it.
     */
    @NonNull
    private ApplyAuditActivity.ApplyAuditParams auditParams;

    /**
     * 回看的申请信息
     */
    private MutableLiveData<RecordFileViewPermissionApplyInfoVo> applyInfoState = new MutableLiveData<>();
    public LiveData<RecordFileViewPermissionApplyInfoVo> applyInfo = applyInfoState;

    /**
     * 审批结果UI状态。 审批结果：审核中，已同意，已拒绝，申请超时。
     */
    private MutableLiveData<AuditUiState> uiStateData = new MutableLiveData<>();
    public LiveData<AuditUiState> uiState = uiStateData;

    /**
     * 审批状态Action反馈。同意 或拒绝 操作的反馈，请求失败时会重新获取申请信息。
     */
    private MutableLiveData<OneShotValue<LoadingUiState>> actionStateData = new MutableLiveData<>();
    public LiveData<OneShotValue<LoadingUiState>> actionState = actionStateData;

    /**
     * Maps the action and the returned status to an analytics event. Status 0 logs the event for
     * the action taken. Codes 3068 and 3069 log a fixed deny or approve event whatever the action
     * was. Codes 3070 to 3072 log the expired event with a value taken from the action. For
     * example, DENY returning 3069 gives Application_Result_Approve with value 1. Any other status
     * leaves eventName null, so nothing is logged.
     */
    private void analyticsUpdateApplyStatus(@NonNull ApplyAuditAction action, int status) {
        String eventName = null;
        int value = -1;
        if (status == 0) {
            if (action == ApplyAuditAction.APPROVE) {
                eventName = "Application_Result_Approve";
                value = 1;
            } else if (action == ApplyAuditAction.DENY) {
                eventName = "Application_Result_Deny";
                value = 0;
            }
        } else if (status == 3068) {
            eventName = "Application_Result_Deny";
            value = 0;
        } else if (status == 3069) {
            eventName = "Application_Result_Approve";
            value = 1;
        } else if (status == 3070 || status == 3071 || status == 3072) {
            eventName = "Application_Result_Expired";
            if (action == ApplyAuditAction.APPROVE) {
                value = 1;
            } else if (action == ApplyAuditAction.DENY) {
                value = 0;
            }
        }

        LogTool.d(TAG, "analyticsUpdateApplyStatus() | eventName = " + eventName + ", value = " + value);

        if (!TextUtils.isEmpty(eventName) && value != -1) {
            Map<String, Object> eventParams = new HashMap<>();
            eventParams.put("value", value);
            AnalyticsManager.getService(ApplyAuditAS.class).logSimpleEvent(eventName);
        }
    }

    /**
     * APPLYING shows only the action buttons with no result text. Pass and reject show their
     * result text. Every other state, including one that doesn't map to a known value, is shown as
     * expired and logged as an error.
     */
    private void updateUiState(@NonNull RecordFileViewPermissionApplyInfo applyInfo) {
        RecordFileViewPermissionApplyState state = RecordFileViewPermissionApplyState.getRecordFileViewPermissionApplyStateByValue(applyInfo.getStatus());
        int textResId = 0;
        boolean showAction = false;
        boolean showResult = false;
        if (state == RecordFileViewPermissionApplyState.APPLYING) {
            showAction = true;
        } else if (state == RecordFileViewPermissionApplyState.APPLY_PASS) {
            textResId = R.string.tmt_approved;
            showResult = true;
        } else if (state == RecordFileViewPermissionApplyState.APPLY_REJECT) {
            textResId = R.string.tmt_denied;
            showResult = true;
        } else {
            // 申请已超时
            textResId = R.string.tmt_application_expired;
            showResult = true;
            LogTool.error(TAG, "checkAndUpdateApplyAuditStateUiState() | state =" + state);
        }

        AuditUiState newUiState = new AuditUiState(showAction, showResult, textResId);
        // Compared with equals, so an equal state does not re-notify observers of uiState.
        if (uiStateData.getValue() == null || !uiStateData.getValue().equals(newUiState)) {
            uiStateData.setValue(newUiState);
        }
    }

    /**
     * Called on a restricted status from either request, so the page closes after the short delay.
     */
    private void stopLoading() {
        loadingState.setValue(false);

        // 延迟完成当前页面...
        scheduleFinish();
    }

    private void scheduleFinish() {
        // Runs on the main handler 200 ms later so the view gets a moment before finished flips to
        // true.
        MainHandlerUtils.getMainHandler().postDelayed(this::notifyFinished, 200);
    }

    /**
     * showLoading controls the spinner, and forceFinishWhenError closes the page when the request
     * fails. initialize passes true and true. The re-sync after a failed action passes false and
     * false, so that fetch shows no spinner and keeps the page open.
     */
    private void getApplyInfo(Context context, boolean showLoading, boolean forceFinishWhenError) {
        if (showLoading) {
            loadingState.setValue(true);
        }

        RecordApi.getPermissionApply(auditParams.getRecordId(), auditParams.getPermissionRequestId(), new StatusAwareCallback<BaseEntity<RecordFileViewPermissionApplyInfo>>(context, false, false, true) {

            @Override
            protected void onRestrictedStatus(BaseEntity<RecordFileViewPermissionApplyInfo> entity) {
                LogTool.d(TAG, "getApplyInfo() | dealMeetingRecordDeleted()");
                // A restricted status closes the page whatever forceFinishWhenError says.
                stopLoading();
            }

            @Override
            public void onFailure(BaseEntity<RecordFileViewPermissionApplyInfo> entity) {
                super.onFailure(entity);

                loadingState.setValue(false);

                if (forceFinishWhenError) {
                    scheduleFinish();
                }
            }

            @Override
            public void onSuccess(BaseEntity<RecordFileViewPermissionApplyInfo> body) {
                super.onSuccess(body);

                RecordFileViewPermissionApplyInfo recordFileViewPermissionApplyInfo = null;
                if (body != null) {
                    recordFileViewPermissionApplyInfo = body.getPayload();
                }

                if (recordFileViewPermissionApplyInfo == null) {
                    // 请求成功但数据为空，结束当前页面
                    LogTool.error(TAG, "getApplyInfo() | onSuccess() | recordFileViewPermissionApplyInfo is null");
                    loadingState.setValue(false);
                    // With an empty payload the page closes at once, without the 200 ms delay used
                    // elsewhere.
                    finishedState.setValue(true);
                } else {
                    Gson gson = GsonUtils.getInstance().getOrdinaryGson();
                    // Copies the domain object into the view object by a Gson round trip, so
                    // fields carry over only where their serialized names match.
                    RecordFileViewPermissionApplyInfoVo vo = gson.fromJson(gson.toJson(recordFileViewPermissionApplyInfo), RecordFileViewPermissionApplyInfoVo.class);
                    // Icon and title come from the launch parameters, not from the server
                    // response.
                    vo.setIcon(auditParams.getIcon());
                    vo.setTitle(auditParams.getTitle());

                    RecordFileVo recordFileVo = vo.getRecordFileVo();
                    if (recordFileVo != null) {
                        long startTimeMillis = recordFileVo.getStartTimeMillis();
                        long duration = recordFileVo.getDurationMillis();
                        // Only positive times are formatted; zero or a negative value leaves the
                        // formatted fields as they were deserialized.
                        if (startTimeMillis > 0) {
                            recordFileVo.setStartTimeFormat(RecordFormat.formatFileStartTime(startTimeMillis));
                        }
                        if (duration > 0) {
                            recordFileVo.setDurationFromServerFormat(TimeFormatter.formatDuration(duration));
                        }
                    }
                    // Publishing here triggers onApplyInfoChanged, which sets uiState before
                    // loading is cleared on the next line.
                    applyInfoState.setValue(vo);
                    loadingState.setValue(false);
                }

            }
        });
    }

    private void notifyFinished() {
        finishedState.setValue(true);
    }

    private void onApplyInfoChanged(RecordFileViewPermissionApplyInfoVo applyInfoVo) {
        updateUiState(applyInfoVo);
    }

    private void updateApplyStatus(Context context, ApplyAuditAction action) {
        actionStateData.setValue(new OneShotValue<>(new LoadingUiState(true)));
        RecordApi.updatePermissionApply(auditParams.getRecordId(), auditParams.getPermissionRequestId(), action.getValue(), new StatusAwareCallback<BaseEntity<Object>>(context, false, false, true) {

            @Override
            protected void onRestrictedStatus(BaseEntity<Object> entity) {
                LogTool.d(TAG, "updateApplyStatus() | dealMeetingRecordDeleted()");
                stopLoading();
            }

            @Override
            public void onSuccess(BaseEntity<Object> body) {
                super.onSuccess(body);

                actionStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));

                RecordFileViewPermissionApplyInfoVo oldInfo = applyInfoState.getValue();
                if (oldInfo != null) {
                    // The new status is derived locally from the action rather than fetched again;
                    // re-setting the same object is what makes the observer redraw the UI.
                    oldInfo.setStatus(ApplyAuditAction.getApplyState(action).getValue());
                    applyInfoState.setValue(oldInfo);
                }

                if (body != null) {
                    // Analytics uses the server's status code, so a success with a non-zero code
                    // can log a different result than the action taken.
                    analyticsUpdateApplyStatus(action, body.getStatus());
                }
            }

            @Override
            public void onFailure(BaseEntity<Object> body) {
                super.onFailure(body);

                actionStateData.setValue(new OneShotValue<>(new LoadingUiState(false)));

                // 请求失败后，重新获取一次申请状态，以同步真实数据
                getApplyInfo(context, false, false);

                if (body != null) {
                    analyticsUpdateApplyStatus(action, body.getStatus());
                }
            }
        });
    }

    /**
     * 批准申请
     */
    public void approve(Context context) {
        updateApplyStatus(context, ApplyAuditAction.APPROVE);
    }

    /**
     * 打开回看详情
     */
    public void openRecordDetail(Context context) {
        // With no info loaded yet, the detail screen is started with a null uuid and null detail.
        RecordFileViewPermissionApplyInfoVo infoVo = applyInfoState.getValue();
        RecordFileVo recordFileVo = null;
        if (infoVo != null) {
            recordFileVo = infoVo.getRecordFileVo();
        }
        RecordFileDetail recordFileDetail = null;
        if (recordFileVo != null) {
            Gson gson = GsonUtils.getInstance().getOrdinaryGson();
            // The record file view is turned into a RecordFileDetail by a Gson round trip, as in
            // getApplyInfo.
            recordFileDetail = gson.fromJson(gson.toJson(recordFileVo), RecordFileDetail.class);
        }

        String recordFileUuid = null;
        if (recordFileDetail != null) {
            recordFileUuid = recordFileDetail.getUuid();
            // An empty editor id is filled with the current account's code.
            if (TextUtils.isEmpty(recordFileDetail.getRecordFileEditorId())) {
                recordFileDetail.setRecordFileEditorId(AccountMemory.getInstance().getCode());
            }
        }

        // The conference URI and record id come from the launch parameters, and the uuid from the
        // converted detail.
        RecordDetailActivity.start(context, new RecordDetailBundleExtras("ApplyRec", auditParams.getConferenceUri(), auditParams.getRecordId(), recordFileUuid, recordFileDetail));
    }

    /**
     * 拒绝申请
     */
    public void deny(Context context) {
        updateApplyStatus(context, ApplyAuditAction.DENY);
    }


    /**
     * 初始化ViewModel
     */
    public void initialize(Context context, @NonNull ApplyAuditActivity.ApplyAuditParams applyAuditParams) {
        // Null parameters close the page at once and skip the fetch and the observer, leaving
        // auditParams unset.
        if (applyAuditParams == null) {
            LogTool.error(TAG, "initialize: params is null");
            finishedState.setValue(true);
            return;
        }

        auditParams = applyAuditParams;
        getApplyInfo(context, true, true);

        // observeForever is used here, so this observer is not bound to any lifecycle owner.
        applyInfoState.observeForever(this::onApplyInfoChanged);

        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("channel", applyAuditParams.getChannel());
        AnalyticsManager.getService(ApplyAuditAS.class).logSimpleEvent("Application_Show_Page");
    }
}
