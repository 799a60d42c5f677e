/*
 * Maps a domain RecordFileDetail into the RecordFileDetailVo used for display. A Gson round trip
 * copies the fields with matching names. The mapper then fills in an empty id or uuid from the
 * arguments and derives the record state, formatted start time and duration. It also sets the
 * deleted flag from isHistory and rebuilds the member map. The embedded file-version JSON is
 * parsed last into its own entity.
 */
package record3;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordStateAllStep;
import com.telnevio.weldefen.main.data.domain.RecordFileDetail;
import com.telnevio.weldefen.main.vp.record.entity.RecordFileDetailVo;

import app.util2.GsonUtils;

import app.record.RecordFormat;

import app.recording.TimeFormatter;

/**
 * RecordFileDetail 映射 RecordFileDetailVo
 */
public class RecordFileDetailMapper {
    //region init
    public static RecordFileDetailVo toVo(boolean isHistory, String recordId, String uuid, @NonNull RecordFileDetail recordFileDetail) {
        // 1、创建 recordFileDetailVo 对象
        Gson gsonOrdinary = GsonUtils.getInstance().getOrdinaryGson();
        String recordFileDetailJson = gsonOrdinary.toJson(recordFileDetail);
        RecordFileDetailVo recordFileDetailVo = gsonOrdinary.fromJson(recordFileDetailJson, RecordFileDetailVo.class);
        // The arguments act only as fallbacks. A non-empty id or uuid copied from the detail is
        // kept.
        if (TextUtils.isEmpty(recordFileDetailVo.getId())) {
            recordFileDetailVo.setId(recordId);
        }
        if (TextUtils.isEmpty(recordFileDetailVo.getUuid())) {
            recordFileDetailVo.setUuid(uuid);
        }

        // 1.3、关键字段的名称处理
        long startTimeStamp = recordFileDetail.getStartTimeMillis();
        long durationMillis = recordFileDetail.getDurationMillis();
        // 处理录制状态
        recordFileDetailVo.setRecordStateAllStep(new RecordStateAllStep(recordFileDetail.getRecordFileStateValue()));
        // A timestamp or duration of zero or less leaves the matching formatted field as the Gson
        // copy left it.
        if (startTimeStamp > 0) {
            recordFileDetailVo.setStartTimeFormat(RecordFormat.formatFileStartTime(startTimeStamp));
        }
        if (durationMillis > 0) {
            recordFileDetailVo.setDurationFromServerFormat(TimeFormatter.formatDuration(durationMillis));
        }
        // A record loaded as history is marked deleted, whatever value the copy carried.
        recordFileDetailVo.setDeleted(isHistory);

        recordFileDetailVo.updateMemberInfoMap();

        // 1.4、最后再处理 fileVersionEntity
        String fileVersionString = recordFileDetail.getFileVersion();
        // fileVersion holds a JSON string. Malformed JSON makes fromJson throw
        // JsonSyntaxException, which leaves toVo without returning.
        if (!TextUtils.isEmpty(fileVersionString)) {
            recordFileDetailVo.setFileVersionEntity(gsonOrdinary.fromJson(fileVersionString, RecordFileDetail.FileVersion.class));
        }

        return recordFileDetailVo;
    }
    //endregion
}
