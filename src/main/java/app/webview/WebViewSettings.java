/*
 * Applies the app's WebView configuration. It clears the cache, enables remote contents debugging
 * only for debuggable builds, and prefixes the user agent with an app tag. It also turns on
 * JavaScript, DOM storage, zoom and geolocation, and loads pages without cache.
 */
package app.webview;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.util2.AppInfo;
import app.util2.FileLogger;

public class WebViewSettings {

    private void applyDefaults(Activity activity, WebView mWebView) {
    }

    public void configure(Activity activity, WebView mWebView) {
        if (mWebView == null) {
            FileLogger.debug("WebViewSettings", "setting webView is null>error!");
            return;
        }
        mWebView.clearCache(true);
        // FLAG_DEBUGGABLE is set only in debuggable builds, so remote inspection of the WebView
        // works only there.
        WebView.setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings mWebSettings = mWebView.getSettings();

        String appName = "android" + "_" + AppInfo.getVersionName(activity);
        FileLogger.debug("WebViewSettings", "setting" + ":userAgent=" + appName + " " + "mWebView.getSettings().getUserAgentString():" + mWebSettings.getUserAgentString());
        // The user agent becomes android_<versionName> followed by a space and the system string,
        // for example "android_2.3.1 Mozilla/5.0 ...".
        mWebSettings.setUserAgentString(appName + " " + mWebSettings.getUserAgentString());

        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setDomStorageEnabled(true);
        //开启数据库
        mWebSettings.setDatabaseEnabled(true);

        //设置是否可缩放
        mWebSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        mWebSettings.setDisplayZoomControls(false);

        //开启地理位置相关
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);                 //设置自动加载图片

        //解决缓存问题，这是禁用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Compatibility mode lets an https page load some http content, such as images, instead of
        // blocking all of it.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        //设置此属性，可任意比例缩放
        mWebSettings.setUseWideViewPort(true);
        // Pages that declare no charset are decoded as UTF-8.
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        applyDefaults(activity, mWebView);
    }
}
