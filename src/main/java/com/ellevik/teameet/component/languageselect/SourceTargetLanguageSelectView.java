/*
 * Shows a bottom dialog with two pages: a select page listing the user's language and the target
 * translation language, and a list page for picking one of them. bind() resets the layout and
 * fills the select page from a LanguageSelectData. Tapping either item records which one is being
 * edited and fills the list, then either grows the select page and slides to the list or slides
 * straight there. Picking a row writes its code and description into the bound data, refreshes the
 * select page and slides back. Confirm dismisses and passes both codes to the data's callback,
 * while close and cancel only dismiss.
 */
package com.ellevik.teameet.component.languageselect;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AppLogger;
import app.util2.ClickUtils;
import app.util2.DisplayUtils;

import com.telnevio.core.view.RecyclerViewDivider;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.vp.record.langselect.LangSelectDialogAdapter;
import com.telnevio.weldefen.main.vp.record.langselect.LanguageVo;
import com.telnevio.weldefen.main.widget.BaseBottomDialogView;

import java.util.List;

import language3.LanguageSelectHandler;
import languageselect.LanguageItemListener;

/**
 * <p>
 * Provide a bottom dialog selection control that can independently select the user's own language and target translation language
 */
public class SourceTargetLanguageSelectView extends BaseBottomDialogView
{
    /**
     * Built once on first use: slides the select page out to the left while the list page comes in
     * from the right.
     */
    private AnimatorSet showAnimatorSet;
    /**
     * The reverse of showAnimatorSet, also built once and reused.
     */
    private AnimatorSet hideAnimatorSet;
    /**
     * Grows the select page from its height to expandedHeight before the list is first shown.
     */
    private ValueAnimator heightAnimator;
    private int expandedHeight;

    private View selectView;
    private View listView;
    private TextView selectViewTitle;
    private View closeLayout;
    private TextView myLanguageTitle;
    private TextView myLanguageSubtitle;
    private TextView myLanguageDesc;
    private TextView targetLanguageTitle;
    private TextView targetLanguageSubtitle;
    private TextView targetLanguageDesc;
    private View cancelBtn;
    private View confirmBtn;

    private View backLayout;
    private TextView listViewTitle;
    // Below the language list prompt
    private TextView tipBelowLangList;
    private RecyclerView recyclerView;

    private DismissCallback callback;
    private LangSelectDialogAdapter langSelectAdapter;

    /**
     * Set by bind() and required by the item, list and confirm handlers. List picks change its
     * SelectViewData in place, so the change stays there even if the dialog is then cancelled.
     */
    private LanguageSelectData selection;
    /**
     * Records which item opened the list, so the adapter listener knows which code to update.
     */
    private SelectLanguageType languageType;

    public SourceTargetLanguageSelectView(Context context)
    {
        this(context, null);
    }

