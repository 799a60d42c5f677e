/*
 * Bottom-sheet view for the translation settings, with two pages in one layout. The first page
 * shows the mode title, the my-language and target-language rows, an original-volume slider and a
 * stop button. The second page shows a language list with a confirm button. setData stores a
 * TranslateSettingData and binds the first page. User actions go back through that data's
 * callback, while close and stop also notify the host's Callback2. Opening a language row first
 * grows the first page to maxHeight, then slides both pages sideways; a successful confirm or a
 * back tap slides them back.
 */
package com.ellevik.teameet.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.vp.record.langselect.LangSelectDialogAdapter;
import com.telnevio.weldefen.main.vp.record.langselect.LanguageVo;
import com.telnevio.weldefen.main.widget.BaseBottomDialogView;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import language3.LanguageSelectHandler;
import languageselect.LanguageItemListener;

public class TranslateSettingDialogView extends BaseBottomDialogView {

    // views

    private View firstItem, secondItem;
    private TextView firstItemTitleTv;
    private TextView myLanguageTitleTv;
    private TextView myLanguageSubtitleTv;
    private TextView myLanguageDescTv;
    private TextView targetLanguageTitleTv;
    private TextView targetLanguageSubtitleTv;
    private TextView targetLanguageDescTv;
    private TextView volumeValueTv;
    private View closeLayout, stopTranslationBtn, originVolumeItem;
    private AppCompatSeekBar progressSeekBar;

    private TextView secondItemTitleTv;
    private RecyclerView recyclerView;
    private View backLayout;
    private TextView tipTextView;
    private View confirmButton, languageListLayout;

    // datas

    private TranslateSettingData dialogData;

    /**
     * The target height in px for the first page when the list opens. It is computed once in
     * initViews, so a later rotation does not change it.
     */
    private int maxHeight;
    /**
     * Created lazily by getLangSelectDialogAdapter, which also attaches it to recyclerView.
     */
    private LangSelectDialogAdapter langSelectAdapter;
    /**
     * Each of the three animators is built on first use and reused afterwards. cancelAnimations
     * stops all of them before any new transition, so two transitions never run together.
     */
    private AnimatorSet toSecondItemAnimator;
    private AnimatorSet toFirstItemAnimator;
    private ValueAnimator heightAnimator;
    /**
     * Records which row opened the list. onConfirmClick sends to my language only when this is
     * MY_LANGUAGE; any other value, including null, goes to the target language.
     */
    private SelectLanguageType selectedType;

    /**
     * May be null; dismissCallback checks it before calling.
     */
    private Callback2 callback;

    /**
     * Passed with every confirm. Success slides back to the first page, while failure only logs
     * and leaves the list open for another choice.
     */
    TranslateSettingData.ResultCallback resultCallback = new TranslateSettingData.ResultCallback() {
        @Override
        public void onFailure() {
            FileLogger.debug(tag, "onFailed");
        }

        @Override
        public void onSuccess() {
            FileLogger.debug(tag, "onSuccess");
            switchBackToFirstItem();
        }
    };

    public TranslateSettingDialogView(@NonNull Context context) {
        this(context, null);
    }

