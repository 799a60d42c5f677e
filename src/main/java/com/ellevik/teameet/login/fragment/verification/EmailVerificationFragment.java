/*
 * Drives the email code entry screen. It shows the target email and a hint, sends each completed
 * code to EmailVerificationViewModel, and lets a ResendView request new codes through the same
 * ViewModel. Three LiveData streams feed back into the view: the email text, toasts for send
 * results, and a loading indicator plus an inline error for verification. Input activation, hiding
 * and deletion are forwarded to the ViewModel for logging and error clearing. initViews builds the
 * views first, then initializes the ViewModel and starts the countdown, an order that both methods
 * rely on.
 */
package com.ellevik.teameet.login.fragment.verification;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;
import com.ellevik.teameet.login.widget.ResendView;
import com.wynsbin.vciv.VerificationCodeInputView;

import app.ui.state.GenerateEmailVerifyCodeUiState;
import app.ui.state.VerifyEmailCodeUiState;

import app.util2.FileLogger;

public class EmailVerificationFragment extends BaseLoginRegistrationFragment {

    private VerificationCodeInputView codeInputView;
    private TextView emailTextView;
    private TextView tipTextView;
    private TextView errorMsgTextView;

    private ResendView resendView;

    private EmailVerificationViewModel verificationViewModel;

    private void initViewModel() {
        verificationViewModel = createViewModel(EmailVerificationViewModel.class);
        // initialize runs before the observers are attached and before the countdown starts. This
        // way currentProcess is already set when a resend callback calls generateVerifyCode; with
        // it null, that method finds no code type and returns.
        verificationViewModel.initialize();
        // email already holds a value from initialize, and LiveData delivers that latest value to
        // the observer once the fragment is active.
        verificationViewModel.email.observe(this, this::showEmail);
        verificationViewModel.sendCodeResult.observe(this, this::handleSendCodeResult);
        verificationViewModel.verifyState.observe(this, this::handleVerifyResult);

        // 启动倒计时
        resendView.startCountdown();
    }

    private void initCodeInputView() {
        codeInputView = (VerificationCodeInputView) findViewInRoot(R.id.verification_code_view);
        // 把验证码输入框加入到点击后不隐藏密钥盘的view列表
        addNotHideKeyboardView(codeInputView);
        codeInputView.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput(boolean done) {

            }

            @Override
            public void onClickEditText() {
                FileLogger.debug(tag, "onClickEditText");
                // Only a tap on an unfocused input counts as activating it; taps while it already
                // has focus are not forwarded.
                if (!codeInputView.getEditText().hasFocus()) {
                    verificationViewModel.onCodeInputClicked();
                }
            }

            @Override
            public void onDelete(boolean delete) {
                // Only real deletions reach the ViewModel, which posts a cleared state only when
                // an error is currently shown.
                if (delete) {
                    // verificationViewModel is set only in initViewModel, after this listener is installed,
                    // so a delete event can arrive while it is still null.
                    if (verificationViewModel != null) {
                        verificationViewModel.onVerifyCodeDeleted();
                    }
                }
            }

            @Override
            public void onComplete(String code) {
                // Focus is cleared so that the next tap on the input counts as activation in onClickEditText().
                hideKeyboardFor(codeInputView.getEditText());
                codeInputView.getEditText().clearFocus();
                // The entered code goes straight to verification; the result comes back through
                // verifyState into handleVerifyResult.
                verificationViewModel.verifyEmailCode(code);
            }
        });
    }

    private void initFragmentViews() {
        tipTextView = (TextView) findViewInRoot(R.id.please_input_received_verification_code_tv);
        emailTextView = (TextView) findViewInRoot(R.id.emailTv);

        String tipText = getString(R.string.tmt_verification_code__verification_code_has_been_sent,
                6);
        tipTextView.setText(tipText);


        initCodeInputView();

        errorMsgTextView = (TextView) findViewInRoot(R.id.error_msg_tv);
        resendView = (ResendView) findViewInRoot(R.id.resendView);
        resendView.setCallback(new ResendView.ResendCallback() {
            @Override
            public void onCountdownStart(boolean firstTime) {
                // firstTime is passed through unchanged. The ViewModel logs only calls where it is
                // false as resend clicks, and every call requests a new code.
                verificationViewModel.generateVerifyCode(firstTime);
            }

            @Override
            public void onStateChanged(ResendView.State state) {
                // During COUNTDOWN the ResendView is taken off the not-hide-keyboard list; in
                // every other state it is put back on.
                if (state == ResendView.State.COUNTDOWN) {
                    removeNotHideKeyboardView(resendView);
                } else {
                    addNotHideKeyboardView(resendView);
                }
            }
        });

        delayTextChange(codeInputView.getEditText());
    }

    private void showEmail(String email) {
        emailTextView.setText(email);
    }

    private void handleSendCodeResult(GenerateEmailVerifyCodeUiState state) {
        if (state == null) {
            return;
        }
        String errorMsg = state.getErrorMessage();
        int errorMsgResId = state.getErrorMsgResId();
        // Same resolution rule as for verification: a positive resource id replaces the server
        // text. A state with neither shows nothing, for example the state posted after a
        // successful send.
        if (errorMsgResId > 0) {
            errorMsg = getString(errorMsgResId);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showShort(errorMsg);
        }
    }

    private void handleVerifyResult(VerifyEmailCodeUiState state) {
        if (state == null) {
            return;
        }
        // The indicator follows every state, so any non-loading state the ViewModel posts, success
        // or failure, hides it again.
        if (state.isLoading()) {
            showLoadingMessage("");
        } else {
            hideLoading();
        }

        String errorMsg = state.getErrorMessage();
        int errorMsgResId = state.getErrorMsgResId();
        if (errorMsgResId > 0) {
            errorMsg = getString(errorMsgResId);
        }

        // This is set even when errorMsg is empty, so a cleared state also removes the previous
        // message. setError receives true exactly when an error text is present.
        errorMsgTextView.setText(errorMsg);
        // For example, a failure with a server message both shows the text and marks the input;
        // the cleared state posted on delete or success removes both.
        codeInputView.setError(!TextUtils.isEmpty(errorMsg));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_login_fragment_email_verification;
    }

    @Override
    protected void onReleaseData() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        initFragmentViews();
        // initFragmentViews must come first, because initViewModel uses resendView, which is only
        // assigned there.
        initViewModel();
    }

    @Override
    protected void onEmptyAreaClicked(View view) {
        super.onEmptyAreaClicked(view);
        // Only a hide click on the code EditText is forwarded, and the ViewModel turns it into a
        // logged event.
        if (view == codeInputView.getEditText()) {
            //区分点击验证码输入框的事件
            verificationViewModel.onCodeInputHidden();
        }
    }

}
