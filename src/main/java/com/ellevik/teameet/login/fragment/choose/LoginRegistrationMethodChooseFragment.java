/*
 * Wires the method-choice screen in a fixed order. The base setup fetches the shared process
 * model. initFragmentViews starts the keyboard listener and binds the email field and both
 * buttons. initViewModel then builds the step model through the factory, initializes it and
 * observes its four LiveData streams. Text and focus changes flow into the step model, and its
 * results come back as button tint, spinner and toast updates. A successful Google sign-in moves
 * the shared process on, and onReleaseData tears down the keyboard helper.
 */
package com.ellevik.teameet.login.fragment.choose;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import loginstate.GoogleLoginState;
import loginstate.VideoConfView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.ellevik.teameet.component.useragreement.UserAgreementCheckComponent;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.activity.LoginRegistrationProcess;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;

import app.events.EBRecordCountChanged;

import app.util2.ClickUtils;
import app.util2.DisplayUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.KeyboardHeightPopup;
import app.util2.ViewUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * First login step: the user enters an email or picks Google sign-in; methodChooseViewModel makes the
 * decisions and reports back through its LiveData.
 */
public class LoginRegistrationMethodChooseFragment extends BaseLoginRegistrationFragment {
    private TextView hintText;

    private View continueByEmailView;
    private EditTextWithBorderDrawable emailEditText;

    private View googleLoginView;

    private LoginRegistrationMethodChooseViewModel methodChooseViewModel;

    private View topLine;

    /**
     * Last shift applied to topLine, in pixels. It is zero or negative, and repeated height
     * callbacks with the same result skip the view update.
     */
    private int keyboardOffset = 0;

    /**
     * Created lazily by addKeyboardHeightListener; null until then.
     */
    private KeyboardHeightPopup keyboardHelper;

