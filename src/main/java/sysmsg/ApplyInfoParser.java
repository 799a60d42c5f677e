/*
 * Fills a system message's extension from the permission-apply JSON. It leaves the subtype as
 * parsed and marks the message to use an avatar as its default icon.
 */
package sysmsg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.telnevio.weldefen.main.data.db.SystemMessageExt;
import com.telnevio.weldefen.main.data.sysmsg.SystemMessageSubType;
import com.telnevio.weldefen.main.data.sysmsg.SystemMsgDefaultIconType;
import com.telnevio.weldefen.main.data.sysmsg.parser.ext.entity.ApplyInfo;

import java.lang.reflect.Type;
import java.util.Map;

import app.util2.FileLogger;

/**
 * description : 申请信息体
 */
public class ApplyInfoParser extends BaseExtParser<ApplyInfo> {

    @Override
    public SystemMessageExt updateByParams(@NonNull Map<String, String> params, @NonNull SystemMessageExt ext) {
        // The JSON comes from the "permissionApplyInfo" entry of the params map.
        return updateByKey(params.get("permissionApplyInfo"), ext);
    }

    @Override
    protected Type infoType() {
        return new TypeToken<ApplyInfo>() {
        }.getType();
    }

    @Nullable
    @Override
    protected SystemMessageSubType resolveSubType(ApplyInfo info) {
        // Returning null makes the base class keep whatever subtype value the parsed JSON carried.
        return null;
    }

    @Override
    protected SystemMessageExt buildExt(@NonNull String extStr, ApplyInfo applyInfo, @NonNull SystemMessageExt ext) {
        // A null info means the JSON gave no object. Returning null instead of ext tells the
        // caller to reject the message.
        if (applyInfo == null) {
            FileLogger.error(logTag, "ApplyExtParser() | applyInfo is null, extStr is illegal =" + extStr);
            return null;
        }

        ext.setApplyInfo(applyInfo) ;
        ext.setExtStr(extStr);
        ext.setDefaultIconType(SystemMsgDefaultIconType.AVATAR) ;
        return  ext ;
    }
}
