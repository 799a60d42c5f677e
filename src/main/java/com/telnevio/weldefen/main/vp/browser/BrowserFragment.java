/*
 * Shows one web page in a ScrollWebView with a progress bar, a title that can follow the page, and
 * dialogs for SSL errors, geolocation prompts and JavaScript alerts. The host sets the title and
 * URL with setPageParams before the views are built. initViews binds the views and configures the
 * WebView, and the two inner clients then drive title, progress and URL handling. mailto: and tel:
 * links go to system apps. Page file choosers go through a storage permission request and a
 * picture picker, whose result is handed back through the stored ValueCallback.
 */
package com.telnevio.weldefen.main.vp.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.telnevio.core.base.BaseFragment;
import com.telnevio.core.utils.PictureSelectUtil;
import com.telnevio.core.view.ScrollWebView;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.permission.logic.biz.StoragePermissionRequestLogic;

import app.base2.BasePresenter;
import app.permission2.PermissionRequester;
import app.util2.CollectionUtils;
import app.util2.DownloadUtils;
import app.util2.FileLogger;
import app.webview.WebViewSettings;
import dialog.CommonAlertDialog;
import permission.Permissions.PermissionGroups;

import java.util.List;

public class BrowserFragment extends BaseFragment {
    public static BrowserFragment newInstance() {
        return new BrowserFragment();
    }

    /**
     * Both views are looked up in bindViews, so they stay null until initViews has run.
     */
    protected ProgressBar progressBar;
    protected ScrollWebView webView;

    /**
     * 当前Url地址
     */
    private String currentUrl;
    /**
     * 当前页面的Title
     */
    private String pageTitle;
    /**
     * 未指定标题时使用页面标题
     */
    private boolean useDefaultTitle = false;
    /**
     * 标题是否有本页面动态修改
     */
    private boolean titleChangedByPage = false;
    /**
     * 是否自动更新标题内容
     */
    private boolean autoUpdateTitle = true;

    /**
     * 跳转页面前加载url
     */
    private String pageUrl;

    private WebViewSettings webSettingsHelper;

    /**
     * Only one file-chooser callback is expected to be pending. The single-Uri form is checked
     * first wherever a result is delivered, and each is cleared after its single answer.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;

    private PictureSelectUtil.PictureSelectFragment pictureSelectFragment;

    /**
     * Created lazily on the first storage request and released in onDestroy.
     */
    private PermissionRequester permissionLogic;

    @Override
    protected List<BasePresenter> getReleasables() {
        // Returns null, so this fragment hands no presenters to the base class.
        return null;
    }

    protected boolean isAutoTitleEnabled() {
        return true;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // The layout must be added before bindViews can find the views, and initWebView needs
        // webView to be bound.
        addContentView(R.layout.page_browser);

        bindViews();
        initWebView();
    }

    private void bindViews() {
        progressBar = findViewByIdInRoot(R.id.id_browser_progressbar);
        webView = findViewByIdInRoot(R.id.id_browser_scroll_webView);
    }

    /**
     * 加载Url
     */
    protected void loadUrl(String pageUrl) {
        FileLogger.debug(logTag, "loadUrl url=" + pageUrl);
        if (!TextUtils.isEmpty(pageUrl)) {
            webView.loadUrl(pageUrl);
        }
    }

    public void setPageParams(String pageTitle, String pageUrl) {
        this.pageTitle = pageTitle;
        this.pageUrl = pageUrl;
    }

    @Override
    public void onDestroy() {
        if (permissionLogic != null) {
            permissionLogic.release();
        }

        super.onDestroy();
    }

