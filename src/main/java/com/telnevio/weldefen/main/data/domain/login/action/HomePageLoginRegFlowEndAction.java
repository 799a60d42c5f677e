/*
 * Ends a login or registration flow by starting HomeActivity with GoHomePageParams(0). It starts
 * from whichever activity is on top of ActivityStack, not from the activity passed to invoke.
 */
package com.telnevio.weldefen.main.data.domain.login.action;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.activity.ActivityStack;

import com.telnevio.weldefen.main.data.domain.GoHomePageParams;
import com.telnevio.weldefen.main.vp.home.HomeActivity;

/**
 * 登录/注册流程-跳转首页行为
 */
public class HomePageLoginRegFlowEndAction implements ILoginRegFlowEndAction {
    private static final long serialVersionUID = 1654496465378937350L;

    @Override
    public void invoke(@NonNull Activity activity) {
        HomeActivity.start(ActivityStack.getInstance().getTopActivity(), new GoHomePageParams(0));
    }
}
