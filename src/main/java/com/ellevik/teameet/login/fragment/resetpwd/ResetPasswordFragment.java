/*
 * Drives a password reset screen. It wires a password input and a submit button, and forwards the
 * trimmed password and its legality to ResetPasswordViewModel. It renders each
 * ResetPasswordUiState as a loading indicator, a toast, or a switch to the reset-success step.
 * Page display and taps that activate or hide the input are logged to the ResetPasswordAS tracker.
 * initViews builds the views before observing the ViewModel, and resetPasswordViewModel is only
 * assigned in observeViewModel.
 */
package com.ellevik.teameet.login.fragment.resetpwd;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.activity.LoginRegistrationProcess;
import com.ellevik.teameet.login.analytics.password.resetpassword.ResetPasswordAS;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;
import com.ellevik.teameet.login.widget.PasswordVerifyView;

import app.analytics2.AnalyticsManager;

import app.events.EBRecordCountChanged;

import app.util2.ClickUtils;

import resetstate.ResetPasswordUiState;

import org.greenrobot.eventbus.EventBus;

public class ResetPasswordFragment extends BaseLoginRegistrationFragment {

    private PasswordVerifyView passwordVerifyView;
    private View loginButton;

    private ResetPasswordViewModel resetPasswordViewModel;

    private void observeViewModel() {
        resetPasswordViewModel = createViewModel(ResetPasswordViewModel.class);
        // Observed with the fragment as lifecycle owner, so states reach handleResetResult only
        // while the fragment is active, and LiveData hands over the latest value on activation.
        resetPasswordViewModel.result.observe(this, this::handleResetResult);
    }

    private void initPasswordView() {
        passwordVerifyView = (PasswordVerifyView) findViewInRoot(R.id.password_verify_view);

        passwordVerifyView.getEditTextWithBorderDrawable().getEditText()
                .setOnTouchListener((v, event) -> {
                    // Logs only the touch that activates the field: ACTION_DOWN while the input
                    // lacks focus. Later taps on an already focused field are not counted.
                    if (event.getAction() == MotionEvent.ACTION_DOWN &&
                            !passwordVerifyView.getEditTextWithBorderDrawable().getEditText().hasFocus()) {
                        AnalyticsManager.getService(ResetPasswordAS.class).logSimpleEvent("ResetPassword_Click_ActiveEnterPassword");
                    }
                    // Returning false leaves the event unconsumed, so the EditText still handles
                    // the touch and takes focus as usual.
                    return false;
                });


        // Only the button's background follows legality. The button stays clickable, and the
        // isLegal check in resetPassword is what stops an illegal password from being sent.
        passwordVerifyView.setOnPasswordLegalListener(this::updateLoginButtonBackground);

        // 把密码输入框添加到不隐藏键盘区域
        addNotHideKeyboardView(passwordVerifyView.getEditTextWithBorderDrawable());
        delayTextChange(passwordVerifyView.getEditTextWithBorderDrawable().getEditText());
    }

    private void initLoginButton() {
        loginButton = findViewInRoot(R.id.login_btn);
        loginButton.setOnClickListener(this::onLoginButtonClick);
    }

    private void initFragmentViews() {
        initPasswordView();
        initLoginButton();
    }

    private void handleResetResult(ResetPasswordUiState state) {
        if (state == null) {
            return;
        }
        if (state.isLoading()) {
            showLoadingMessage("");
        } else {
            hideLoading();
        }

        String errorMsg = state.getErrorMessage();
        int errorMsgResId = state.getErrorMsgResId();
        // A positive resource id overrides the plain message. For example, a state carrying
        // R.string.tmt_common_request_error and no text still toasts that string.
        if (errorMsgResId > 0) {
            errorMsg = getString(errorMsgResId);
        }
        // A state with neither a message nor a resource id shows no toast, so loading and success
        // states stay silent.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showShort(errorMsg);
        }
        // On success an EBRecordCountChanged event with the argument 2 is posted before the base
        // class's shared viewModel switches the flow to FORGET_PASSWORD_RESET_PASSWORD_SUCCESS.
        if (state.isSuccess()) {
            EventBus.getDefault().post(new EBRecordCountChanged(2));

            viewModel.setRegistrationProcess(LoginRegistrationProcess.FORGET_PASSWORD_RESET_PASSWORD_SUCCESS);
        }
    }

    private void updateLoginButtonBackground(boolean verified) {
        loginButton.setBackgroundResource(verified ?
                R.drawable.tmt_selector_main_btn : R.drawable.tmt_shape_main_btn_disabled);
    }

    private void onLoginButtonClick(final View v) {
        //点击过快，直接返回
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // The trimmed text is sent, so leading and trailing spaces never become part of the
        // password. isLegal is read from the view at click time.
        String password = passwordVerifyView.getEditTextWithBorderDrawable().getEdittextTextTrim();
        resetPasswordViewModel.resetPassword(password, passwordVerifyView.isLegal());
    }

      @Override
    protected int getLayoutId() {
        return R.layout.tmt_login_fragment_reset_password;
    }

    @Override
    protected void onReleaseData() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        initFragmentViews();
        observeViewModel();
        AnalyticsManager.getService(ResetPasswordAS.class).logSimpleEvent("ResetPassword_Show_Page");
    }

    @Override
    protected void onEmptyAreaClicked(View view) {
        super.onEmptyAreaClicked(view);
        //区分点击密码框key的事件
        if (view == passwordVerifyView.getEditTextWithBorderDrawable().getEditText()) {
            AnalyticsManager.getService(ResetPasswordAS.class).logSimpleEvent("ResetPassword_Click_HideEnterPassword");
        }
    }



}
