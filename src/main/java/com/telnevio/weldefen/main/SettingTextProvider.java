/*
 * Supplies text for the settings screen: the logged-in user's name, with a localised fallback when
 * the name is unset, and two fixed localised hints. All of it is read through the application
 * instance's resources.
 */
package com.telnevio.weldefen.main;

import android.text.TextUtils;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.account.AccountMemory;

public class SettingTextProvider {

    /**
     * 获取当前登录用户的用户名，如果没有设置，返回"未设置"
     */
    public static String getDisplayName() {
        String username = AccountMemory.getInstance().getUsername();
        // TextUtils.isEmpty treats both null and "" as unset, so either one shows the not-set
        // string.
        if(TextUtils.isEmpty(username)) {
            return BaseApplication.getInstance().getString(R.string.tmt_setting__not_set);
        }
        return username;
    }

    public static String getCreateMeetingHint() {
        return BaseApplication.getInstance().getString(R.string.tmt_setting__to_create_manage_meetings);
    }

    public static String getLoginHint() {
        return BaseApplication.getInstance().getString(R.string.tmt_setting__click_to_login);
    }
}
