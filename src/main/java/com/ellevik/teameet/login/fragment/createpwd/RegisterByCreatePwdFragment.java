/*
 * Shows the set-password step of registration. The fragment wires a password field and a done
 * button, passes the trimmed password and its legality to RegisterByCreatePwdViewModel.register,
 * and renders each RegisterUiState the view model publishes. initViews builds the views before
 * initViewModel attaches the observer, because handleRegisterState and updateLoginButtonState use
 * loginButton and passwordVerifyView. Each state drives the loading overlay and a toast for any
 * message, and a success state moves the shared flow to the create-password success step. The
 * touch, page-show and empty-area handlers only log analytics events.
 */
package com.ellevik.teameet.login.fragment.createpwd;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.activity.LoginRegistrationProcess;
import com.ellevik.teameet.login.analytics.password.setpassword.SetPasswordAS;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;
import com.ellevik.teameet.login.widget.PasswordVerifyView;

import app.analytics2.AnalyticsManager;
import app.events.EBRecordCountChanged;
import app.util2.ClickUtils;
import registerstate.RegisterUiState;
import org.greenrobot.eventbus.EventBus;

/**
 * 设置登录密码
 */
public class RegisterByCreatePwdFragment extends BaseLoginRegistrationFragment{

    /**
     * Password input that also judges legality; its legality callback sets the button's look, and
     * its isLegal value goes to register.
     */
    private PasswordVerifyView passwordVerifyView;

    private View loginButton;
    private RegisterByCreatePwdViewModel createPwdViewModel;

    private void initViewModel() {
        createPwdViewModel = createViewModel(RegisterByCreatePwdViewModel.class);
        // The fragment is the lifecycle owner, and the LiveData starts with a default
        // RegisterUiState, so that first value passes through handleRegisterState like any later
        // state.
        createPwdViewModel.state.observe(this, RegisterByCreatePwdFragment.this::handleRegisterState);
    }

    private void initPasswordView() {
        passwordVerifyView = (PasswordVerifyView) findViewInRoot(R.id.password_verify_view);
        // Logging happens only on ACTION_DOWN while the field has no focus, so the tap that
        // activates the field logs once; returning false leaves the touch to the edit text's
        // normal handling.
        passwordVerifyView.getEditTextWithBorderDrawable().getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!passwordVerifyView.getEditTextWithBorderDrawable().getEditText().hasFocus()) {
                        AnalyticsManager.getService(SetPasswordAS.class).logSimpleEvent("SetPassword_Click_ActiveEnterPassword");
                    }
                }
                return false;
            }
        });
        // Each legality change restyles the login button through updateLoginButtonState.
        passwordVerifyView.setOnPasswordLegalListener(
                RegisterByCreatePwdFragment.this::updateLoginButtonState
        );
        addNotHideKeyboardView(passwordVerifyView.getEditTextWithBorderDrawable());
        delayTextChange(passwordVerifyView.getEditTextWithBorderDrawable().getEditText());

    }

    private void initLoginButton() {
        loginButton = findViewInRoot(R.id.login_btn);
        loginButton.setOnClickListener(RegisterByCreatePwdFragment.this::onLoginClick);
    }

    private void initFragmentViews() {
        initPasswordView();
        initLoginButton();
    }
    /**
     * Null states are ignored. A message resource id above 0 replaces the text message, so a state
     * carrying R.string.tmt_common_request_error toasts that string even when its message is null;
     * an empty message shows no toast.
     */
    private void handleRegisterState(RegisterUiState state) {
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
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
        // Success first posts the record-count event through EventBus, then moves the flow to the
        // create-password success step.
        if (state.isSuccess()) {
            EventBus.getDefault().post(new EBRecordCountChanged(2));
            // 注册成功
            viewModel.setRegistrationProcess(LoginRegistrationProcess.REGISTRATION_BY_CREATE_PASSWORD_SUCCESS);
        }
    }
    /**
     * Only the background changes and the button stays clickable, so onLoginClick still forwards
     * the click and the view model logs and rejects an illegal password.
     */
    private void updateLoginButtonState(boolean isLegal) {
        loginButton.setBackgroundResource(isLegal ? R.drawable.tmt_selector_main_btn : R.drawable.tmt_shape_main_btn_disabled);
    }
    private void onLoginClick(View view) {
        // Rapid repeated taps are dropped by the global fast-click guard, so register is not
        // started twice.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

       String password = passwordVerifyView.getEditTextWithBorderDrawable().getEdittextTextTrim();
       createPwdViewModel.register(password, passwordVerifyView.isLegal());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_login_fragment_register_by_create_pwd;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initFragmentViews();
        initViewModel();
        // 【SetPassword】页展示
        AnalyticsManager.getService(SetPasswordAS.class).logSimpleEvent("SetPassword_Show_Page");
    }

    @Override
    protected void onReleaseData() {

    }

    /**
     * The hide event is logged only when the clicked empty area is the password edit text itself,
     * and only after the base handling has run.
     */
    @Override
    protected void onEmptyAreaClicked(View emptyArea) {
        super.onEmptyAreaClicked(emptyArea);
        if (emptyArea == passwordVerifyView.getEditTextWithBorderDrawable().getEditText()) {
            AnalyticsManager.getService(SetPasswordAS.class).logSimpleEvent("SetPassword_Click_HideEnterPassword");
        }
    }
}
