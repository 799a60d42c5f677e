/*
 * Routes taps on recording-file rows and runs the delete flow. handleRecordClick reads the
 * record's composite state and either opens the detail screen or shows a toast. Deletion has two
 * steps: confirmDeleteRecord only shows the confirmation dialog and hands the confirmed record to
 * a DeleteConfirmListener, which can then call deleteRecord. deleteRecord checks its inputs, fires
 * onStart and picks the owner or the shared delete endpoint. createDeleteCallback turns the
 * request result into DeleteRecordCallback events.
 */
package com.telnevio.weldefen.main.vp.meeting.history.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordStateAllStep;
import com.telnevio.weldefen.main.data.database.biz.pojo.ConferencePojo;
import com.telnevio.weldefen.main.data.domain.RecordFileDetail;
import com.telnevio.weldefen.main.vp.meeting.history.detail.item.recordfile.RecordFileVo;
import com.telnevio.weldefen.main.vp.record.RecordDetailActivity;
import com.telnevio.weldefen.main.vp.record.RecordDetailBundleExtras;

import app.util2.FileLogger;
import app.util2.GsonUtils;

import dialog.CommonAlertDialog;

import playback.StatusAwareCallback;

import recordapi.RecordApi;

/**
 * 处理点击录制文件子项事件的帮助类
 */
public class RecordFileClickHandler {

    /**
     * 录制文件删除回调接口
     */
    public interface DeleteRecordCallback {
        /**
         * As driven by deleteRecord, onStart fires only after both argument checks pass, and
         * onFinish, onFailure or onError then come from the request callback; an empty conference
         * URI gives onFailure without onStart.
         */
        void onStart();

        void onFinish();

        void onFailure();

        void onError();
    }

    /**
     * 处理点击录制文件子项事件
     * 1. 检查录制文件录制状态；若录制失败，则提示“录制失败”，若生成中则提示“录制文件正在生成中，请稍后再进行查看”
     * 2. 录制已完成，则打开{@link RecordDetailActivity}进入录制文件详情页面
     */
    public static void handleRecordClick(Context context, @NonNull RecordFileVo record,
                                         @NonNull String conferenceUri, @Nullable ConferencePojo history, @NonNull String channel) {
        String recordId = record.getId();
        FileLogger.debug("RecordFileClickHandler", "dealClickRecordItem recordId=" + recordId + ",conferenceUri=" + conferenceUri + ",channel=" + channel);

        RecordStateAllStep allStepState = record.getRecordStateAllStep();
        // A record without state is ignored after logging, with no toast and no navigation, so the
        // tap has no visible effect.
        if (allStepState == null) {
            FileLogger.error("RecordFileClickHandler", "dealClickRecordItem() | recordStateAllStep is null");
            return;
        }

        int compositeState = allStepState.getCompositeState();
        // Only composite state 2 opens the detail page; 0 and 1 get the still-generating toast,
        // and every other value, such as 3 or -1, falls to the failed toast.
        if (compositeState == 2) {
            Gson gson = GsonUtils.getInstance().getOrdinaryGson();
            // Converts the list item into the detail model by writing it to JSON and parsing that
            // as RecordFileDetail, so only fields whose JSON names match are carried over; under
            // Gson's default settings the transient fields of RecordFileVo are left out.
            RecordFileDetail detail = gson.fromJson(gson.toJson(record), RecordFileDetail.class);
            // Fills a missing editor id from the conference creator; when history is null the
            // detail keeps its empty editor id.
            if (detail != null && TextUtils.isEmpty(detail.getRecordFileEditorId()) && history != null) {
                // 编撰者id为空时设置成创建者id
                detail.setRecordFileEditorId(history.getCreatorId());
            }
            // The id and uuid are read from the list item itself, while the converted detail
            // travels alongside them in the bundle extras.
            RecordDetailActivity.start(context, new RecordDetailBundleExtras(channel, conferenceUri, record.getId(), record.getUuid(), detail));
        } else if (compositeState == 0 || compositeState == 1) {
            ToastUtils.showShort(R.string.tmt_record_file_generating_please_check_later);
        } else {
            // 其他状态提示录制失败
            ToastUtils.showShort(R.string.tmt_record_failed_unable_to_view);
        }
    }

    /**
     * Receives the activity and record once the user presses the delete button; the dialog sends
     * no request itself.
     */
    public interface DeleteConfirmListener {
        void onDeleteConfirmed(Activity activity, RecordFileVo record);
    }