    private void initWebView() {
        // Without a URL there is nothing to show, so the host activity is finished. Any exception
        // from that call, including a null activity, is printed instead of thrown.
        if (TextUtils.isEmpty(pageUrl)) {
            try {
                getActivity().finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

        // No supplied title means the page's own title may replace the header later, in
        // onReceivedTitle.
        useDefaultTitle = TextUtils.isEmpty(pageTitle);
        setTitleText(pageTitle);
        autoUpdateTitle = isAutoTitleEnabled();

        webSettingsHelper = new WebViewSettings();
        webSettingsHelper.configure(getActivity(), webView);

        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());

        // Downloads are handed to DownloadUtils instead of being handled by the WebView.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadUtils.download(getActivity(), url);
            }
        });

        if (!pageUrl.startsWith("http")) {
            pageUrl = "http://" + pageUrl;
        }

        loadUrl(pageUrl);
    }

    private void selectPicSource(final boolean isCamera) {
        FileLogger.debug(logTag, "--> dealPicSourceSelect() isCamera=" + isCamera);

        // The picker and its callback are built once and reused, so later calls only switch the
        // source and start it again.
        if (pictureSelectFragment == null) {
            pictureSelectFragment = PictureSelectUtil.with(BrowserFragment.this)
                    .setCallback(new PictureSelectUtil.PictureSelectCallback() {
                        @Override
                        public void onSelected(@NonNull List<Uri> resultList) {
                            FileLogger.debug(logTag, "--> dealPicSourceSelect() onCallback");

                            // An empty result returns here without answering the WebView callback.
                            if (!CollectionUtils.isListNotEmpty(resultList)) {
                                return;
                            }

                            // Only the first picked Uri is passed back, matching the album limit
                            // of 1 below.
                            deliverPickedUri(resultList.get(0));
                        }

                        @Override
                        public void onNoPermission(List<String> permissions) {
                            FileLogger.debug(logTag, "--> hasNoPermission() onCallback");

                            // The toast names the camera when the missing permissions include the
                            // first camera permission, and file reading otherwise. onCancel then
                            // answers the page with null.
                            ToastUtils.showShort(permissions.contains(PermissionGroups.CAMERA[0]) ? R.string.no_camera_permission : R.string.no_file_read_permission);

                            onCancel();
                        }

                        @Override
                        public void onCancel() {
                            // 返回null表示不选择文件
                            if (fileCallback != null) {
                                // WebView expects every file chooser it handed over to be
                                // answered, and null tells the page that nothing was picked.
                                fileCallback.onReceiveValue(null);
                                fileCallback = null;
                            } else if (fileCallbacks != null) {
                                fileCallbacks.onReceiveValue(null);
                                fileCallbacks = null;
                            }
                        }
                    });
        }

        if (isCamera)
            pictureSelectFragment.useCamera();
        else
            pictureSelectFragment.useAlbum(1);

        pictureSelectFragment.start();
    }

    /**
     * Wraps the Uri in a one-element array for the multi-file form. Clearing the callback keeps a
     * later pick from answering a chooser that is already closed.
     */
    private void deliverPickedUri(Uri pickedUri) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(pickedUri);
            fileCallback = null;
        } else if (fileCallbacks != null) {
            fileCallbacks.onReceiveValue(new Uri[]{pickedUri});
            fileCallbacks = null;
        }
    }

    /**
     * captureEnabled is only logged. Every request goes through storage permission and, when it is
     * granted, the album picker.
     */
    private void openImageChooser(boolean captureEnabled) {
        FileLogger.debug(logTag, "openImageChooserActivity captureOnly=" + captureEnabled);
        requestStoragePermission(getActivity());
    }

    private PermissionRequester getPermissionLogic(Activity activity) {
        if (permissionLogic == null)
            permissionLogic = new StoragePermissionRequestLogic(activity);

        return permissionLogic;
    }

    private void requestStoragePermission(Activity activity) {
        // On grant the album picker opens. On denial the pending chooser is answered with null, so
        // the page's file input does not stay waiting.
        getPermissionLogic(activity).request(new PermissionRequester.RationaleCallback() {
            @Override
            public void onGranted() {
                selectPicSource(false);
            }

            @Override
            public void onDenied() {
                FileLogger.debug(logTag, "request storage permission onDenied");

                showToastRes(R.string.no_file_read_permission);

                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                } else if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
            }
        });
    }

    /**
     * Returning true stops the WebView from loading the link itself, and false lets it load
     * normally.
     */
    private boolean filterScheme(WebView webView, String url) {
        FileLogger.debug(logTag, "filterScheme url=" + url);

        // A mailto: link is parsed into an email intent with To, Subject, Cc and Body filled from
        // the URL, and typed message/rfc822 so mail apps match. The page is reloaded after handing
        // the link off.
        if (!TextUtils.isEmpty(url) && url.startsWith("mailto:")) {
            MailTo mt = MailTo.parse(url);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
            i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
            i.putExtra(Intent.EXTRA_CC, mt.getCc());
            i.putExtra(Intent.EXTRA_TEXT, mt.getBody());

            try {
                startActivity(i);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }

            webView.reload();

            return true;
        } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

            try {
                startActivity(i);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }

            return true;
        } else {
            return false;
        }
    }

    private void goBackOrFinish() {
        // Back first walks the WebView history and finishes the activity only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        else
            getActivity().finish();
    }

    @Override
    protected void onBackClick() {
        goBackOrFinish();
    }

    private void showSslErrorDialog(final SslErrorHandler handler) {
        if (getActivity() == null)
            return;

        // Confirm calls proceed and loads the page despite the certificate error. Cancel calls
        // cancel and stops the load.
        CommonAlertDialog dialog = new CommonAlertDialog(getActivity()).build();
        dialog.setTitle(getString(R.string.tmt_common_prompt))
                .setMessage(getString(R.string.notification_error_ssl_cert_invalid))
                .setRightButtonDefault(getString(R.string.tmt_common_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.proceed();
                    }
                })
                .setLeftButtonDefault(getString(R.string.tmt_common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                    }
                })
                .show();
    }

    public class BrowserWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            FileLogger.debug(logTag, "onReceivedError " + errorCode);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            FileLogger.debug(logTag, "onPageFinished url=" + url);
            // currentUrl is updated on page start, page finish and every override check, so it
            // holds the last URL seen by any of them.
            currentUrl = url;

            // Image loading is switched on once a page finishes whenever the settings have it
            // turned off.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

            // 页面未修改标题时恢复为指定的页面标题
            if (autoUpdateTitle && !titleChangedByPage && !StringUtils.isEmpty(pageTitle)) {
                setTitleText(pageTitle);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            FileLogger.debug(logTag, "onPageStarted url=" + url);
            currentUrl = url;
            titleChangedByPage = false; // Page加载时恢复标题为指定页面标题参数值
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            showSslErrorDialog(handler);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            FileLogger.debug(logTag, "shouldOverrideUrlLoading " + url);
            currentUrl = url;
            // The URL is recorded even when filterScheme handles it, so currentUrl can hold a
            // mailto: or tel: link.
            return filterScheme(view, url);
        }

    }

    public class BrowserChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Without an activity no dialog can be shown, so access is denied at once.
            if (getActivity() == null) {
                callback.invoke(origin, false, false);
                return;
            }

            CommonAlertDialog dialog = new CommonAlertDialog(getActivity()).build();
            dialog.setTitle(getString(R.string.tmt_common_prompt))
                    .setMessage(origin)
                    .setCancelable(false)
                    .setRightButtonDefault(getString(R.string.tmt_common_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The third argument false means the grant is not remembered, so the
                            // origin is asked again next time.
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setLeftButtonDefault(getString(R.string.tmt_common_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.invoke(origin, false, false);
                        }
                    });

            try {
                dialog.show();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            progressBar.setProgress(i);
            // Any value below 100 keeps the bar visible, and 100 hides it.
            progressBar.setVisibility(i < 100 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            FileLogger.debug(logTag, "onReceivedTitle=" + title);

            if (!TextUtils.isEmpty(title) && useDefaultTitle && (pageUrl != null && !pageUrl.equals((title)))) {
                titleChangedByPage = true;

                // Title需要跟随页面变化
                if (autoUpdateTitle) {
                    pageTitle = title;
                    setTitleText(pageTitle);
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileCallbacks = filePathCallback;
            openImageChooser(fileChooserParams != null && fileChooserParams.isCaptureEnabled());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning false without an activity leaves the alert to the WebView's default
            // handling.
            if (getActivity() == null)
                return false;

            final CommonAlertDialog dialog = new CommonAlertDialog(getActivity()).build();
            dialog.setTitle(getString(R.string.tmt_common_prompt))
                    .setMessage(message)
                    .setCancelable(false)
                    .setRightButtonDefault(getString(R.string.tmt_common_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The OK button closes the dialog and ends the alert through
                            // result.cancel. Returning true tells the WebView that this code
                            // handles the alert.
                            dialog.dismiss();
                            result.cancel();
                        }
                    });

            try {
                dialog.show();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            return true;
        }
    }
}
