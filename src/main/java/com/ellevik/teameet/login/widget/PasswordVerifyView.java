/*
 * A live password rule checker that inflates a bordered password field above two tip rows, each
 * made of a checkbox and a text. On every text change it re-evaluates the length rule and the
 * letters-and-digits rule, updates each tip's check state and colour, and then recomputes the
 * overall legal flag and reports it. The initial state is computed from null text during
 * construction, before any listener can be registered.
 */
package com.ellevik.teameet.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ellevik.teameet.login.R;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;

import utils.PasswordChecker;

/**
 * 密码校验视图，校验规则为：
 * 密码长度至少 6 位；
 * 必须同时包含字母和数字。
 */
public class PasswordVerifyView extends LinearLayout {
    public interface PasswordLegalListener {
        void onLegalChanged(boolean legal);
    }

    private EditTextWithBorderDrawable passwordLayout;

    private CheckBox lengthTipCheckBox;
    private TextView lengthTipText;

    private CheckBox letterNumberTipCheckBox;
    private TextView letterNumberTipText;

    /**
     * Written only by updateLengthTip and updateLetterNumberTip and read by notifyLegalChanged.
     */
    private boolean lengthValid = false;
    private boolean letterNumberValid = false;     // 不包含字母和数字时为 false
    /**
     * Set only in notifyLegalChanged, so isLegal reflects the most recent evaluation.
     */
    private boolean legal;
    private PasswordLegalListener legalListener;

    public PasswordVerifyView(Context context) {
        this(context, null);
    }

    public PasswordVerifyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_login_view_password_verify, this, true);
        initPasswordLayout();
        lengthTipCheckBox = findViewById(R.id.char_length_tip_cb);
        lengthTipText = findViewById(R.id.char_length_tip_tv);
        // The minimum length of 6 is formatted into the tip text and must stay in step with the
        // literal 6 in updateLengthTip.
        lengthTipText.setText(getContext().getString(R.string.tmt_create_password__at_least_characters, 6));
        letterNumberTipCheckBox = findViewById(R.id.need_to_contains_letters_and_numbers_tip_cb);
        letterNumberTipText = findViewById(R.id.need_to_contains_letters_and_numbers_tip_tv);
        // Null text makes the length rule fail; the letters-and-digits result for null comes from
        // PasswordChecker.
        updateLengthTip(null);
        updateLetterNumberTip(null);
        // The listener is still null here, so this call only sets legal and notifies no one.
        notifyLegalChanged();
    }

    private void initPasswordLayout() {
        passwordLayout = findViewById(R.id.password_layout);
        passwordLayout.setCallback(new EditTextWithBorderDrawable.EditTextCallback() {
            @Override
            public void onTextChanged(String text) {
                updateLengthTip(text);
                updateLetterNumberTip(text);
                // Both update methods must run first, because notifyLegalChanged reads the flags
                // they write.
                notifyLegalChanged();
            }

            @Override
            public void onFocusChanged(boolean isFocused) {

            }
        });
    }

    private void updateLengthTip(String text) {
        // Counts characters: "abc12" has 5 and fails, while "abc123" has 6 and passes.
        lengthValid = text != null && text.length() >= 6;
        lengthTipCheckBox.setChecked(lengthValid);
        // set tip text color
        int color;
        if (lengthValid) {
            // A met rule uses the main text colour, and an unmet rule falls back to
            // tmt_color_text_1.
            color = getResources().getColor(R.color.tmt_color_text_main);
        } else {
            color = getResources().getColor(R.color.tmt_color_text_1);
        }
        lengthTipText.setTextColor(color);
    }

    private void updateLetterNumberTip(String text) {
        letterNumberValid = PasswordChecker.containsLettersAndDigits(text);
        letterNumberTipCheckBox.setChecked(letterNumberValid);
        int color;
        if (letterNumberValid) {
            color = getResources().getColor(R.color.tmt_color_text_main);
        } else {
            color = getResources().getColor(R.color.tmt_color_text_1);
        }
        letterNumberTipText.setTextColor(color);
    }

    private void notifyLegalChanged() {
        // Example: "abcdef" passes the length rule but has no digits, so legal is false.
        legal = lengthValid && letterNumberValid;    // >=6 and contains letters and numbers
        if (legalListener != null) {
            // Called on every text change, even when legal did not change.
            legalListener.onLegalChanged(legal);
        }
    }

    public EditTextWithBorderDrawable getEditTextWithBorderDrawable() {
        return passwordLayout;
    }

    public boolean isLegal() {
        return legal;
    }

    /**
     * Replaces any earlier listener and is not called right away, so use isLegal to read the
     * current state.
     */
    public void setOnPasswordLegalListener(PasswordLegalListener legalListener) {
        this.legalListener = legalListener;
    }
}
