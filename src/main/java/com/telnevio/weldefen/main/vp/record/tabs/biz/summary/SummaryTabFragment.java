/*
 * Shows the summary tab of a record detail. It observes summary data from the host, shows only the
 * view registered for the current data type, and binds the state layouts through the shared UI
 * manager. Generated Markdown is held as pending until three conditions all hold: the text is
 * non-empty, the local preview page has finished loading, and the host's load state is 1.
 * Whichever of the data observer, the load-state observer or the page-finished callback comes last
 * pushes the Markdown through a JavaScript bridge. After that, the WebView height is set from the
 * page's measured height, scaled to the on-screen content width.
 */
package com.telnevio.weldefen.main.vp.record.tabs.biz.summary;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.webview2.WebViewConfigurator;

import summary.SummaryDataProvider;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;
import com.telnevio.weldefen.main.vp.record.tabs.BaseRecordDetailTabFragment;

import app.util2.DisplayUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.MainHandlerUtils;

import app.summary.data.ManualSummaryData;
import app.summary.data.NoSummaryData;
import app.summary.data.SummaryDownloadingData;
import app.summary.data.SummaryGeneratedData;
import app.summary.data.SummaryGeneratingData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SummaryTabFragment extends BaseRecordDetailTabFragment  {

    /**
     * Created in initTabViews, which the base class runs before bindObservers, so the observers
     * can use it.
     */
    private SummaryChapterCommonUIManager chapterUiManager;

    /**
     * 界面对应的视图集合
     */
    private final Map<SummaryUIDataType, View> uiViews = new HashMap<>();

    public static SummaryTabFragment newInstance() {
        SummaryTabFragment summaryTabFragment = new SummaryTabFragment();
        return summaryTabFragment;
    }

    //region 总结webview
    protected WebView webView;
    /**
     * 等待加载到网页的Markdown内容
     */
    private String pendingMarkdown;

    /**
     * 是否页面已经加载完成
     */
    private boolean pageLoaded;
    //endregion

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_fragment_tab_summary;
    }

    @Override
    protected void bindObservers() {
        // Without a host from setRecordDetailHost nothing is observed, and the tab keeps its
        // inflated state.
        if(detailViewModel != null) {
            // Both observers are tied to the view lifecycle owner, so they stop when the view is
            // destroyed.
            detailViewModel.getViewModel().getSummaryDataLiveData().observe(getViewLifecycleOwner(), this::onUiDataChanged);
            detailViewModel.getViewModel().getLoadStateLiveData().observe(getViewLifecycleOwner(), this::onLoadStateChanged);
        }
    }

    /**
     * The value itself is ignored; checkAndLoadMarkdown reads the current load state again from
     * the LiveData.
     */
    private void onLoadStateChanged(Integer loadState) {
        checkAndLoadMarkdown();
    }

    @Override
    protected void initTabViews() {
        // The manager registers four state views in uiViews and initWebView adds a fifth, so the
        // map holds one view for each type handled in onUiDataChanged.
        View rootView = findViewInRoot(R.id.rootView);
        chapterUiManager = new SummaryChapterCommonUIManager(SummaryChapterCommonUIManager.Type.SUMMARY, getActivity(), rootView, uiViews);
        chapterUiManager.initNoLayout();
        chapterUiManager.initManualGenLayout();
        chapterUiManager.initGeneratingLayout();
        chapterUiManager.initLoadingLayout();
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewInRoot(R.id.summaryWebView);
        uiViews.put(SummaryUIDataType.SUMMARY_GENERATED, webView);
        new WebViewConfigurator().configure(getActivity(), webView);
        // The custom client sets pageLoaded when the page finishes, which is one of the conditions
        // for pushing Markdown.
        webView.setWebViewClient(new SummaryWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Loads the bundled preview page once; Markdown is injected into it later through
        // JSBridge.
        webView.loadUrl("file:///android_asset/md/mdpreview.html");
    }

    private void onUiDataChanged(SummaryDataProvider summaryDataProvider) {
        // A null provider leaves the current views unchanged.
        if(summaryDataProvider != null) {
            SummaryUIDataType type = summaryDataProvider.getDataType();
            // Hides every registered view except the one for the new type; a type with no entry in
            // the map leaves all views hidden.
            for (Map.Entry<SummaryUIDataType, View> entry: uiViews.entrySet()) {
                View uiView = entry.getValue();
                uiView.setVisibility(entry.getKey() == type ? View.VISIBLE : View.GONE);
            }

            // Each cast depends on every data type being carried by its matching data class.
            if(type == SummaryUIDataType.NO_SUMMARY) {
                NoSummaryData noSummaryData = (NoSummaryData) summaryDataProvider;
                chapterUiManager.bindNoSummary(noSummaryData);
            }
            else if(type == SummaryUIDataType.MANUAL_GEN_SUMMARY) {
                ManualSummaryData manualGenSummaryUIData = (ManualSummaryData) summaryDataProvider;
                chapterUiManager.bindManualGen(manualGenSummaryUIData);
            }
            else if(type == SummaryUIDataType.SUMMARY_GENERATING) {
                SummaryGeneratingData generatingSummaryUIData = (SummaryGeneratingData) summaryDataProvider;
                chapterUiManager.bindGenerating(generatingSummaryUIData);
            }
            else if(type == SummaryUIDataType.SUMMARY_DOWNLOADING) {
                SummaryDownloadingData downloadingSummaryUIData = (SummaryDownloadingData) summaryDataProvider;
                chapterUiManager.bindDownloading(downloadingSummaryUIData);
            }
            else if(type == SummaryUIDataType.SUMMARY_GENERATED) {
                SummaryGeneratedData summaryGeneratedUIData = (SummaryGeneratedData) summaryDataProvider;
                updateSummaryWebView(summaryGeneratedUIData);
            }
        }
    }

    private void updateSummaryWebView(@NonNull SummaryGeneratedData summaryGeneratedUIData) {
        FileLogger.debug(tag, "updateSummaryWebView : summaryGeneratedUIData=" + summaryGeneratedUIData);
        // A newer summary overwrites any Markdown still waiting, so only the latest text is
        // injected.
        this.pendingMarkdown = summaryGeneratedUIData.getMarkdown();
        checkAndLoadMarkdown();
    }

    private void checkAndLoadMarkdown() {
        boolean needToLoad = false;
        if(detailViewModel != null) {
            // A load state of 1 is the only one that allows loading; the value is read fresh here
            // rather than passed in.
            int loadState = detailViewModel.getViewModel().getLoadStateLiveData().getValue();
            needToLoad = !TextUtils.isEmpty(pendingMarkdown) && pageLoaded && loadState == 1;
            FileLogger.debug(tag, "checkAndLoadMarkdown : needToLoad=" + needToLoad);
            if(needToLoad) {
                setEditorValue(pendingMarkdown);
                // Clearing the pending text stops later load-state or page callbacks from
                // injecting the same text again.
                pendingMarkdown = null;
            }
        }
    }

    private void setEditorValue(@NonNull String content) {
        try {
            // URL-encoding keeps quotes and line breaks out of the single-quoted JS string, and
            // plus signs become %20; for example, a b' encodes to a+b%27 and then becomes
            // a%20b%27.
            content = URLEncoder.encode(content, "utf-8");
            content = content.replace("+","%20");
        } catch (UnsupportedEncodingException e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
        // When the script's result comes back, the callback starts the height update.
        evaluateJavascript("JSBridge.setEditorValue('" + content + "')", s -> {
            onEditorValueSet(s);
        });
    }

    private void onEditorValueSet(String s) {
        scheduleWebViewHeightUpdate();
    }

    private void scheduleWebViewHeightUpdate() {
        FileLogger.debug(tag, "updateWebViewHeight");
        // The 200 ms delay gives the page time to render the new content before its height is
        // read.
        MainHandlerUtils.getMainHandler().postDelayed(() -> {
            measureAndUpdateHeight();
        }, 200);
    }

    /**
     * Reads offsetHeight and then clientWidth through two chained JavaScript calls, and sets the
     * view height only after both have returned.
     */
    private void measureAndUpdateHeight() {
        // 计算单页Web视图显示的宽度
        int contentWidth = DisplayUtils.getMinScreenSide(
                getActivity()) - BaseApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.tmt_summary_web_view_margin_start_end) * 2;
        // contentWidth is the shorter screen side minus the margin on both sides, so it stays the
        // same in either orientation.
        evaluateJavascript("(function() { return document.documentElement.offsetHeight; })();", s -> {
            onScrollHeightReady(contentWidth, s);
        });
    }

    private void onScrollHeightReady(int contentWidth, String offsetHeight) {
        // JavaScript results arrive as strings holding numbers, so each one is parsed before use.
        int scrollHeight = Integer.parseInt(offsetHeight);
        evaluateJavascript("(function() { return document.documentElement.clientWidth; })();", clientWidth -> {
            applyWebViewHeight(contentWidth, scrollHeight, clientWidth);
        });
    }

    private void applyWebViewHeight(int contentWidth, int scrollHeight, String clientWidth) {
        int clientWidthValue = Integer.parseInt(clientWidth);
        // Converts the page height into view pixels using the ratio of content width to page
        // width, then adds the tmt_dimen_12_dp offset; for example, a content width of 1000,
        // client width of 400 and scroll height of 800 gives 2000 plus that offset.
        int paramsHeight = (int) ((1.0f * contentWidth / clientWidthValue) * scrollHeight) + BaseApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_12_dp);
        FileLogger.debug(tag, "updateWebViewHeight : summaryWebViewContentWidth=" + contentWidth + ",clientWidth=" + clientWidthValue + ",scrollHeight=" + scrollHeight + ",paramsHeight=" + paramsHeight);
        ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.height = paramsHeight;
        webView.setLayoutParams(layoutParams);
    }

    private void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> resultCallback) {
        FileLogger.debug(tag, "evaluateJavascript : script=" + script);
        webView.evaluateJavascript(script, resultCallback);
    }

    /**
     * An inner class, so it can set the fragment's pageLoaded flag and retry loading the Markdown.
     */
    public class SummaryWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            FileLogger.debug(tag, "onPageFinished : url=" + url);
            super.onPageFinished(webView, url);
            // The flag is set before the check, so pending Markdown is injected at once if the
            // data and load state are already ready.
            pageLoaded = true;
            checkAndLoadMarkdown();
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            FileLogger.debug(tag, "onPageStarted : url=" + url);
        }
    }
}
