/*
 * Applies one fixed configuration to a WebView: remote content debugging follows
 * BadgeFormatter.isDebug, with hardware layering, default caching, DOM storage, database storage,
 * and JavaScript that cannot open windows automatically. Images load automatically and are not
 * blocked from the network.
 */
package app.webview2;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.badge.BadgeFormatter;

public class WebViewConfigurator {

    public void configure(@NonNull Context context, @NonNull WebView webView) {
        // This is a static setting that applies to every WebView in the app, so the last call
        // wins.
        WebView.setWebContentsDebuggingEnabled(BadgeFormatter.isDebug());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // configure content setting
        WebSettings ws = webView.getSettings();
        // By default, WebView uses this WebSettings.LOAD_DEFAULT cache mode.
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setLoadsImagesAutomatically(true);
        ws.setBlockNetworkImage(false);
    }

}