    public TranslateSettingDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated and bound here, so setData and show can be called right after
     * construction.
     */
    public TranslateSettingDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void dismissCallback() {
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * The start height is taken from firstItem.getHeight() only when the animator is first
     * created. Later expansions reuse the same range.
     */
    private void expandHeight() {
        if (heightAnimator == null) {
            heightAnimator = ValueAnimator.ofInt(firstItem.getHeight(), maxHeight);
            heightAnimator.addUpdateListener(animator -> onHeightAnimated(animator));
            heightAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animator) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animator) {
                    // Android also calls onAnimationEnd after cancel(), so a cancelled expansion
                    // still reveals the second page and starts the slide.
                    FileLogger.debug(tag, "onAnimationEnd");
                    secondItem.setVisibility(VISIBLE);
                    slideToLangList();
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animator) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animator) {

                }
            });

            heightAnimator.setDuration(300L);
        }

        heightAnimator.start();
    }

    /**
     * Both pages move together over 300 ms. On a 1080 px wide screen the first page goes from 0 to
     * -1080 while the second goes from 1080 to 0. The width is read once, when the set is first
     * built.
     */
    private void slideToLangList() {
        if (toSecondItemAnimator == null) {
            int screenWidth = DisplayUtils.getScreenWidth(getContext());

            ObjectAnimator firstItemAnimator = ObjectAnimator.ofFloat(firstItem, "translationX", 0, -screenWidth);
            firstItemAnimator.setDuration(300L);

            ObjectAnimator secondItemAnimator = ObjectAnimator.ofFloat(secondItem, "translationX", screenWidth, 0);
            secondItemAnimator.setDuration(300L);

            toSecondItemAnimator = new AnimatorSet();
            toSecondItemAnimator.playTogether(firstItemAnimator, secondItemAnimator);
        }

        toSecondItemAnimator.start();
    }

    /**
     * This is the reverse slide. The second page stays VISIBLE but sits a screen width off to the
     * right.
     */
    private void slideToFirstItem() {
        if (toFirstItemAnimator == null) {
            int screenWidth = DisplayUtils.getScreenWidth(getContext());

            ObjectAnimator firstItemAnimator = ObjectAnimator.ofFloat(firstItem, "translationX", -screenWidth, 0);
            firstItemAnimator.setDuration(300L);

            ObjectAnimator secondItemAnimator = ObjectAnimator.ofFloat(secondItem, "translationX", 0, screenWidth);
            secondItemAnimator.setDuration(300L);

            toFirstItemAnimator = new AnimatorSet();
            toFirstItemAnimator.playTogether(firstItemAnimator, secondItemAnimator);
        }

        toFirstItemAnimator.start();
    }

    private void initViews() {
        // Uses the screen height in the current orientation, so the page fits on screen. For
        // example, on a 1080 x 2340 portrait screen with a 132 px offset this gives 2208.
        maxHeight = DisplayUtils.getScreenHeight(getContext())
                - getContext().getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_44_dp);

        // Inflated with attachToRoot false and then added with match-parent width and wrap-content
        // height. The bind methods that follow find their ids through this view, so they must run
        // after addView.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_translate_setting_dialog_group, this, false),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        bindFirstItem();

        bindSecondItem();
    }

    private void bindFirstItem() {
        firstItem = findViewById(R.id.firstItem);

        firstItemTitleTv = firstItem.findViewById(R.id.firstItemTitleTv);

        closeLayout = firstItem.findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(view -> onCloseClick(view));

        // Both language rows reuse one row layout with titleTv, subtitleTv and descTv, so each
        // lookup is scoped to its own row to get distinct views.
        final View myLanguageItem = firstItem.findViewById(R.id.myLanguageItem);
        myLanguageItem.setBackgroundResource(R.drawable.tmt_selector_action_sheet_dialog_single_group_bg);
        myLanguageItem.setOnClickListener(view -> onMyLanguageClick(view));
        myLanguageTitleTv = myLanguageItem.findViewById(R.id.titleTv);
        myLanguageSubtitleTv = myLanguageItem.findViewById(R.id.subtitleTv);
        myLanguageDescTv = myLanguageItem.findViewById(R.id.descTv);

        final View targetTranslateLanguageItem = firstItem.findViewById(R.id.targetTranslateLanguageItem);
        targetTranslateLanguageItem.setBackgroundResource(R.drawable.tmt_selector_action_sheet_dialog_single_group_bg);
        targetTranslateLanguageItem.setOnClickListener(view -> onTargetLanguageClick(view));
        targetLanguageTitleTv = targetTranslateLanguageItem.findViewById(R.id.titleTv);
        targetLanguageSubtitleTv = targetTranslateLanguageItem.findViewById(R.id.subtitleTv);
        targetLanguageDescTv = targetTranslateLanguageItem.findViewById(R.id.descTv);

        bindVolumeItem(firstItem);

        stopTranslationBtn = firstItem.findViewById(R.id.stopTranslationBtn);
        stopTranslationBtn.setOnClickListener(view -> onStopTranslationClick(view));
    }

    private void bindVolumeItem(@NonNull View root) {
        originVolumeItem = root.findViewById(R.id.originVolumeItem);
        volumeValueTv = root.findViewById(R.id.volumeValueTv);
        progressSeekBar = root.findViewById(R.id.progressSeekBar);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for user drags and for setProgress in bindData alike. Progress 30 of
                // max 100 gives 0.3, which is sent to the data callback before the label is
                // refreshed from the data.
                float bili = getSeekBarProgressRatio();
                if (dialogData != null) {
                    dialogData.getCallback().onOriginVolumeChange(bili);
                }

                refreshVolumeText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                FileLogger.debug(tag, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Analytics are logged only when the finger lifts, so one drag produces one event
                // at the final ratio.
                FileLogger.debug(tag, "onStopTrackingTouch");
                InMeetingConstants.setOriAudioVol("transpop", getSeekBarProgressRatio());
            }
        });
    }

    private void initRecyclerView(@NonNull View parent) {
        recyclerView = parent.findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The 1 sp divider is converted to px and inset by the same dimension on both sides, with
        // no divider after the last item.
        final int dividerHeight = DisplayUtils.sp2px(getContext(), 1);
        final RecyclerViewDivider divider = new RecyclerViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, dividerHeight, getContext().getResources().getColor(R.color.tmt_color_f3f3f3));
        divider.setLeftOffset(getContext().getResources().getDimensionPixelOffset(R.dimen.hil_dimen_13_dip));
        divider.setRightOffset(getContext().getResources().getDimensionPixelOffset(R.dimen.hil_dimen_13_dip));
        divider.setDrawLastDivider(false);
        recyclerView.addItemDecoration(divider);
    }

    private void bindSecondItem() {
        secondItem = findViewById(R.id.secondItem);
        backLayout = secondItem.findViewById(R.id.backLayout);
        backLayout.setOnClickListener(view -> onBackClick(view));

        secondItemTitleTv = secondItem.findViewById(R.id.secondItemTitleTv);

        languageListLayout = secondItem.findViewById(R.id.languageListLayout);
        initRecyclerView(secondItem);

        tipTextView = secondItem.findViewById(R.id.tipBelowLangListTv);

        confirmButton = secondItem.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
    }

    /**
     * The animated value from ValueAnimator.ofInt is an Integer, so the cast holds. Each frame
     * resizes only firstItem.
     */
    private void onHeightAnimated(ValueAnimator animator) {
        int height = (int) animator.getAnimatedValue();
        setHeight(height);
    }

    /**
     * Returns its argument unchanged; the adapter's supplier lambda hands the listener over
     * through it.
     */
    private static LanguageItemListener passThrough(LanguageItemListener listener) {
        return listener;
    }

    private void onCloseClick(View view) {
        // Every click handler starts with this check and drops the tap when ClickUtils reports a
        // fast click.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Close only notifies the host. It sends nothing through the data callback, so translation
        // is not stopped.
        dismissCallback();
    }

    private void onMyLanguageClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // The list opens before the analytics event, and the event carries the code from the
        // current data, or null when no data is set.
        switchToListView(SelectLanguageType.MY_LANGUAGE);

        String language = null;
        if (dialogData != null) {
            language = dialogData.getFirstItemData().getMyLanguageCode();
        }

        InMeetingConstants.clickMyLanguage("transpop", language);
    }

    private void onTargetLanguageClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        switchToListView(SelectLanguageType.TARGET_LANGUAGE);

        String language = null;
        if (dialogData != null) {
            language = dialogData.getFirstItemData().getTargetTranslateLanguageCode();
        }

        InMeetingConstants.clickTransLanguage("transpop", language);
    }

    private void onStopTranslationClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Stop first asks the data callback to stop translation and then closes through the host
        // callback, unlike close, which does only the second step.
        if (dialogData != null) {
            dialogData.getCallback().onDismiss();
        }

        dismissCallback();
    }

    private void onBackClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        switchBackToFirstItem();
    }

    private void onConfirmClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (dialogData != null) {
            // Reads the language checked in the adapter. The lazy getter builds the adapter if
            // none exists yet.
            String selectedLanguage = getLangSelectDialogAdapter().getCheckedLanguage();
            if (selectedType == SelectLanguageType.MY_LANGUAGE) {
                dialogData.getCallback().onMyLanguageClick(selectedLanguage, resultCallback);
            } else {
                dialogData.getCallback().onTargetLanguageClick(selectedLanguage, resultCallback);
            }
        }
    }

    /**
     * Only slides back. It neither shrinks firstItem nor hides the second page; show() restores
     * both.
     */
    private void switchBackToFirstItem() {
        FileLogger.debug(tag, "switchBackToFirstItem");

        cancelAnimations();

        slideToFirstItem();
    }

    /**
     * Requires setData to have run, since dialogData is dereferenced without a check. The title,
     * checked language, list and tip are refreshed on every call. If the second page is already
     * shown only the slide runs; otherwise the height grows first and the slide follows when it
     * ends.
     */
    private void switchToListView(@NonNull SelectLanguageType selectLanguageType) {
        FileLogger.debug(tag, "switchToListView : selectLanguageType=" + selectLanguageType);

        selectedType = selectLanguageType;

        final TranslateSettingData.FirstItemData firstItemData = dialogData.getFirstItemData();
        final TranslateSettingData.SecondItemData secondItemData = dialogData.getSecondItemData();

        int title = selectLanguageType == SelectLanguageType.MY_LANGUAGE ?
                secondItemData.getMyLanguageTitle() : secondItemData.getTargetTranslateLanguageTitle();
        secondItemTitleTv.setText(title);

        final List<LanguageVo> data = secondItemData.getLanguageVoList();
        final String language = selectLanguageType == SelectLanguageType.MY_LANGUAGE ?
                firstItemData.getMyLanguageCode() : firstItemData.getTargetTranslateLanguageCode();
        LanguageSelectHandler.markChecked(data, language);
        getLangSelectDialogAdapter().setLanguageList(data);

        int tip = selectLanguageType == SelectLanguageType.MY_LANGUAGE ?
                secondItemData.getMyLanguageTipTextBelowLangList() : secondItemData.getTargetLanguageTipTextBelowLangList();
        tipTextView.setText(tip);

        cancelAnimations();

        // isShown is true only when this page and all its ancestors are visible, so the first
        // opening after show() takes the expand path.
        if (secondItem.isShown()) {
            slideToLangList();
        } else {
            expandHeight();
        }
    }

    private void bindData(@NonNull TranslateSettingData.FirstItemData firstItemData) {
        // 标题
        firstItemTitleTv.setText(firstItemData.getTitleResId());

        // 我的语言
        myLanguageTitleTv.setText(firstItemData.getMyLanguageTitle());
        // A positive id shows and sets the subtitle, and 0 hides it. The target subtitle below is
        // always set.
        final int subtitleResId = firstItemData.getMyLanguageSubtitle();
        myLanguageSubtitleTv.setVisibility(subtitleResId > 0 ? View.VISIBLE : View.GONE);
        if (subtitleResId > 0) {
            myLanguageSubtitleTv.setText(subtitleResId);
        }
        myLanguageDescTv.setText(firstItemData.getMyLanguageCodeDesc());

        // 目标翻译语言
        targetLanguageTitleTv.setText(firstItemData.getTargetTranslateLanguageTitle());
        targetLanguageSubtitleTv.setText(firstItemData.getTargetTranslateLanguageSubtitle());
        targetLanguageDescTv.setText(firstItemData.getTargetTranslateLanguageCodeDesc());

        // 原声量
        originVolumeItem.setVisibility(firstItemData.isShowOriginVolumeItem() ? View.VISIBLE : View.GONE);

        // The volume fraction is scaled to the bar and truncated, so max 100 and volume 0.456 give
        // 45. A changed value fires onProgressChanged, which reports the ratio back through the
        // data callback.
        int progress = (int) (progressSeekBar.getMax() * firstItemData.getOriginVolume());
        if (progress != progressSeekBar.getProgress()) {
            progressSeekBar.setProgress(progress);
        }

        refreshVolumeText();
    }

    /**
     * Only firstItem is resized. requestLayout makes the new height take effect on the next layout
     * pass.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = firstItem.getLayoutParams();
        lp.height = height;
        firstItem.requestLayout();
    }

    private void refreshVolumeText() {
        if (dialogData != null) {
            final TranslateSettingData.FirstItemData firstItemData = dialogData.getFirstItemData();
            volumeValueTv.setText(firstItemData.getOriginVolumeDesc());
        }
    }

    /**
     * The adapter is created once. Tapping an item only re-marks and resets the list locally;
     * nothing reaches the data callback until confirm.
     */
    private LangSelectDialogAdapter getLangSelectDialogAdapter() {
        if (langSelectAdapter == null) {
            final LanguageItemListener listener = new LanguageItemListener() {
                @Override
                public void onLanguageClick(@NonNull Context context, @NonNull LanguageVo languageVo) {

                }

                @Override
                public void onLanguageItemClick(@NonNull List<LanguageVo> list, @NonNull LanguageVo languageVo) {
                    // Re-marks the tapped language as checked in the list the adapter passed in
                    // and hands that list back to the adapter.
                    LanguageSelectHandler.markChecked(list, languageVo.getLanguage());
                    getLangSelectDialogAdapter().setLanguageList(list);
                }
            };
            langSelectAdapter = new LangSelectDialogAdapter(getContext(), () -> passThrough(listener));
            recyclerView.setAdapter(langSelectAdapter);
        }

        return langSelectAdapter;
    }

    private float getSeekBarProgressRatio() {
        // Multiplying by 1.f forces float division, so progress 25 with max 100 gives 0.25 instead
        // of 0.
        return progressSeekBar.getProgress() * 1.f / progressSeekBar.getMax();
    }

    /**
     * Stops both slides and the height change before a new transition begins, so their end states
     * do not overlap.
     */
    private void cancelAnimations() {
        cancelToSecondItemAnimator();
        cancelToFirstItemAnimator();
        cancelHeightAnimator();
    }

    private void cancelHeightAnimator() {
        if (heightAnimator != null) {
            heightAnimator.cancel();
        }
    }

    private void cancelToSecondItemAnimator() {
        if (toSecondItemAnimator != null) {
            toSecondItemAnimator.cancel();
        }
    }

    private void cancelToFirstItemAnimator() {
        if (toFirstItemAnimator != null) {
            toFirstItemAnimator.cancel();
        }
    }

    // public functions

    public void show() {
        // Resets the dialog to the first page: no translation, wrap-content height, and the second
        // page hidden and un-shifted. This is needed on each opening because switching back leaves
        // the expanded height and the off-screen second page in place.
        FileLogger.debug(tag, "show");

        firstItem.setTranslationX(0);

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        secondItem.setTranslationX(0);
        secondItem.setVisibility(GONE);

        // The cast requires languageListLayout to sit in a LinearLayout. When ScreenUtils.isPortrait() is true the
        // list wraps its content; otherwise it has zero height and weight 1 and fills the
        // remaining space.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) languageListLayout.getLayoutParams();
        if (ScreenUtils.isPortrait()) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.weight = 0;
        } else {
            layoutParams.height = 0;
            layoutParams.weight = 1;
        }
        languageListLayout.setLayoutParams(layoutParams);
    }

    /**
     * Stores the snapshot that every later click reads and binds only the first page; the list
     * page reads the snapshot when a row is tapped.
     */
    public void setData(@NonNull TranslateSettingData dialogData) {
        this.dialogData = dialogData;
        bindData(this.dialogData.getFirstItemData());
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    enum SelectLanguageType {
        MY_LANGUAGE,
        TARGET_LANGUAGE
    }

    // inner classes

    public interface Callback2{
        /**
         * Fires on close, and on stop after the data callback's onDismiss.
         */
        void onDismiss();
    }
}
