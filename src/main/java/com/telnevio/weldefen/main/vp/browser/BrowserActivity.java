/*
 * Hosts a BrowserFragment for a title and URL passed as intent extras. The static start methods
 * reject an empty URL, keep an optional close callback in a static field and launch the activity.
 * initBase reads the extras and adds the fragment, and finish plays a slide-out animation and
 * fires the callback once.
 */
package com.telnevio.weldefen.main.vp.browser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnevio.core.base.BaseActivity;
import com.telnevio.weldefen.main.R;

import app.util2.ActivityLauncher;
import app.util2.AndroidBug5497Workaround;
import app.util2.FileLogger;
import app.util2.FragmentUtils;

public class BrowserActivity extends BaseActivity {
    public interface BrowserCloseCallback {
        void onClose();
    }

    private static final String PARAM_KEY_PAGE_TITLE = "browser_title_key";
    private static final String PARAM_KEY_PAGE_URL = "browser_url_key";

    /**
     * Held statically so it survives the launch. A later start call overwrites it, so only the
     * most recently started page's callback is kept.
     */
    private static BrowserCloseCallback closeCallback;

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString(PARAM_KEY_PAGE_TITLE, null);
            url = extras.getString(PARAM_KEY_PAGE_URL, null);
        }
    }

    String title;
    String url;

    public static void start(Context context, String pageTitle, String pageUrl) {
        startWithCloseCallback(context, pageTitle, pageUrl, null);
    }

    /**
     * An empty or null URL returns before anything is stored or launched, and the earlier callback
     * is left in place.
     */
    public static void startWithCloseCallback(Context context, String pageTitle, String pageUrl, BrowserCloseCallback callback) {
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }

        closeCallback = callback;

        Bundle bundle = new Bundle();
        bundle.putString(PARAM_KEY_PAGE_TITLE, pageTitle);
        bundle.putString(PARAM_KEY_PAGE_URL, pageUrl);

        ActivityLauncher.start(context, BrowserActivity.class, bundle);
    }

    @Override
    public void finish() {
        super.finish();
        // The 0 enter animation means the page below appears without its own transition while this
        // one slides out to the right.
        overridePendingTransition(0, R.anim.out_to_right);

        if (closeCallback != null) {
            closeCallback.onClose();
        }
        // Clearing the callback after calling it means a second finish call cannot fire it again.
        closeCallback = null;
    }


    @Override
    protected void initBase() {
        // The extras are read first so that title and url are set before the base setup and the
        // fragment creation below.
        readIntentExtras();
        super.initBase();

        BrowserFragment browserFragment = BrowserFragment.newInstance();
        if (!TextUtils.isEmpty(url)) {
            // The parameters must be set before the fragment is added, because its view setup
            // reads pageUrl and finishes the activity when it is empty.
            browserFragment.setPageParams(title, url);
            FragmentUtils.addFragment(getSupportFragmentManager(), browserFragment, R.id.contentLayout);
            AndroidBug5497Workaround.assistActivity(this);
        } else {
            FileLogger.error(tag, "onCreate:params is null>error!");
            finish();
        }
    }
}
