/*
 * Acts as one step of the leave-meeting dialog chain for the meeting-quality rating. shouldHandle
 * loads the stored map of meetings already asked and decides from the MeetingResult. handle then
 * shows the dialog, records the meeting URI with a server-adjusted timestamp, saves the map, and
 * starts a background pass that drops records 7 days old or more. recordMap is the state these
 * steps share, so shouldHandle must run before handle for the saved map to keep earlier records.
 * submitRating later sends the chosen score for the meeting held in the meetingResult field.
 */
package app.meeting.quality;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.LeaveMeetingDialogType;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.MeetingResult;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.quality.QualityAppraisalRecord;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.meetingresult.quality.QualityAppraisalRecordMap;

import leavemeeting.LeaveMeetingDialogChain;
import leavemeeting.LeaveMeetingDialogHandler;
import app.obvovio.QualityAppraisalRecordStore;

import conference.api.ConferenceApi;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import task.AsyncTask2;

import app.config.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 离会后决定是否弹出“会议质量”评价对话框，并记录已弹出过对话框的会议
 */
public class QualityAppraisalHandler extends LeaveMeetingDialogHandler {

    /**
     * Meeting URI to the time its dialog was shown; filled by shouldHandle, added to by
     * saveAppraisalRecord, and replaced by cleanExpiredRecords on a background thread.
     */
    private QualityAppraisalRecordMap recordMap;

    @Override
    protected boolean shouldHandle(@NonNull MeetingResult meetingResult, @NonNull LeaveMeetingDialogChain handler) {
        // 1. 加载之前的会议质量评价记录缓存，注意加载失败不影响当前的流程正常继续
        try {
            // If loading throws, recordMap keeps whatever it held before, possibly null, and the
            // already-asked check is then skipped.
            recordMap = QualityAppraisalRecordStore.loadRecordMap();
        } catch (Exception e) {
            FileLogger.error(tag, ExceptionUtils.toLogString(e));
        }

        // 2. 是否需要弹出“质量评价”对话框
        return shouldShowAppraisalDialog(meetingResult);
    }

    @Override
    protected void handle(@NonNull MeetingResult meetingResult, @NonNull LeaveMeetingDialogChain handler) {
        // 1. 显示“质量评价”对话框
        String meetingUri = meetingResult.getConferenceUri();
        // The dialog is shown first and the meeting is recorded right after, so the same meeting
        // is not offered the dialog again while its record lasts.
        handler.showDialog(LeaveMeetingDialogType.MEETING_QUALITY_EVALUATE);

        // 2. 保存刚弹出过“质量评价”对话框的会议记录
        saveAppraisalRecord(meetingUri);

        // 3. 清除七天前创建的历史记录
        cleanExpiredRecordsAsync();
    }

    /**
     * Reads the URI from the meetingResult field, not from a parameter; with no result or an empty
     * URI the rating is only logged and nothing is sent.
     */
    public void submitRating(int rating) {
        // 提交当前的会议质量评价
        String meetingUri = meetingResult != null ? meetingResult.getConferenceUri() : null;
        FileLogger.debug(tag, "submitQualityAppraisal meetingUri=" + meetingUri + ",rating=" + rating);
        if (!TextUtils.isEmpty(meetingUri)) {
            ConferenceApi.addEvaluate(meetingUri, rating, null);
        }
    }

    /**
     * 是否需要弹出“质量评价”对话框
     *
     * @param meetingResult 当前离会会议结果
     * @return 如果需要弹出“质量评价”对话框，返回true；否则返回false
     */
    private boolean shouldShowAppraisalDialog(@NonNull MeetingResult meetingResult) {
        String meetingUri = meetingResult.getConferenceUri();
        int participantMaxCount = meetingResult.getParticipantMaxCount();

        FileLogger.debug(tag, "ifNeedShowQualityAppraisalDialog() | conferenceUri=" + meetingUri + ",participantMaxCount=" + participantMaxCount);

        // Checks run in order and the first one that fails returns false: no URI, fewer than 2
        // participants at peak, kicked out, or already asked. For example, a meeting whose
        // participantMaxCount is 1 never gets the dialog.
        if (TextUtils.isEmpty(meetingUri)) {
            FileLogger.debug(tag, "ifNeedShowQualityAppraisalDialog() | conferenceUri is null");
            return false;
        }

        if (participantMaxCount < 2) {
            FileLogger.debug(tag, "ifNeedShowQualityAppraisalDialog() | participantMaxCount less than 2");
            return false;
        }

        if (meetingResult.getKickedOutInfo() != null) {
            FileLogger.debug(tag, "ifNeedShowQualityAppraisalDialog() | kickedOutInfo not null");
            return false;
        }

        // 看该会议之前是否弹出过“质量评价”对话框
        if (recordMap != null) {
            // A stored record counts whatever its age; a meeting can qualify again only after
            // cleanup has removed its entry.
            boolean hasPopped = recordMap.getQualityAppraisalRecordMap().containsKey(meetingUri);
            if (hasPopped) {
                FileLogger.debug(tag, "ifNeedShowQualityAppraisalDialog() | quality appraisal dialog has popped with conferenceUri=" + meetingUri);
                return false;
            }
        }

        return true;
    }