    public SourceTargetLanguageSelectView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SourceTargetLanguageSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews()
    {
        // Uses the screen height in the current orientation, so the page fits on screen. For a
        // 1080×2340 portrait screen and a 132 px offset, this gives 2340 − 132 = 2208 px.
        expandedHeight = DisplayUtils.getScreenHeight(getContext()) - getContext().getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_44_dp);
        // Inflated with attachToRoot false and then added explicitly, so the root gets full width
        // and wraps its content height.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_source_target_language_select_dialog, this, false),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        initSelectView();
        initListView();
    }

    private void initSelectView()
    {
        selectView = findViewById(R.id.selectView);
        selectViewTitle = selectView.findViewById(R.id.selectViewTitleTv);

        closeLayout = selectView.findViewById(R.id.closeLayout);
        closeLayout.setOnClickListener(this::onCloseClick);
        View myLanguageItem = selectView.findViewById(R.id.myLanguageItem);
        // Both items use the same child ids (titleTv, subtitleTv, descTv), so each lookup is
        // scoped to its own item view to get separate TextViews.
        myLanguageItem.setBackgroundResource(R.drawable.tmt_selector_action_sheet_dialog_single_group_bg);
        myLanguageItem.setOnClickListener(this::onMyLanguageClick);
        myLanguageTitle = myLanguageItem.findViewById(R.id.titleTv);
        myLanguageSubtitle = myLanguageItem.findViewById(R.id.subtitleTv);
        myLanguageDesc = myLanguageItem.findViewById(R.id.descTv);

        View targetTranslateLanguageItem = selectView.findViewById(R.id.targetTranslateLanguageItem);
        targetTranslateLanguageItem.setBackgroundResource(R.drawable.tmt_selector_action_sheet_dialog_single_group_bg);
        targetTranslateLanguageItem.setOnClickListener(this::onTargetLanguageClick);
        targetLanguageTitle = targetTranslateLanguageItem.findViewById(R.id.titleTv);
        targetLanguageSubtitle = targetTranslateLanguageItem.findViewById(R.id.subtitleTv);
        targetLanguageDesc = targetTranslateLanguageItem.findViewById(R.id.descTv);

        cancelBtn = selectView.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this::onCancelClick);
        confirmBtn = selectView.findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this::onConfirmClick);
    }

    private void initListView()
    {
        listView = findViewById(R.id.listView);
        backLayout = listView.findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this::onBackClick);
        listViewTitle = listView.findViewById(R.id.listViewTitleTv);
        initRecyclerView(listView);
        tipBelowLangList = listView.findViewById(R.id.tipBelowLangListTv);
    }

    private void initRecyclerView(@NonNull View listView)
    {
        recyclerView = listView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The divider is 1 sp thick converted to pixels, inset 13 dip on each side, and no line is
        // drawn after the last row.
        RecyclerViewDivider divider = new RecyclerViewDivider(getContext(),
                RecyclerView.VERTICAL, DisplayUtils.sp2px(getContext(), 1),
                getContext().getResources().getColor(R.color.tmt_color_f3f3f3));
        divider.setLeftOffset(getContext().getResources().getDimensionPixelOffset(R.dimen.hil_dimen_13_dip));
        divider.setRightOffset(getContext().getResources().getDimensionPixelOffset(R.dimen.hil_dimen_13_dip));
        divider.setDrawLastDivider(false);
        recyclerView.addItemDecoration(divider);
    }

    public void bind(@NonNull LanguageSelectData selection)
    {
        // Resetting first means a reused view starts on the select page at wrap height, with the
        // list hidden, whatever state earlier animations left.
        resetViews();

        this.selection = selection;

        showLanguageInfo(selection.getSelectViewData());
    }

    private void onHeightAnimationUpdate(ValueAnimator animation)
    {
        // Animates the value of the object's height property.
        final Integer animatedValue = (Integer) animation.getAnimatedValue();
        // The value is an Integer because heightAnimator is built with ValueAnimator.ofInt.
        setSelectViewHeight(animatedValue);
    }

    private void onBackClick(View v)
    {
        // Every handler drops a tap that comes too soon after an earlier tap anywhere in the app.
        if (ClickUtils.isGlobalFastClick())
        {
            return;
        }

        switchBackToSelectView();
    }

    private void onCloseClick(View v)
    {
        if (ClickUtils.isGlobalFastClick())
        {
            return;
        }

        dismissView();
    }

    private void onMyLanguageClick(View v)
    {
        if (ClickUtils.isGlobalFastClick())
        {
            return;
        }

        switchToListView(SelectLanguageType.MY_LANGUAGE);
        // The analytics call gets the current code, or null when nothing has been bound yet.
        InMeetingConstants.clickMyLanguage("transpop",selection != null ? selection.getSelectViewData().getMyLanguageCode() : null);
    }

    private void onTargetLanguageClick(View v)
    {
        if (ClickUtils.isGlobalFastClick())
        {
            return;
        }

        switchToListView(SelectLanguageType.TARGET_LANGUAGE);
        InMeetingConstants.clickTransLanguage("transpop",selection != null ? selection.getSelectViewData().getTargetTranslateLanguageCode() : null);
    }

    private void onCancelClick(View v)
    {
        if (ClickUtils.isGlobalFastClick())
        {
            return;
        }

        dismissView();
    }

    private void onConfirmClick(View v)
    {
        if (ClickUtils.isGlobalFastClick())
        {
            return;
        }

        // The dialog is dismissed first, then the callback gets the codes now in SelectViewData,
        // which list picks may have changed since bind().
        dismissView();
        LanguageSelectData.LanguageSelectCallback callback = this.selection.getCallback();
        LanguageSelectData.SelectViewData selectViewData = this.selection.getSelectViewData();
        callback.onLanguageConfirmed(new LanguageSelectData.ConfirmResult(selectViewData.getMyLanguageCode(), selectViewData.getTargetTranslateLanguageCode()));
    }

    private void resetViews()
    {
        selectView.setTranslationX(0);
        setSelectViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setTranslationX(0);
        // Hiding the list makes the next switchToListView take the expand path again.
        listView.setVisibility(View.GONE);
    }

    private void switchBackToSelectView()
    {
        AppLogger.log(tag, "switchBackToSelectView");

        // Running animators are stopped before the reverse slide starts, so the two sets do not
        // both drive translationX.
        cancelAnimations();
        slideToSelect();
    }

    private void switchToListView(@NonNull SelectLanguageType selectLanguageType)
    {
        AppLogger.log(tag, "switchToListView : selectLanguageType=" + selectLanguageType);

        this.languageType = selectLanguageType;

        LanguageSelectData.SelectViewData selectViewData = this.selection.getSelectViewData();
        LanguageSelectData.ListViewData listViewData = this.selection.getListViewData();

        // Title, checked code and tip text are each chosen by the same type test, so they always
        // refer to the same item.
        int titleResId = selectLanguageType == SelectLanguageType.MY_LANGUAGE ? listViewData.getMyLanguageTitle() : listViewData.getTargetTranslateLanguageTitle();
        listViewTitle.setText(titleResId);

        List<LanguageVo> languageVos = listViewData.getLanguageVoList();
        String languageCode = selectLanguageType == SelectLanguageType.MY_LANGUAGE ? selectViewData.getMyLanguageCode() : selectViewData.getTargetTranslateLanguageCode();
        // The current code is marked before the list reaches the adapter, so the existing choice
        // shows as checked.
        LanguageSelectHandler.markChecked(languageVos, languageCode);
        getLangSelectDialogAdapter().setLanguageList(languageVos);

        int tipTextBelowLangList = selectLanguageType == SelectLanguageType.MY_LANGUAGE ? listViewData.getMyLanguageTipTextBelowLangList() : listViewData.getTargetLanguageTipTextBelowLangList();
        tipBelowLangList.setText(tipTextBelowLangList);

        cancelAnimations();
        // The list becomes visible only at the end of the expand animation, and sliding back
        // changes only translationX. So the first open after bind() grows the height and then
        // slides, and later opens only slide.
        if (listView.isShown())
        {
            slideToList();
        }
        else
        {
            expandListView();
        }
    }

    private void showLanguageInfo(@NonNull LanguageSelectData.SelectViewData selectViewData)
    {
        selectViewTitle.setText(selectViewData.getTitleResId());

        myLanguageTitle.setText(selectViewData.getMyLanguageTitle());
        int myLanguageSubtitleResId = selectViewData.getMyLanguageSubtitle();
        // A resource id of 0 or less means there is no subtitle, and the view is hidden instead of
        // set. The target subtitle below is always set.
        myLanguageSubtitle.setVisibility(myLanguageSubtitleResId > 0 ? View.VISIBLE : View.GONE);
        if (myLanguageSubtitleResId > 0)
        {
            myLanguageSubtitle.setText(myLanguageSubtitleResId);
        }
        myLanguageDesc.setText(selectViewData.getMyLanguageCodeDesc());

        targetLanguageTitle.setText(selectViewData.getTargetTranslateLanguageTitle());
        targetLanguageSubtitle.setText(selectViewData.getTargetTranslateLanguageSubtitle());
        targetLanguageDesc.setText(selectViewData.getTargetTranslateLanguageCodeDesc());
    }

    private void setSelectViewHeight(int height)
    {
        ViewGroup.LayoutParams layoutParams = selectView.getLayoutParams();
        // The height is written into the existing layout params and then applied by requestLayout;
        // resetViews passes the WRAP_CONTENT constant this way.
        layoutParams.height = height;
        selectView.requestLayout();
    }

    private LangSelectDialogAdapter getLangSelectDialogAdapter()
    {
        // Created on the first list open and attached to the RecyclerView then; later opens reuse
        // it and only replace its list.
        if (langSelectAdapter == null)
        {
            LanguageItemListener liInitItem = new LanguageItemListener()
            {
                @Override
                public void onLanguageClick(@NonNull Context context, @NonNull LanguageVo vo)
                {
                }

                @Override
                public void onLanguageItemClick(@NonNull List<LanguageVo> list, @NonNull LanguageVo language)
                {
                    LanguageSelectData.SelectViewData selectViewData = selection.getSelectViewData();
                    // The row's language and description replace whichever pair languageType
                    // points to, then the select page is redrawn and the dialog slides back.
                    if (languageType == SelectLanguageType.MY_LANGUAGE)
                    {
                        selectViewData.setMyLanguageCode(language.getLanguage());
                        selectViewData.setMyLanguageCodeDesc(language.getDesc());
                    }
                    else
                    {
                        selectViewData.setTargetTranslateLanguageCode(language.getLanguage());
                        selectViewData.setTargetTranslateLanguageCodeDesc(language.getDesc());
                    }
                    showLanguageInfo(selection.getSelectViewData());
                    switchBackToSelectView();
                }
            };
            // The adapter gets a lambda that hands back the same listener each time it is called.
            langSelectAdapter = new LangSelectDialogAdapter(getContext(), () -> wrapListener(liInitItem));
            this.recyclerView.setAdapter(langSelectAdapter);
        }

        return langSelectAdapter;
    }

    private static LanguageItemListener wrapListener(LanguageItemListener listener)
    {
        // Returns its argument as it is.
        return listener;
    }

    private void cancelAnimations()
    {
        cancelShowAnimator();
        cancelHideAnimator();
        cancelHeightAnimator();
    }

    private void cancelHeightAnimator()
    {
        if (heightAnimator != null)
        {
            heightAnimator.cancel();
        }
    }

    private void cancelShowAnimator()
    {
        if (this.showAnimatorSet != null)
        {
            this.showAnimatorSet.cancel();
        }
    }

    private void cancelHideAnimator()
    {
        if (this.hideAnimatorSet != null)
        {
            this.hideAnimatorSet.cancel();
        }
    }

    private void dismissView()
    {
        // Nothing happens until setCallback has been called, and the view itself is not hidden
        // here; the host does that in onDismiss.
        if (this.callback != null)
        {
            this.callback.onDismiss();
        }
    }

    private void expandListView()
    {
        if (heightAnimator == null)
        {
            // The range is fixed when the animator is built: from the select page's height at the
            // first expand to expandedHeight. Later runs reuse that range.
            heightAnimator = ValueAnimator.ofInt(selectView.getHeight(), expandedHeight);
            heightAnimator.addUpdateListener(this::onHeightAnimationUpdate);
            heightAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(@NonNull Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation)
                {
                    AppLogger.log(tag, "onAnimationEnd");

                    // The list appears only after the height is reached, then slides in over the
                    // taller page.
                    listView.setVisibility(View.VISIBLE);
                    slideToList();
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation)
                {

                }
            });
            // 300 ms, the same as each slide, so the steps take equal time.
            heightAnimator.setDuration(300);
        }

        heightAnimator.start();
    }

    private void slideToList()
    {
        if (this.showAnimatorSet == null)
        {
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            // With a 1080 px wide screen, the select page moves from 0 to −1080 while the list
            // moves from 1080 to 0, both over 300 ms together.
            final ObjectAnimator translateSelectLayoutAnimator = ObjectAnimator.ofFloat(selectView, "translationX", 0f, -screenWidth);
            translateSelectLayoutAnimator.setDuration(300);

            final ObjectAnimator translateListLayoutAnimator = ObjectAnimator.ofFloat(listView, "translationX", screenWidth, 0f);
            translateListLayoutAnimator.setDuration(300);

            showAnimatorSet = new AnimatorSet();
            showAnimatorSet.playTogether(translateSelectLayoutAnimator, translateListLayoutAnimator);
        }

        showAnimatorSet.start();
    }

    private void slideToSelect()
    {
        if (this.hideAnimatorSet == null)
        {
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            // The mirror of slideToList: the select page returns from −width to 0 while the list
            // leaves from 0 to +width.
            final ObjectAnimator translateSelectLayoutAnimator = ObjectAnimator.ofFloat(selectView, "translationX", -screenWidth, 0f);
            translateSelectLayoutAnimator.setDuration(300);

            final ObjectAnimator translateListLayoutAnimator = ObjectAnimator.ofFloat(listView, "translationX", 0f, screenWidth);
            translateListLayoutAnimator.setDuration(300);

            hideAnimatorSet = new AnimatorSet();
            hideAnimatorSet.playTogether(translateSelectLayoutAnimator, translateListLayoutAnimator);
        }

        hideAnimatorSet.start();
    }

    public void setCallback(DismissCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Called when the user closes, cancels or confirms; hiding the dialog is left to the host.
     */
    public interface DismissCallback
    {
        void onDismiss();
    }

    /**
     * Chooses which of the two codes the list page edits and which title and tip text it shows.
     */
    enum SelectLanguageType
    {
        MY_LANGUAGE,
        TARGET_LANGUAGE
    }
}
