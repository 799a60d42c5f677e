/*
 * Builds and binds the layouts shared by the summary and chapter tabs for the empty,
 * manual-generate, generating and downloading states. Each init method finds its layout under the
 * root view and puts it in the caller's map, keyed by UI data type, which the caller uses to
 * switch visibility. Each bind method must run after its matching init, because it uses the views
 * that init found. The manual-generate binding shows the remaining uses with a colored count and a
 * clickable upgrade link, and it passes upgrade, generate and refresh clicks to actions carried by
 * the data objects.
 */
package com.telnevio.weldefen.main.vp.record.tabs.biz.summary;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialog.Hyperlink;

import com.telnevio.common.useragreement.AgreementSpan;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.entity.list.summary.SummaryUIDataType;

import app.util2.ClickUtils;

import app.summary.data.ManualSummaryData;
import app.summary.data.NoSummaryData;
import app.summary.data.SummaryDownloadingData;
import app.summary.data.SummaryGeneratingData;

import java.util.Map;

/**
 * 总结/章节公用的页面管理
 */
public class SummaryChapterCommonUIManager {

    /**
     * Picks the text resource for the remaining-uses line: SUMMARY uses the summary string, and
     * both chapter types use the chapter string.
     */
    public enum Type {
        SUMMARY,

        HORIZONTAL_CHAPTER,

        PORTRAIT_CHAPTER
    }

    @NonNull
    private final Type type;

    @NonNull
    private final Activity activity;

    @NonNull
    private final Context appContext;

    @NonNull
    private final View rootView;

    /**
     * The owner passes in this map and toggles the views in it; a put here replaces any earlier
     * view stored under the same type.
     */
    @NonNull
    private final Map<SummaryUIDataType, View> uiViews;

    public SummaryChapterCommonUIManager(@NonNull Type type, @NonNull Activity activity, @NonNull View rootView, @NonNull Map<SummaryUIDataType, View> uiViews) {
        this.type = type;
        this.activity = activity;
        this.rootView = rootView;
        this.uiViews = uiViews;
        this.appContext = rootView.getContext().getApplicationContext();
    }

    //region 暂无总结
    private ViewGroup noLayout;

    private TextView availableTimesTv;

    private ViewGroup manualGenLayout;

    private View generateBtn;

    public void initNoLayout() {
        noLayout = rootView.findViewById(R.id.noLayout);
        uiViews.put(SummaryUIDataType.NO_SUMMARY, noLayout);
    }