    // 创建带有删除确认监听器的弹窗
    public static void confirmDeleteRecord(Activity activity, @NonNull RecordFileVo record, @Nullable DeleteConfirmListener deleteConfirmListener) {
        String recordId = record.getId();
        boolean isCreatedBySelf = record.isCreatedBySelf();
        FileLogger.debug("RecordFileClickHandler", "dealClickDeleteRecordItem recordId=" + recordId + ",isCreatedBySelf=" + isCreatedBySelf);

        // Title and message wording depend on whether the current user created the recording.
        @StringRes
        int titleId = isCreatedBySelf ? R.string.tmt_sure_to_delete_record_title_created_by_self : R.string.tmt_sure_to_delete_record_title_created_by_others;

        @StringRes
        int msgId = isCreatedBySelf ? R.string.tmt_sure_to_delete_record_msg_created_by_self : R.string.tmt_sure_to_delete_record_msg_created_by_others;

        final CommonAlertDialog dialog = new CommonAlertDialog(activity);
        // The cancel button gets no listener, and with a null deleteConfirmListener the delete
        // button does nothing in this code.
        dialog.build()
                .setTitle(activity.getString(titleId))
                .setMessage(activity.getString(msgId))
                .setLeftButtonDefault(activity.getString(R.string.tmt_common_cancel), null)
                .setRightButtonColored(activity.getString(R.string.tmt_delete), DialogTextColor.getColor(DialogTextColor.WARNING),
                        view -> {
                            if (deleteConfirmListener != null) {
                                deleteConfirmListener.onDeleteConfirmed(activity, record);
                            }
                        })
                .show();
    }

    /**
     * 弹窗确认后请求服务端删除录制文件，最终根据删除结果展示ui
     *
     * @param conferenceUri     会议码
     * @param deleteRecordId    录制文件id
     * @param isCreatedBySelf   是否为我的录制的文件
     * @param deleteRecordCallback 删除回调，监听开始、成功与失败事件，使ui对应变化
     */
    public static void deleteRecord(@NonNull Context context, @NonNull String conferenceUri,
                                    @NonNull String deleteRecordId, boolean isCreatedBySelf, @Nullable DeleteRecordCallback deleteRecordCallback) {

        FileLogger.debug("RecordFileClickHandler", "sureToDeleteRecord conferenceUri=" + conferenceUri + ",deleteRecordId=" + deleteRecordId + ",isCreatedBySelf=" + isCreatedBySelf);

        // An empty URI is reported through onFailure even for a shared record, whose endpoint
        // takes only the id, because this check runs before the endpoint is chosen.
        if (TextUtils.isEmpty(conferenceUri)) {
            FileLogger.error("RecordFileClickHandler", "sureToDeleteRecord : conferenceUri is null");
            if (deleteRecordCallback != null) {
                deleteRecordCallback.onFailure();
            }
            return;
        }

        // An empty record id returns after logging without any callback, so a caller waiting for
        // onStart or a result hears nothing.
        if (TextUtils.isEmpty(deleteRecordId)) {
            FileLogger.error("RecordFileClickHandler", "sureToDeleteRecord : deleteRecordId is null");
            return;
        }

        if (deleteRecordCallback != null) {
            // 通知开始删除
            deleteRecordCallback.onStart();
        }

        StatusAwareCallback<BaseEntity<Object>> requestCallback = createDeleteCallback(context, deleteRecordCallback);

        // 根据是否为“我的录制”决定调用哪个删除接口
        if (isCreatedBySelf) {
            // Own recordings are deleted through the endpoint that takes both the conference URI
            // and the id; shared ones use the id alone.
            RecordApi.deleteRecord(conferenceUri, deleteRecordId, requestCallback);
        } else {
            RecordApi.deleteSharedRecord(deleteRecordId, requestCallback);
        }
    }

    /**
     * Maps the request outcome onto DeleteRecordCallback: a restricted status goes to onError, a
     * failure to onFailure, and success to onFinish.
     */
    private static StatusAwareCallback<BaseEntity<Object>> createDeleteCallback(Context context, @Nullable DeleteRecordCallback deleteRecordCallback) {
        return new StatusAwareCallback<BaseEntity<Object>>(context, false, false, true) {
            @Override
            protected void onRestrictedStatus(BaseEntity<Object> entity) {
                // Unlike the other two paths, the base onRestrictedStatus is not called here.
                if (deleteRecordCallback != null) {
                    deleteRecordCallback.onError();
                }
            }

            @Override
            public void onEmpty(BaseEntity<Object> entity) {
                // The superclass handler runs before onFailure reaches the caller;
                // onBusinessSuccess below follows the same order before onFinish.
                super.onEmpty(entity);
                if (deleteRecordCallback != null) {
                    deleteRecordCallback.onFailure();
                }
            }

            @Override
            public void onBusinessSuccess(BaseEntity<Object> entity) {
                super.onBusinessSuccess(entity);
                if (deleteRecordCallback != null) {
                    deleteRecordCallback.onFinish();
                }
            }
        };
    }

}
