/*
 * Fills a system message's extension from scheduled-meeting JSON. It uses NOTIFICATION as the
 * fallback subtype.
 */
package sysmsg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageSubType;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.ScheduleMeetingInfo;

import java.lang.reflect.Type;
import java.util.Map;

import app.util2.FileLogger;

/**
 * description : 预约会议的json解析
 */
public class ScheduleMeetingExtParser extends BaseExtParser<ScheduleMeetingInfo> {

    @Override
    public SystemMessageExt updateByParams(@NonNull Map<String, String> params, @NonNull SystemMessageExt ext) {
        // The JSON comes from the "reserveConfInfo" entry of the params map.
        return updateByKey(params.get("reserveConfInfo"), ext);
    }

    @Override
    protected Type infoType() {
        return new TypeToken<ScheduleMeetingInfo>() {
        }.getType();
    }

    @Nullable
    @Override
    protected SystemMessageSubType resolveSubType(ScheduleMeetingInfo scheduleMeetingInfo) {
        // Used only when the parsed subtype is not a known value.
        return SystemMessageSubType.NOTIFICATION;
    }

    @Override
    protected SystemMessageExt buildExt(@NonNull String extStr, ScheduleMeetingInfo scheduleMeetingInfo, @NonNull SystemMessageExt ext) {
        // Returning null means the JSON gave no object, and the caller gets no extension.
        if (scheduleMeetingInfo == null) {
            FileLogger.error(logTag, "ScheduleMeetingExtParser() | scheduleMeetingInfo is null, extStr is illegal =" + extStr);
            return null;
        }

        // The raw string is kept next to the parsed object.
        ext.setScheduleMeetingInfo(scheduleMeetingInfo) ;
        ext.setExtStr(extStr);
        return ext;
    }
}