    public void initManualGenLayout() {
        manualGenLayout = rootView.findViewById(R.id.manualGenLayout);
        uiViews.put(SummaryUIDataType.MANUAL_GEN_SUMMARY, manualGenLayout);
        // Both children are looked up inside manualGenLayout, and bindManualGen uses them, so this
        // init must run before any bind.
        generateBtn = manualGenLayout.findViewById(R.id.generateBtn);
        availableTimesTv = manualGenLayout.findViewById(R.id.manualGenSummaryAvailableTimesTv);
        // Lets the clickable upgrade span set in bindManualGen receive taps.
        availableTimesTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void bindNoSummary(@NonNull NoSummaryData noSummaryData) {

    }

    public void bindManualGen(@NonNull ManualSummaryData manualSummaryData) {
        // The remaining-uses text is built only when it is visible; the button state further down
        // is updated in either case.
        boolean availableTimesVisible = manualSummaryData.isVisible();
        int availableTimes = manualSummaryData.getAvailableTimes();

        availableTimesTv.setVisibility(availableTimesVisible ? View.VISIBLE : View.GONE);
        if (availableTimesVisible) {
            String availableTimesValue = String.valueOf(availableTimes);
            String upgradeNowValueTag = appContext.getString(R.string.tmt_record_detail__upgrade_pro);
            int availableTimesRstId = type == Type.SUMMARY
                    ? R.string.tmt_record_detail__manual_gen_summary_available_times
                    : R.string.tmt_record_detail__manual_gen_chapter_available_times;

            // Formats the resource with the count and the upgrade label as arguments; the spans
            // below find both pieces by searching this formatted text.
            String availableTimesStr = appContext.getString(availableTimesRstId, availableTimesValue, upgradeNowValueTag);
            SpannableStringBuilder ssb = new SpannableStringBuilder(availableTimesStr);

            // 设置剩余可用次数颜色
            int availableTimesValueStartIndex = availableTimesStr.indexOf(availableTimesValue);
            // The colored span covers the count's digits; for example, count 12 found at index 5
            // gives the range 5 to 7.
            int availableTimesValueEndIndex = availableTimesValueStartIndex + availableTimesValue.length();
            // A positive count uses the main text color, and zero or a negative count uses the
            // warning color.
            int availableTimesValueColor = appContext.getResources().getColor(availableTimes > 0 ? R.color.tmt_color_text_main : R.color.tmt_color_text_waring);
            ssb.setSpan(new ForegroundColorSpan(availableTimesValueColor), availableTimesValueStartIndex, availableTimesValueEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // 设置【升级专业版】彩色和点击事件
            String url = "";
            Hyperlink upgradeNowHyperlink = new Hyperlink(upgradeNowValueTag, url);
            // The span's click callback goes to onUpgradeClick, which starts the data's upgrade
            // flow from the activity.
            AgreementSpan upgradeNowClickableSpan = new AgreementSpan(BaseApplication.getInstance(), upgradeNowHyperlink, false, clickedHyperlink -> {
                onUpgradeClick(manualSummaryData, clickedHyperlink);
            });

            // Uses the same first-match search to find the upgrade label, and the label's whole
            // length becomes clickable.
            int upgradeNowValueStartIndex = availableTimesStr.indexOf(upgradeNowValueTag);
            int upgradeNowValueEndIndex = upgradeNowValueStartIndex + upgradeNowValueTag.length();

            ssb.setSpan(upgradeNowClickableSpan, upgradeNowValueStartIndex, upgradeNowValueEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            availableTimesTv.setText(ssb);
        }

        // Any nonzero count, negative included, gets the normal selector background, and only zero
        // gets the disabled shape; the click listener is attached in both cases.
        generateBtn.setBackgroundResource(availableTimes != 0 ? R.drawable.tmt_selector_main_btn : R.drawable.tmt_shape_main_btn_disabled);
        generateBtn.setOnClickListener(v -> {
            onGenerateClick(manualSummaryData, v);
        });
    }

    private void onUpgradeClick(ManualSummaryData manualSummaryData, Hyperlink link) {
        manualSummaryData.getUpgradeAction().onClickUpgradePro(activity);
    }

    /**
     * The global fast-click check drops rapid repeat taps before the generate action runs.
     */
    private static void onGenerateClick(ManualSummaryData manualSummaryData, View v) {
        if(ClickUtils.isGlobalFastClick()) {
            return;
        }
        manualSummaryData.getUpgradeAction().onClickGen();
    }
    //endregion

    //region 总结生成中的布局
    private ViewGroup generatingLayout;
    private View refreshTv;

    /**
     * Registers the generating view and finds its refresh button, which bindGenerating needs.
     */
    public void initGeneratingLayout() {
        generatingLayout = rootView.findViewById(R.id.generatingLayout);
        uiViews.put(SummaryUIDataType.SUMMARY_GENERATING, generatingLayout);
        refreshTv = generatingLayout.findViewById(R.id.refreshTv);
    }

    /**
     * Replaces the listener on each bind, so a click uses the refresh listener of the newest data.
     */
    public void bindGenerating(@NonNull SummaryGeneratingData generatingData) {
        refreshTv.setOnClickListener(v -> {
            onRefreshClick(generatingData, v);
        });
    }

    private static void onRefreshClick(SummaryGeneratingData generatingData, View v) {
        if(ClickUtils.isGlobalFastClick()) {
            return;
        }
        generatingData.getRefreshListener().onRefresh();
    }
    //endregion

    //region 总结下载中的布局
    private ViewGroup loadingLayout;

    /**
     * Only registers the view so it can be shown or hidden; bindDownloading has nothing to set.
     */
    public void initLoadingLayout() {
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        uiViews.put(SummaryUIDataType.SUMMARY_DOWNLOADING, loadingLayout);
    }

    public void bindDownloading(@NonNull SummaryDownloadingData downloadingData) {

    }
    //endregion
}
