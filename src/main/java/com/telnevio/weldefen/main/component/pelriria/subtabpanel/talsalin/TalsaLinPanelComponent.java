/*
 * Drives a prompt-editing panel whose state lives in an activity-scoped TalsaLinPanelViewModel:
 * user actions (typing, seek-bar drags, reset, favorite, subscribe and publish taps) are sent to
 * the view model, and the streams observed in onInflated write the resulting state back onto the
 * views. Typing happens in a floating input bar added to the activity's content frame and shown
 * above the keyboard, and its text is mirrored into talsaLinEt. A settings page, added to a
 * container found in the root view, slides in from the right through ViewSlideController, and the
 * panel behaviour's dragging is off while it is shown. The favorite/publish strip sits in the
 * container passed in and is shown or hidden by changing its width.
 */
package com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.ViewModelProvider;

import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.BubbleTextView;
import com.telnevio.core.view.AnimatedWidthLinearLayout;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.core2.base.EditActivity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.component.pelriria.PelriRiaPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.BaseMagicSubTabPanelComponent;
import com.telnevio.weldefen.main.component.pelriria.subtabpanel.talsalin.model.PublishBtnData;
import com.telnevio.weldefen.main.vp.talsalin.TalsaLinCommunityActivity;

import app.util2.ClickUtils;
import app.util2.ContentViewUtils;
import app.util2.FileLogger;
import app.util2.KeyboardUtils2;
import app.util2.TouchAreaUtils;
import app.util2.ViewUtil;

import app.talsalin.TalsaLinUiComponent;
import app.talsalin.model.BooleanListenerHolder;
import app.callback2.LabeledFlag;

import lantemex.LanteMexFactory;

import scaledata.ControlnetParams;
import scaledata.FavoriteBtnData;
import scaledata.TalsaLinEtData;
import scaledata.ScaleData;
import scaledata.ShowHideFavoritePublishBtn;
import scaledata.StepsData;
import scaledata.SubscribeBtnData;

public class TalsaLinPanelComponent extends BaseMagicSubTabPanelComponent {

    private View communityIv, communityTv;
    private View settingIv;
    private EditText talsaLinEt;

    private View inputBar;
    private EditText inputEt;
    private TextView wordCountTv;
    private View clearContentView;

    private View settingPanel;
    private View backIv;
    private View resetIv;
    private ImageView stepsDescIv;
    private TextView stepsValueTv;
    private AppCompatSeekBar stepsSeekBar;
    private ImageView guidanceScaleDescIv;
    private TextView guidanceScaleValueTv;
    private AppCompatSeekBar guidanceScaleSeekBar;
    private ImageView controlnetScaleDescIv;
    private TextView controlnetScaleValueTv;
    private AppCompatSeekBar controlnetScaleSeekBar;

    private AnimatedWidthLinearLayout favoritePublishLayout;
    private ImageView favoriteIv;
    private ImageView subscribeIv;
    private ImageView publishIv;
    /**
     * Pixel width the favorite/publish strip opens to; updateFavoriteLayout switches between this
     * value and 0.
     */
    private final int favoritePublishWidth;

    private ObjectAnimator resetAnimator;
    private TalsaLinUiComponent dialogHelper;

    /**
     * Created on the first description tap and reused afterwards, with only its text changing.
     */
    private BubblePopupWindow descPopup = null;
    private BubbleTextView bubbleTextView;

    private TalsaLinPanelViewModel viewModel;
    /**
     * Created on first use with the draggable state at that moment and kept afterwards; see
     * getNavigator.
     */
    private LanteMexFactory.EffectOptions navigator;

    /**
     * Receives the favorite/publish strip in initFavoriteLayout; it is not part of this panel's
     * own content view.
     */
    private @NonNull LinearLayout container;
    /**
     * Moves settingPanel on and off screen; it exists only after initSettingPanel has run from
     * onBindView.
     */
    private ViewSlideController settingSlideController;

