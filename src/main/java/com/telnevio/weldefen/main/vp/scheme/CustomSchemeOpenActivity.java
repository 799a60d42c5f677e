/*
 * Takes the URI from the intent that opened this activity and hands it to a HomeRoutePresenter,
 * which reports back through the HomeRouteView callbacks built in getUriParser. For a parsed join
 * request, the install is checked first: an incomplete install opens ApkIncompletePromptActivity.
 * A complete one opens the main page unless canJumpMainPage refuses, in which case a toast asks
 * the user to end the current meeting. A missing URI, a route error and every branch of a join
 * request each end in finish(), so the activity does not stay open after routing.
 */
package com.telnevio.weldefen.main.vp.scheme;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.ApkIncompletePromptActivity;

import app.conference.ApkCompleteChecker;
import app.home.route.HomeRoutePresenter;
import app.home.route.HomeRouteView;
import app.util2.FileLogger;
import backpress.DialogHostCallback;
import backpress.DialogHostListener;

/**
 * @desc 自定义scheme打开app
 */
public class CustomSchemeOpenActivity extends BaseActivity implements DialogHostListener, DialogHostCallback {

    /**
     * Created on the first getUriParser call and reused afterwards, so both callbacks below work
     * on the same presenter instance.
     */
    private HomeRoutePresenter uriParser;

    private HomeRoutePresenter getUriParser() {
        if (uriParser == null) {
            uriParser = new HomeRoutePresenter(new HomeRouteView() {
                @Override
                public void onJoinConference(String conferenceId, String userName, boolean isInterviewer) {
                    FileLogger.debug(tag, "parseUriSuccess conferenceId=" + conferenceId + ",userName=" + userName + ",isInterviewer=" + isInterviewer);
                    if (ApkCompleteChecker.isApkCompleted(CustomSchemeOpenActivity.this)) {
                        FileLogger.debug(tag, "parseUriSuccess() | apk is completed");
                        // Only reached when the install is complete; the toast branch leaves the
                        // user where they are.
                        if (getUriParser().canJumpMainPage(CustomSchemeOpenActivity.this)) {
                            getUriParser().gotoMainPage(CustomSchemeOpenActivity.this, conferenceId, userName, isInterviewer);
                        } else {
                            ToastUtils.showShort(R.string.hil_please_end_current_meeting);
                            FileLogger.debug(tag, "parseUriSuccess no need to jump Main page");
                        }
                    } else {
                        FileLogger.debug(tag, "parseUriSuccess() | apk is incomplete");
                        ApkIncompletePromptActivity.gotoThisPage(CustomSchemeOpenActivity.this);
                    }
                    // Runs after every branch above, whether the main page, the prompt page or
                    // only a toast was shown.
                    finish();
                }

                @Override
                public void onRouteError(String errorMsg) {
                    FileLogger.debug(tag, "parseUriFailed errorMsg=" + errorMsg);
                    finish();
                }

                // This routing page shows no loading UI.
                @Override
                public void showLoading(String loadingMsg) {
                }

                @Override
                public void hideLoading() {
                }
            });
        }

        return uriParser;
    }

    @Override
    protected void initBase() {
        super.initBase();

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without data there is nothing to route, so the activity closes and returns before the
        // presenter is ever built.
        if (uri == null) {
            FileLogger.error(tag, "uri is null");
            finish();
            return;
        }

        // The outcome arrives through onJoinConference or onRouteError, and both of them close
        // this activity.
        getUriParser().parseUri(this, uri);
    }
}