    private void cleanExpiredRecordsAsync() {
        // Runs on AsyncTask2's background executor so pruning and saving don't hold up the dialog
        // step; cleanExpiredRecords returns null only to fit this call.
        AsyncTask2.call(() -> cleanExpiredRecords(), AsyncTask2.BACKGROUND_EXECUTOR);
    }

    /**
     * 清除过期的（7天前）会议质量评价记录
     *
     * @return null
     */
    private Object cleanExpiredRecords() {
        if (recordMap == null) {
            return null;
        }

        Map<String, QualityAppraisalRecord> qualityAppraisalRecordMap = recordMap.getQualityAppraisalRecordMap();

        // Copies the entries into tempMap so the scan works on a snapshot; tempMap stays null when
        // the stored map is empty, and the next check then returns early.
        Map<String, QualityAppraisalRecord> tempMap = null;
        if (CollectionUtils.isMapNotEmpty(qualityAppraisalRecordMap)) {
            tempMap = new HashMap<>();
            tempMap.putAll(qualityAppraisalRecordMap);
        }

        if (!CollectionUtils.isMapNotEmpty(tempMap)) {
            return null;
        }

        // Uses the same server-offset time as saveAppraisalRecord, so record ages are measured on
        // one clock.
        long now = GlobalConfig.adjustTimeByServerOffset(System.currentTimeMillis());
        long intervalMillis = 7 * 24 * 60 * 60 * 1000L; // 7天的毫秒数

        Map<String, QualityAppraisalRecord> recentRecords = new HashMap<>();
        for (Map.Entry<String, QualityAppraisalRecord> entry : tempMap.entrySet()) {
            QualityAppraisalRecord record = entry.getValue();
            if (record == null) {
                continue;
            }

            // Example: a record saved 8 days ago has age 691,200,000 ms, which is not below
            // 604,800,000, so it is dropped; one exactly 7 days old is dropped too, because the
            // test is strict.
            long temp = now - record.getTimestamp();
            if (temp < intervalMillis) {
                // 没有超过7天，则保留离会会议的质量评价记录
                recentRecords.put(record.getConferenceUri(), record);
            }
        }

        // Rewrites only when the count changed, meaning some record was dropped, skipped as null
        // or merged under a shared URI; otherwise the stored copy is left alone.
        if (CollectionUtils.mapSize(tempMap) != CollectionUtils.mapSize(recentRecords)) {
            recordMap = new QualityAppraisalRecordMap();
            recordMap.setQualityAppraisalRecordMap(recentRecords);
            recordMap.syncSaveToCache();
        }

        return null;
    }

    /**
     * 保存该离会会议的质量评价记录
     *
     * @param meetingUri 会议 uri
     */
    private void saveAppraisalRecord(@NonNull String meetingUri) {
        FileLogger.debug(tag, "saveQualityAppraisalRecord meetingUri=" + meetingUri);
        // With no loaded map this starts an empty one, which then replaces whatever was stored
        // once it is saved.
        if (recordMap == null) {
            recordMap = new QualityAppraisalRecordMap();
        }

        long now = GlobalConfig.adjustTimeByServerOffset(System.currentTimeMillis());
        // put overwrites any existing record for the same URI, refreshing its timestamp.
        recordMap.getQualityAppraisalRecordMap().put(meetingUri, new QualityAppraisalRecord(meetingUri, now));
        recordMap.syncSaveToCache();
    }
}