    public TalsaLinPanelComponent(@NonNull AppCompatActivity activity,
                                      @NonNull ViewStub stub,
                                      @NonNull LinearLayout container,
                                      @NonNull PelriRiaPanelComponent.PanelConfig config) {
        super(activity, stub, config);
        // A ViewStub's layout resource has to be set before the stub inflates, so it is set here
        // in the constructor.
        this.viewStub.setLayoutResource(R.layout.tmt_component_free_creative_panel);
        this.favoritePublishWidth = activity.getResources().getDimensionPixelOffset(R.dimen.tmt_magic_cam_bottom_favorite_publish_container_width);
        this.container = container;
    }

    @Override
    protected void onInflated() {
        // Each stream registered below feeds one method of this class that writes state onto the
        // views, and those methods dereference view fields assigned in onBindView.
        getViewModel().attachPanel(panelListener);

        getViewModel().getPromptData().observe(this, this::applyInputState);
        getViewModel().getVisibilityData().observe(this, this::updateFavoriteLayout);
        getViewModel().getStepsData().observe(this, this::applyStepsState);
        getViewModel().getGuidanceData().observe(this, this::applyGuidanceState);
        getViewModel().getControlnetData().observe(this, this::applyControlnetState);
        getViewModel().getFavoriteBtnData().observe(this, this::applyFavoriteState);
        getViewModel().getSubscribeBtnData().observe(this, this::applySubscribeState);
        getViewModel().getPublishBtnData().observe(this, this::applyPublishState);
        getViewModel().getLoadingData().observe(this, this::handleEditState);
        getViewModel().getDialogData().observe(this, this::handleResult);
    }

    @Override
    protected void onBindView(@NonNull View contentView) {
        communityIv = contentView.findViewById(R.id.talsaLinCommunityIv);
        communityIv.setOnClickListener(v -> onCommunityIconClick(v));
        communityTv = contentView.findViewById(R.id.talsaLinCommunityTv);
        communityTv.setOnClickListener(v -> onCommunityTextClick(v));
        settingIv = contentView.findViewById(R.id.talsaLinSettingIv);
        settingIv.setOnClickListener(v -> onSettingClick(v));
        talsaLinEt = contentView.findViewById(R.id.talsaLinEt);

        // The input bar and settings page are added outside contentView (to the activity content
        // frame and to a container in the root view), and the favorite strip to the constructor's
        // container.
        initInputBar();
        initSettingPanel(contentView);
        initFavoriteLayout(container);
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);
        // The view model hears of every visibility change after the base class has applied it.
        getViewModel().updatePanelVisibility(visible);
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        // inputBar is null until onBindView has run, so keyboard events before that are ignored.
        if (inputBar != null) {
            inputBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardShown(boolean scrollToBottom, int keyboardHeight) {
        super.onKeyboardShown(scrollToBottom, keyboardHeight);
        // The bar is shown only when scrollToBottom is set; its bottom margin is set to the
        // keyboard height, so with BOTTOM gravity it sits that far above the frame's bottom edge,
        // e.g. a keyboard height of 900 lifts it by 900.
        if (inputBar != null && scrollToBottom) {
            inputBar.setVisibility(View.VISIBLE);
            ViewUtil.setBottomMargin(inputBar, keyboardHeight);
            // Focus is enabled and then requested so typing goes straight into the floating field.
            inputEt.setFocusable(true);
            inputEt.setFocusableInTouchMode(true);
            inputEt.requestFocus();
        }
    }

    /**
     * Icon and label both open the community screen; each drops too-fast taps first.
     */
    private void onCommunityIconClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        openCommunity();
    }