    private UserAgreementCheckComponent userAgreementCheck;

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_login_fragment_login_registration_method_choose;
    }

    @Override
    protected void initViews() {
        // Must run first because it fills in viewModel, which createViewModel hands to the
        // factory.
        super.initViews();
        initFragmentViews();
        initViewModel();
    }

    @Override
    protected void onReleaseData() {
        removeKeyboardHeightListener();
    }

    private void addKeyboardHeightListener(){
        try {
            // Only the first call builds and registers the helper; later calls do nothing.
            if(keyboardHelper == null) {
                keyboardHelper = new KeyboardHeightPopup(getActivity());
                keyboardHelper.addListener(tag, keyboardListener);
                // Posted, so show() runs on a later main-thread pass, after initFragmentViews has looked
                // up its views.
                getActivity().getWindow().getDecorView().post(() -> adjustForKeyboard());
            }
        } catch (Exception e) {
            FileLogger.error(tag, "addKeyboardHeightListener error=" + ExceptionUtils.getStackTrace(e));
        }
    }

    private void removeKeyboardHeightListener(){
        try {
            // Skipped when the helper was never created; otherwise the helper is released and the
            // listener detached.
            if(keyboardHelper != null && keyboardListener != null) {
                keyboardHelper.release();
                keyboardHelper.removeListener(keyboardListener);
            }
        } catch (Exception e) {
            FileLogger.error(tag, "removeKeyboardHeightListener error=" + ExceptionUtils.getStackTrace(e));
        }
    }

    private UserAgreementCheckComponent getUserAgreementCheck(){
        if(userAgreementCheck == null) {
            // Built once, from the view stub in this fragment's layout.
            userAgreementCheck = new UserAgreementCheckComponent(getActivity(), (ViewStub) findViewInRoot(R.id.user_agreement_check_view_stub));
        }
        return userAgreementCheck;
    }


    // Shifts the content up so the continue button stays above the keyboard
    private KeyboardHeightPopup.KeyboardHeightListener keyboardListener = new KeyboardHeightPopup.KeyboardHeightListener(){
        @Override
        public void onKeyboardHeightChanged(int height) {
            FileLogger.debug(tag, "onKeyboardHeightChanged() | height=" + height);
            try {
                int offset = 0;
                // A zero height resets the shift to the layout's own position.
                if(height == 0) {
                    offset = 0;
                }else {
                    int[] location = new int[2];
                    continueByEmailView.getLocationInWindow(location);

                    // Gap between the status bar plus app screen height and the button bottom plus
                    // keyboard plus a 24dp margin. E.g. 2000 - (1400 + 120 + 800 + 72) = -392, so
                    // the content moves up 392px.
                    offset = BarUtils.getStatusBarHeight() + ScreenUtils.getAppScreenHeight() -
                            (location[1] + continueByEmailView.getHeight() +height + DisplayUtils.dp2px(getActivity(), 24.0F));
                }

                // Clamped so content only ever moves up: when the button already clears the
                // keyboard, the gap is positive and becomes 0.
                if(offset > 0) {
                    offset = 0;
                }

                // Only a changed offset is applied, so a repeated height leaves topLine alone.
                if(keyboardOffset != offset){
                    ViewUtil.setOffset(topLine, offset);
                    keyboardOffset = offset;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void adjustForKeyboard(){
        // Reached through the post in addKeyboardHeightListener, after initFragmentViews has
        // finished its lookups.
        keyboardHelper.show();
    }

    private void initViewModel()
    {
        methodChooseViewModel = createViewModel(LoginRegistrationMethodChooseViewModel.class);
        // initialize sets the hint before observing starts. LiveData hands each observer the
        // current value once the fragment is active, so the hint, the disabled button and the
        // default states render without further calls.
        methodChooseViewModel.initialize();
        methodChooseViewModel.hintResIdLive.observe(this, resId -> {
            showHintText(resId);
        });
        methodChooseViewModel.emailValidLive.observe(this, value -> {
            updateContinueButton(value);
        });
        methodChooseViewModel.emailStateLive.observe(this, state -> {
            handleEmailState(state);
        });
        methodChooseViewModel.googleStateLive.observe(this,state -> {
            handleGoogleState(state);
        });

        // Registers the agreement checkbox component with the base fragment.
        setupUserAgreement();
    }

    private void initFragmentViews() {
        // Runs before the view lookups below, but the helper's show call is posted, so it happens
        // after them.
        addKeyboardHeightListener();
        setupEmailInput();
        topLine = findViewInRoot(R.id.topLine);
        hintText = (TextView) findViewInRoot(R.id.please_input_your_email_tv);
        continueByEmailView = findViewInRoot(R.id.continueByEmailLayout);

        googleLoginView = findViewInRoot(R.id.google_login_layout);

        // The button keeps its listener even when drawn as disabled, because
        // checkAccountRegistered rechecks the email itself.
        continueByEmailView.setOnClickListener(this :: onContinueByEmailClick);
        googleLoginView.setOnClickListener(this :: onGoogleLoginClick);
    }

    private void setupEmailInput()
    {
        emailEditText = (EditTextWithBorderDrawable) findViewInRoot(R.id.editTextWithBorderDrawable);
        emailEditText.setCallback(new EditTextWithBorderDrawable.EditTextCallback() {
            @Override
            public void onTextChanged(String text) {
                // Empty text only greys the button here. The view model is not told, so its stored
                // email keeps the last non-empty value.
                if(TextUtils.isEmpty(text)){
                    updateContinueButton(false);
                }else{
                    methodChooseViewModel.onEmailChanged(text);
                }
            }

            @Override
            public void onFocusChanged(boolean focused) {
                methodChooseViewModel.dealEmailFocusChanged(focused);
            }
        });


        addNotHideKeyboardView(emailEditText);
    }

    private void showHintText(Integer resId)
    {
        hintText.setText(resId);
    }

    private void handleEmailState(VideoConfView state)
    {
        // A null state is ignored. A resource id above zero takes precedence over the plain
        // message, and a toast appears only when the resulting text is non-empty. For example,
        // loading off, a null message and id 0 only hide the spinner.
        if(state != null){
            if(state.isLoading()) {
                showLoadingMessage("");
            } else {
                hideLoading();
            }

            String message = state.getMessage();
            int resId = state.getMessageResId();
            if(resId > 0) {
                message = getString(resId);
            }

            if(!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(message);
            }
        }
    }

    private void handleGoogleState(GoogleLoginState state)
    {
        // Handled the same way as the email state, plus the success step below.
        if(state != null) {
            if (state.isLoading()) {
                showLoadingMessage("");
            } else {
                hideLoading();
            }

            String message = state.getMessage();
            int resId = state.getMessageResId();
            if (resId > 0) {
                message = getString(resId);
            }

            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(message);
            }

            // On success, an EBRecordCountChanged event is posted on the default EventBus first,
            // then the shared process moves to THIRD_PART_LOGIN_SUCCESS.
            if (state.isSuccess()) {
                EventBus.getDefault().post(new EBRecordCountChanged(3));
                viewModel.setRegistrationProcess(LoginRegistrationProcess.THIRD_PART_LOGIN_SUCCESS);
            }
        }

    }

    private void updateContinueButton(boolean value)
    {
        if (continueByEmailView != null) {
            // Only the background follows validity; clicks stay enabled.
            continueByEmailView.setBackgroundResource(value ? R.drawable.tmt_selector_main_btn: R.drawable.tmt_shape_main_btn_disabled);
        }
    }

    private void onContinueByEmailClick(View view) {
        // Rapid repeat taps that isGlobalFastClick reports are dropped.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // Sends the trimmed field text rather than the model's stored email, so the format is
        // checked again on submit.
        methodChooseViewModel.checkAccountRegistered(emailEditText.getEdittextTextTrim());
    }

    private void onGoogleLoginClick(View view){
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // The host activity must be an AppCompatActivity, or this cast throws.
        methodChooseViewModel.dealGoogleLogin((AppCompatActivity) getActivity());
    }

    private void setupUserAgreement(){
        registerComponent(getUserAgreementCheck());
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }
}
