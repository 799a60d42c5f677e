/*
 * Sends the app-update check. It fills the inherited common parameters, then adds the installed
 * version code as innerVersion and the install channel read from the context. It posts them
 * through AppUpdateService and returns whatever sendRequest returns, and the callback receives the
 * UpdateInfo response.
 */
package app.update;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.UpdateInfo;
import com.telnevio.weldefen.main.data.retrofit.factory.ServiceFactory;

import app.net.CommonRequestParams;
import install.channel.InstallChannelUtil;
import session.SessionExpiredBase;

import java.util.HashMap;
import java.util.Map;

public class AppUpdateRequest extends CommonRequestParams {

    public static int checkUpdate(final Context context, final SessionExpiredBase<BaseEntity<UpdateInfo>> callback) {
        Map<String, String> params = new HashMap<String, String>();
        fillCommonParams(params);
        params.put("innerVersion", "" + AppUtils.getAppVersionCode());
        params.put("channel", InstallChannelUtil.getInstallChannel(context));
        return sendRequest(ServiceFactory.createService(AppUpdateService.class).requestUpdate(params), callback);
    }
}
