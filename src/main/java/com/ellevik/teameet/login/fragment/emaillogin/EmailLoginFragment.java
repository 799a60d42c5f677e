/*
 * Shows the enter-password step of email login. The fragment collects the password, gives the
 * login button its enabled look once the text has six or more characters, and forwards the
 * password to EmailLoginViewModel.login. Each LoginUiState drives the loading overlay, the inline
 * error text and the field's warning style. On success the fragment posts the record-count event
 * and moves the shared flow to the email-login success step. A forget-password link switches the
 * flow to the email verification step. Views are built before the view model is created, so
 * callbacks that fire in between must handle a null emailLoginViewModel.
 */
package com.ellevik.teameet.login.fragment.emaillogin;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.activity.LoginRegistrationProcess;
import com.ellevik.teameet.login.analytics.password.enterpassword.EnterPasswordAS;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;

import app.analytics2.AnalyticsManager;
import app.events.EBRecordCountChanged;
import app.util2.ClickUtils;
import loginstate.LoginUiState;
import org.greenrobot.eventbus.EventBus;

/**
 * 输入密码登录
 */
public class EmailLoginFragment extends BaseLoginRegistrationFragment {

    private View forgetPwdView;
    private EditTextWithBorderDrawable passwordEditText;
    private TextView errorMsgView;

    private View loginButton;
    /**
     * Written by the text callback and passed to login as its legality flag, so the six-character
     * rule is enforced in this fragment.
     */
    private boolean passwordValid;

    private EmailLoginViewModel emailLoginViewModel;

    private void initViewModel() {
        emailLoginViewModel = createViewModel(EmailLoginViewModel.class);
        emailLoginViewModel.state.observe(this, EmailLoginFragment.this::handleLoginState);
    }

    private void initForgetPwdView() {
        forgetPwdView = findViewInRoot(R.id.forget_pwd_tv);
        forgetPwdView.setOnClickListener(EmailLoginFragment.this::onForgetPwdClick);
    }

    private void initPasswordView() {
        passwordEditText = (EditTextWithBorderDrawable) findViewInRoot(R.id.password_layout);
        // Logging happens only on ACTION_DOWN while the field has no focus, so it logs once per
        // activation; returning false keeps the edit text's own touch handling.
        passwordEditText.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!passwordEditText.getEditText().hasFocus()) {
                        AnalyticsManager.getService(EnterPasswordAS.class).logSimpleEvent("EnterPassword_Click_ActivePassword");
                    }
                }
                return false;
            }
        });
        passwordEditText.setCallback(new EditTextWithBorderDrawable.EditTextCallback() {
            @Override
            public void onFocusChanged(boolean isFocused) {
                // emailLoginViewModel stays null until initViewModel runs after the views, so focus changes
                // before that are dropped.
                if (emailLoginViewModel != null) {
                    emailLoginViewModel.onPasswordFocusChanged(isFocused);
                }
            }

            @Override
            public void onTextChanged(String text) {
                // Recomputed on every text change. The button looks enabled only when the length of the
                // text is at least 6.
                passwordValid = StringUtils.length(text) >= 6;
                loginButton.setBackgroundResource(passwordValid
                        ? R.drawable.tmt_selector_main_btn : R.drawable.tmt_shape_main_btn_disabled);
            }
        });
        addNotHideKeyboardView(passwordEditText);
        delayTextChange(passwordEditText.getEditText());
    }

    private void initFragmentViews() {
        initPasswordView();

        errorMsgView = (TextView) findViewInRoot(R.id.error_msg_tv);
        initForgetPwdView();
        loginButton = findViewInRoot(R.id.login_btn);
        loginButton.setOnClickListener(EmailLoginFragment.this::onLoginClick);
    }

    /**
     * Null states are ignored. A resource id above 0 replaces the text message; for example, a
     * missing payload yields R.string.tmt_common_request_error.
     */
    private void handleLoginState(LoginUiState state) {
        if (state == null) {
            return;
        }

        if (state.isLoading()) {
            showLoadingMessage("");
        } else {
            hideLoading();
        }

        String message = state.getMessage();
        int messageRes = state.getMessageRes();
        if (messageRes > 0) {
            message = getString(messageRes);
        }
        // The error text is set on every state, even to null, which clears an earlier error; the
        // warning is only switched on here, for a non-empty message.
        errorMsgView.setText(message);
        if (!TextUtils.isEmpty(message)) {
            passwordEditText.setWarning(true);
        }
        if (state.isSuccess()) {
            EventBus.getDefault().post(new EBRecordCountChanged(2));
            // 登录成功
            viewModel.setRegistrationProcess(LoginRegistrationProcess.EMAIL_LOGIN_SUCCESS);
        }
    }
    /**
     * 忘记密码
     */
    private void onForgetPwdClick(View view) {
        // Rapid repeated taps are dropped so the flow is not switched twice.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        viewModel.setRegistrationProcess(LoginRegistrationProcess.FORGET_PASSWORD_EMAIL_VERIFICATION);
        AnalyticsManager.getService(EnterPasswordAS.class).logSimpleEvent("EnterPassword_Click_Forget");
    }

    private void onLoginClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Sends the trimmed text with the length flag; the view model, not this fragment, rejects
        // an invalid password after logging the click.
        emailLoginViewModel.login(passwordEditText.getEdittextTextTrim(), passwordValid);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.tmt_login_fragment_email_login;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initFragmentViews();
        // Created after the views, so errorMsgView and passwordEditText exist when the observer
        // receives the initial state.
        initViewModel();
        // 【EnterPassword】页展示
        AnalyticsManager.getService(EnterPasswordAS.class).logSimpleEvent("EnterPassword_Show_Page");
    }

    @Override
    protected void onReleaseData() {
    }

    @Override
    protected void onEmptyAreaClicked(View emptyArea) {
        super.onEmptyAreaClicked(emptyArea);
        // The hide event is logged only when the empty area clicked is the password edit text
        // itself.
        if (emptyArea == passwordEditText.getEditText()) {
            AnalyticsManager.getService(EnterPasswordAS.class).logSimpleEvent("EnterPassword_Click_HidePassword");
        }
    }
}
