/*
 * Fills a system message's extension from recording JSON. It picks the ASR or RECORD subtype from
 * the recording state.
 */
package sysmsg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordStateAllStep;
import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageSubType;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.RecordInfo;

import java.lang.reflect.Type;
import java.util.Map;

import app.util2.FileLogger;

public class RecordExtParser extends BaseExtParser<RecordInfo> {

    @Override
    public SystemMessageExt updateByParams(@NonNull Map<String, String> params, @NonNull SystemMessageExt ext) {
        // The JSON comes from the "recordInfo" entry of the params map.
        return updateByKey(params.get("recordInfo"), ext);
    }

    @Override
    protected Type infoType() {
        return new TypeToken<RecordInfo>() {
        }.getType();
    }

    @Nullable
    @Override
    protected SystemMessageSubType resolveSubType(RecordInfo recordInfo) {
        // A transcribe state of 2, as read by RecordStateAllStep, gives ASR. Any other state, or a
        // null info, gives RECORD.
        boolean isAsrRecordMsg = recordInfo != null ? new RecordStateAllStep(recordInfo.getRecordState()).getTranscribeState() == 2 : false;
        return isAsrRecordMsg ? SystemMessageSubType.ASR : SystemMessageSubType.RECORD;
    }

    @Override
    protected SystemMessageExt buildExt(@NonNull String extStr, RecordInfo recordInfo, @NonNull SystemMessageExt ext) {
        // Returning null means the JSON gave no object, and the caller gets no extension.
        if (recordInfo == null) {
            FileLogger.error(logTag, "RecordExtParser() | recordInfo is null, extStr is illegal =" + extStr);
            return null;
        }
        ext.setRecordInfo(recordInfo) ;
        ext.setExtStr(extStr);
        return  ext;
    }
}