    private void onCommunityTextClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        openCommunity();
    }

    private void onSettingClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        // Dragging is turned off only when the slide finishes, through the onEntered callback set
        // up in initSettingPanel.
        settingSlideController.slideEnter();
        LanteMexFactory.createLanteMex(getNavigator()).trackClickTune();
    }

    private void openCommunity() {
        // The community screen is told whether the panel is draggable at this moment.
        TalsaLinCommunityActivity.Params params = new TalsaLinCommunityActivity.Params(panelListener.isDraggable());
        TalsaLinCommunityActivity.start(activity, params);
        LanteMexFactory.createLanteMex(getNavigator()).trackClickCommunity();
    }

    //****************************************** Input Bar Start ******************************************

    @SuppressLint("ClickableViewAccessibility")
    private void initInputBar() {
        // Inflated against the content frame only for its layout params, then added explicitly
        // with full width, wrapped height and BOTTOM gravity.
        inputBar = LayoutInflater.from(activity).inflate(R.layout.tmt_float_free_creative_input_bar,
                ContentViewUtils.getContentFrame(activity),
                false);
        // A no-op click listener still makes the bar clickable, so taps on it are consumed instead
        // of reaching views underneath.
        inputBar.setOnClickListener(v -> ignoreClick(v));
        // Stays hidden until onKeyboardShown reveals it.
        inputBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        ContentViewUtils.addViewWithParams(activity, inputBar, params);
        ((EditActivity) activity).addNotHideKeyboardWhenTouchedOnView(inputBar);

        inputEt = inputBar.findViewById(R.id.floatTalsaLinEt);
        // setRawInputType changes only the type reported to the keyboard, so the field keeps
        // multi-line text while the keyboard offers the Done action handled in onEditorAction.
        inputEt.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Input is capped at 200 characters; LengthFilter trims longer input, e.g. pasting 250
        // characters into an empty field keeps the first 200.
        inputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        inputEt.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, typed or made by setInputText, is pushed to the view model as the
                // prompt with the flag true; the equality check in setInputText keeps a repeat of
                // the same text from firing this watcher again.
                updateClearButton();
                getViewModel().setPrompt(getInputText(), true);
            }
        });
        inputEt.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChanged(v, hasFocus));

        wordCountTv = inputBar.findViewById(R.id.wordCountTv);
        clearContentView = inputBar.findViewById(R.id.clearContentIv);
        // Touch area grown by 20 on each side so the small clear icon is easier to hit.
        TouchAreaUtils.expandTouchArea(clearContentView, 20, 20, 20, 20);
        clearContentView.setOnClickListener(v -> onClearClick(v));
    }

    private void updateClearButton() {
        // Shown only while the field has focus and holds text; INVISIBLE rather than GONE keeps
        // its space, so the rest of the bar does not shift.
        boolean isVisible = inputEt.isFocused() && !TextUtils.isEmpty(getInputText());
        clearContentView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private static void ignoreClick(View v) {/* Do nothing */}

    /**
     * Done hides the keyboard and returns true to consume the action; any other action returns
     * false and gets the default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtils2.hideKeyboard(activity);
            return true;
        }
        return false;
    }

    private void onInputFocusChanged(View v, boolean hasFocus) {
        updateClearButton();
    }

    private void onClearClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        // Only the view model is told; this method leaves inputEt untouched, so the field empties
        // when applyInputState receives the new prompt.
        getViewModel().setPrompt("", true);
    }

    //****************************************** Input Bar End ******************************************//

    //****************************************** Setting Panel Start ******************************************//
    @SuppressLint("ClickableViewAccessibility")
    private void initSettingPanel(@NonNull View contentView) {
        // The container is looked up from the root view, outside this panel's content, and must
        // exist there or addView below fails.
        FrameLayout container = contentView.getRootView().findViewById(R.id.lanteMexCoverBottomSheetContainer);
        settingPanel = LayoutInflater.from(activity).inflate(R.layout.tmt_layout_free_creative_setting, container, false);
        settingPanel.setOnTouchListener((v, event) -> consumeTouch(v, event));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(settingPanel, params);

        // onEntered turns the panel behaviour's dragging off while the settings page covers it and
        // onLeft turns it back on; each fires at the end of its slide animation.
        settingSlideController = new ViewSlideController(settingPanel, new ViewSlideController.SlideListener() {
            @Override
            public void onLeft() {
                FileLogger.debug(simpleName, "onLeft");
                panelListener.getBehaviour().setDraggable(true);
            }

            @Override
            public void onEntered() {
                FileLogger.debug(simpleName, "onEntered");
                panelListener.getBehaviour().setDraggable(false);
            }
        });

        backIv = settingPanel.findViewById(R.id.backIv);
        // Touch areas are grown by 20 on each side for back and reset, and by 30 for the
        // description icons below.
        TouchAreaUtils.expandTouchArea(backIv, 20, 20, 20, 20);
        backIv.setOnClickListener(v -> onBackClick(v));

        resetIv = settingPanel.findViewById(R.id.resetIv);
        TouchAreaUtils.expandTouchArea(resetIv, 20, 20, 20, 20);
        resetIv.setOnClickListener(v -> onResetClick(v));

        stepsDescIv = settingPanel.findViewById(R.id.stepsDescIv);
        TouchAreaUtils.expandTouchArea(stepsDescIv, 30, 30, 30, 30);
        stepsDescIv.setOnClickListener(v -> onStepsDescClick(v));
        stepsValueTv = settingPanel.findViewById(R.id.stepsValueTv);
        stepsSeekBar = settingPanel.findViewById(R.id.stepsSeekBar);
        stepsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress goes out as a 0 to 1 ratio with fromUser, which is true for drags and
                // false when syncSeekBar sets the progress from view-model state.
                float percent = getSeekRatio(seekBar);
                getViewModel().setSteps(percent, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        guidanceScaleDescIv = settingPanel.findViewById(R.id.guidanceScaleDescIv);
        TouchAreaUtils.expandTouchArea(guidanceScaleDescIv, 30, 30, 30, 30);
        guidanceScaleDescIv.setOnClickListener(v -> onGuidanceDescClick(v));
        guidanceScaleValueTv = settingPanel.findViewById(R.id.guidanceScaleValueTv);
        guidanceScaleSeekBar = settingPanel.findViewById(R.id.guidanceScaleSeekBar);
        guidanceScaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same ratio-and-fromUser pattern as the steps bar.
                float percent = getSeekRatio(seekBar);
                getViewModel().setGuidanceScale(percent, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        controlnetScaleDescIv = settingPanel.findViewById(R.id.controlnetScaleDescIv);
        TouchAreaUtils.expandTouchArea(controlnetScaleDescIv, 30, 30, 30, 30);
        controlnetScaleDescIv.setOnClickListener(v -> onControlnetDescClick(v));
        controlnetScaleValueTv = settingPanel.findViewById(R.id.controlnetScaleValueTv);
        controlnetScaleSeekBar = settingPanel.findViewById(R.id.controlnetScaleSeekBar);
        controlnetScaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same ratio-and-fromUser pattern as the steps bar.
                float percent = getSeekRatio(seekBar);
                getViewModel().setControlnetScale(percent, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    // Swallows touches so they do not reach the views beneath the setting panel
    private static boolean consumeTouch(View v, MotionEvent event) { return true; }

    private void onBackClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        settingSlideController.slideLeft();
    }

    private void onResetClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        // The icon spins at once, but no seek bar is set here; the bars move only when the
        // observed steps, guidance and controlnet state changes.
        playResetAnimation();
        getViewModel().resetSettingParams();
    }

    //****************************************** Setting Panel End ******************************************//

    //****************************************** Controlnet Scale Setting Start ******************************************//
    private void onControlnetDescClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        showDescPopup(controlnetScaleDescIv, R.string.tmt_effect_setting__controlnet_scale_desc);
    }

    private float getSeekRatio(@NonNull SeekBar seekBar) {
        // Ratio of progress to max, e.g. progress 30 of max 100 gives 0.3; being float division, a
        // max of 0 yields NaN or Infinity rather than an exception.
        return seekBar.getProgress() * 1.0f / seekBar.getMax();
    }

    private void applyControlnetState(ControlnetParams params) {
        controlnetScaleValueTv.setText(params.getValueFormat());
        // The label and bar position both come from the view-model state; the bar moves only if
        // the mapped progress differs.
        syncSeekBar(controlnetScaleSeekBar, params.getValueProgress());
    }
    //****************************************** Controlnet Scale Setting End ******************************************//

    //****************************************** Guidance Scale Setting Start ******************************************//
    private void onGuidanceDescClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        showDescPopup(guidanceScaleDescIv, R.string.tmt_effect_setting__guidance_scale_desc);
    }

    private void applyGuidanceState(ScaleData state) {
        guidanceScaleValueTv.setText(state.getValueFormat());
        syncSeekBar(guidanceScaleSeekBar, state.getValueProgress());
    }
    //****************************************** Guidance Scale Setting End ******************************************//

    //****************************************** Steps Setting Start ******************************************//

    private void onStepsDescClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        showDescPopup(stepsDescIv, R.string.tmt_effect_setting__steps_desc);
    }

    private void applyStepsState(StepsData state) {
        stepsValueTv.setText(state.getStepsValueFormat());
        syncSeekBar(stepsSeekBar, state.getStepsProgress());
    }

    private void syncSeekBar(@NonNull AppCompatSeekBar seekBar, float percent) {
        int currentProgress = seekBar.getProgress();
        // The ratio maps back by truncation: max 100 and ratio 0.456 give progress 45.
        int newProgress = (int) (seekBar.getMax() * percent);

        // An unchanged progress is skipped, avoiding an extra onProgressChanged; when it changes,
        // the listener fires with fromUser false and sends the truncated ratio (0.45 in the
        // example) back to the view model.
        if (newProgress != currentProgress) {
            seekBar.setProgress(newProgress);
        }
    }

    private void playResetAnimation() {
        // One animator is reused; a running spin is cancelled so a repeated tap restarts it from
        // 0, giving a full 360-degree turn over 500 ms.
        if (resetAnimator != null && resetAnimator.isRunning()) {
            resetAnimator.cancel();
        }
        if (resetAnimator == null) {
            resetAnimator = ObjectAnimator.ofFloat(resetIv, "rotation", 0f, 360f);
            resetAnimator.setDuration(500);
        }
        resetAnimator.start();
    }
    //****************************************** Steps Setting End ******************************************//

    //****************************************** Favorite Layout Start ******************************************//
    private void initFavoriteLayout(@NonNull LinearLayout container) {
        // The cast requires the layout's root to be an AnimatedWidthLinearLayout; it is inflated
        // against container for layout params only and added below.
        favoritePublishLayout = (AnimatedWidthLinearLayout) LayoutInflater.from(activity).inflate(R.layout.tmt_layout_free_creative_favorite_publish, container, false);

        favoriteIv = favoritePublishLayout.findViewById(R.id.favoriteIv);
        favoriteIv.setOnClickListener(v -> onFavoriteClick(v));
        subscribeIv = favoritePublishLayout.findViewById(R.id.subscribeIv);
        subscribeIv.setOnClickListener(v -> onSubscribeClick(v));
        publishIv = favoritePublishLayout.findViewById(R.id.publishIv);
        publishIv.setOnClickListener(v -> onPublishClick(v));

        // Starts at the full open width, the same dimension as favoritePublishWidth, until
        // updateFavoriteLayout sets a width.
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.tmt_magic_cam_bottom_favorite_publish_container_width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(favoritePublishLayout, params);
    }

    private void onFavoriteClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        // Favorite, subscribe and publish taps go to the view model with the activity; the buttons
        // are redrawn only by the apply methods below.
        getViewModel().onClickSwitchFavorite(activity);
    }

    private void onSubscribeClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        getViewModel().onClickSwitchSubscribe(activity);
    }

    private void onPublishClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        getViewModel().onClickSwitchPublish(activity);
    }

    private void updateFavoriteLayout(@NonNull ShowHideFavoritePublishBtn state) {
        FileLogger.debug(simpleName, "updateFavoritePublishLayoutWidth : showFavoriteAndPublishBtn=" + state);
        // Open width when shown, 0 when hidden; with animation the width changes over 200 ms,
        // otherwise at once.
        int width = state.getShow() ? favoritePublishWidth : 0;
        if (state.getWithAnim()) {
            favoritePublishLayout.setWidthAnimated(width, 200);
        } else {
            favoritePublishLayout.setWidthImmediate(width);
        }
    }

    private void applyFavoriteState(@NonNull FavoriteBtnData params) {
        boolean show = params.getShowBtn();
        // A hidden button is GONE, so it takes no space in the strip, and its icon is updated only
        // while it is shown.
        favoriteIv.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            favoriteIv.setImageResource(params.getIconResId());
        }
    }

    private void applySubscribeState(@NonNull SubscribeBtnData params) {
        boolean show = params.getShowBtn();
        subscribeIv.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            subscribeIv.setImageResource(params.getIconResId());
        }
    }

    private void applyPublishState(@NonNull PublishBtnData params) {
        // The publish button has no visibility switch; each state sets both its background and its
        // icon.
        publishIv.setBackgroundResource(params.getBgResId());
        publishIv.setImageResource(params.getIconResId());
    }

    private String getInputText() {
        Editable editable = inputEt.getText();
        // Returns null if the EditText has no Editable.
        return editable != null ? editable.toString() : null;
    }

    private void setInputText(String text) {
        // Text is replaced only when it differs, because setText fires the TextWatcher, which
        // pushes the prompt to the view model again; the cursor is then put at the end of the new
        // text.
        if (!TextUtils.equals(text, getInputText())) {
            inputEt.setText(text);
            try {
                // Any failure while placing the cursor is printed and ignored, leaving the new
                // text in place.
                inputEt.setSelection(inputEt.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // talsaLinEt is set on every call, even when inputEt already held the text.
        talsaLinEt.setText(text);
    }

    private void applyInputState(@NonNull TalsaLinEtData data) {
        setInputText(data.getText());
        setWordCountText(data.getWordCountStr());
    }

    private String getWordCountText() {
        CharSequence seq = wordCountTv.getText();
        return seq != null ? seq.toString() : null;
    }

    private void setWordCountText(String text) {
        // Skips setText when the count string is unchanged.
        if (!TextUtils.equals(text, getWordCountText())) {
            wordCountTv.setText(text);
        }
    }

    private void handleEditState(@NonNull LabeledFlag loading) {
        // The activity must be a BaseActivity; a true flag shows a loading message with the flag's
        // label, and false hides it.
        BaseActivity baseActivity = (BaseActivity) activity;
        if (loading.getFlag()) {
            baseActivity.showLoadingMessage(loading.getLabel());
        } else {
            baseActivity.hideLoading();
        }
    }

    private void handleResult(@NonNull OneShotValue data) {
        // The value is taken with consume() and cast to BooleanListenerHolder; a null result shows
        // nothing, otherwise the cancel-publish confirmation opens with that holder.
        BooleanListenerHolder holder = (BooleanListenerHolder) data.consume();
        if (holder != null) {
            getDialogHelper().confirmCancelPublish(activity, holder);
        }
    }

    private void showDescPopup(@NonNull View anchorView, @StringRes int descRes) {
        if (descPopup == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.tmt_popup_freestyle_setting_desc, null);
            bubbleTextView = contentView.findViewById(R.id.bubbleTextView);
            descPopup = new BubblePopupWindow(contentView, bubbleTextView);

            descPopup.setCancelOnTouch(true);
            descPopup.setCancelOnTouchOutside(true);
        }
        // Set on every call, so the reused popup shows the latest description.
        bubbleTextView.setText(descRes);

        // An open popup keeps its current anchor and only its text changes; otherwise it opens at
        // anchorView with an upward arrow, offset by the 4 dp dimension.
        if (!descPopup.isShowing()) {
            int xOffset = activity.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_4_dp);
            descPopup.showArrowTo(anchorView, BubbleStyle.ArrowDirection.Up, xOffset);
        }
    }

    private LanteMexFactory.EffectOptions getNavigator() {
        // Built once from panelListener.isDraggable() at first call; later changes in draggability
        // do not reach the cached object.
        if (navigator == null) {
            navigator = new LanteMexFactory.EffectOptions(panelListener.isDraggable());
        }
        return navigator;
    }

    private TalsaLinUiComponent getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new TalsaLinUiComponent();
        }
        return dialogHelper;
    }

    private TalsaLinPanelViewModel getViewModel() {
        // Scoped to the activity through ViewModelProvider, so every component asking this
        // activity for TalsaLinPanelViewModel gets the same instance.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(activity).get(TalsaLinPanelViewModel.class);
        }
        return viewModel;
    }
}
