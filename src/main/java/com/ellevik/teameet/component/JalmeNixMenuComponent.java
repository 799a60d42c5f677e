/*
 * Gives the in-meeting settings menu its click action. openMeetingSettings logs the tap, starts
 * JalmeNixActivity with Params built from "settings" and records an analytics event. The lifecycle
 * hooks are empty, so no setup is needed before a click.
 */
package com.ellevik.teameet.component;

import android.content.Context;

import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingAS;
import com.telnevio.weldefen.main.vp.meeting.inconf.main.setting.JalmeNixActivity;

import app.analytics2.AnalyticsManager;
import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import app.util2.FileLogger;

/**
 *  会议中-设置菜单组件。
 */
public class JalmeNixMenuComponent extends LifecycleComponent {

    public JalmeNixMenuComponent(Context context, ComponentHost host) {
        super(context, host);
    }

    @Override
    protected void onInit() {

    }

    @Override
    protected void onStop() {

    }

    /**
     * 页面点击。主布局中的设置菜单点击。
     * @param context 传递依赖给菜单点击。
     */
    public void openMeetingSettings(Context context) {
        FileLogger.debug(tag, "click setting menu");
        JalmeNixActivity.start(context, new JalmeNixActivity.Params("settings"));
        // The event is sent once per call, after the start request, and this method has no
        // fast-click guard of its own.
        AnalyticsManager.getService(InMeetingAS.class).logSimpleEvent("InMeeting_Click_Settings");
    }
}
