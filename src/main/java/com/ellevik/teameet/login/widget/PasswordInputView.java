/*
 * A horizontal login input row that inflates a layout holding a clearable edit text and a
 * show/hide toggle, then passes typing and focus events to one optional callback. Every text
 * change is sent on as the full current string, and focus changes arrive through the edit text's
 * clear-on-focus hook. Tapping the toggle area flips the checkbox and switches the field between
 * plain and masked text. The layout is inflated before the child lookups in initViews, because
 * those lookups need the inflated children.
 */
package com.ellevik.teameet.login.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.ellevik.teameet.login.R;
import com.telnevio.core.view.ClearEditText;

import app.util2.ClickUtils;
import utils.EditTextStyleHelper;
import app.util2.EditTextUtils;

/**
 * 密码输入框：
 * 布局：输入框 + 切换密码可见性的 checkbox。
 */
public class PasswordInputView extends LinearLayout {

    public interface PasswordInputCallback {
        void onTextChanged(String text);

        void onFocusChanged(boolean hasFocus);
    }

    private ClearEditText editText;
    private ViewGroup showHidePwdLayout;
    private CheckBox showHidePwdCheckBox;

    /**
     * Optional single listener; events that arrive while it is null are dropped, and a later
     * setCallback replaces the earlier one.
     */
    private PasswordInputCallback callback;

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // 整个容器
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only the start edge gets the page margin; top, end and bottom padding are zero.
        setPadding(getResources().getDimensionPixelOffset(R.dimen.page_margin), 0, 0, 0);
        setBackgroundResource(R.drawable.tmt_login_login_input_edit_bg);
        // attachToRoot is true, so the inflated views become direct children of this LinearLayout
        // and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_login_view_password_input, this, true);
        initEditText();
        initShowHideToggle();
    }

    private void initEditText() {
        editText = findViewById(R.id.input_password_cet);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The whole current text is forwarded, not just the changed range, so typing "c"
                // after "ab" delivers "abc".
                String content = charSequence.toString();
                if (callback != null) {
                    callback.onTextChanged(content);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Focus changes are routed to onEditFocusChanged, which forwards only the hasFocus flag to
        // the callback.
        editText.setClearOnFocusChangeListener(this::onEditFocusChanged);
        EditTextStyleHelper.INSTANCE.apply(editText);
    }

    private void initShowHideToggle() {
        showHidePwdLayout = findViewById(R.id.show_hide_pwd_layout);
        showHidePwdCheckBox = findViewById(R.id.show_hide_pwd_cb);
        // The click listener sits on the enclosing layout, and the checkbox state is set only from
        // code in onToggleClick.
        showHidePwdLayout.setOnClickListener(this::onToggleClick);
    }

    private void onEditFocusChanged(View view, boolean hasFocus) {
        if (callback != null) {
            callback.onFocusChanged(hasFocus);
        }
    }

    private void onToggleClick(View toggleView) {
        // When ClickUtils reports a fast repeat click, the tap is ignored and neither the checkbox
        // nor the text mode changes.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        // The checkbox holds the current mode: unchecked becomes checked and shows plain text, and
        // checked becomes unchecked and masks the text again.
        boolean showPlainText = !showHidePwdCheckBox.isChecked();
        showHidePwdCheckBox.setChecked(showPlainText);
        if (showPlainText) {
            EditTextUtils.showPlainText(editText);
        } else {
            EditTextUtils.showPasswordText(editText);
        }
    }

    /**
     * Exposes the inner ClearEditText as a plain EditText so callers can read or set the password.
     */
    public EditText getEditText() {
        return editText;
    }

    public void setCallback(PasswordInputCallback callback) {
        this.callback = callback;
    }
}
