package com.telnevio.weldefen.main.vp.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.setting.general.GeneralSettingTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A12: the settings' privacy item opens the in-app browser on the privacy page the server serves. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void privacyItemLoadsServedPrivacyPage() throws Exception {
        Activity browser = openPrivacyPolicy();
        assertTrue(browser instanceof BrowserActivity);

        WebView webView = browser.findViewById(R.id.id_browser_scroll_webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(AppRun.server().baseUrl().replaceAll("/$", "") + "/page/privacy.html", url);

        // What the web view gets from that address.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Privacy Policy</title>"));
        }
    }

    @Test
    public void blobDownloadOfferedByPageDoesNotCrash() {
        Activity browser = openPrivacyPolicy();
        WebView webView = browser.findViewById(R.id.id_browser_scroll_webView);

        // A page offers a file made in the page itself (a blob link); the download manager takes only http(s).
        shadowOf(webView).getDownloadListener().onDownloadStart("blob:https://example.com/5f1c", "Mozilla/5.0",
                "attachment; filename=notes.txt", "text/plain", 5);
        assertFalse(browser.isFinishing());
    }

    @Test
    public void phoneAndMailLinksWithNoAppToTakeThemDoNotCrash() {
        Activity browser = openPrivacyPolicy();
        WebView webView = browser.findViewById(R.id.id_browser_scroll_webView);

        // The device has no dialer and no mail app: nothing answers the app's intents.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:+15551234567"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.com"));
        assertFalse(browser.isFinishing());
    }

    /** A visitor opens the privacy policy from the settings: the browser shows it. */
    private static Activity openPrivacyPolicy() {
        Activity settings = GeneralSettingTest.openSettingsAsVisitor();
        EmailLoginRun.click(settings, R.id.privacyPolicyItem);
        return AppRun.follow(settings);
    }
}
