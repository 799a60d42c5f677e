/*
 * Builds a general alert dialog with an optional avatar, title, message, checkbox, text input and
 * one or two buttons. Most setters write straight into views found by createView and raise a
 * matching has flag, so build() must run before them. updateViews then reads the flags on every
 * show to set visibility and pick one of four button layouts. The right button's colors are
 * remembered so the input watcher can restore them after greying the button on empty text, and
 * showKeyboardDelayed marks a pending keyboard that the overridden dismiss hides.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.telnevio.core.R;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.core.view.edittext.EditTextWithBorderDrawable;

import app.util2.ClickUtils;
import app.util2.ImageLoaderUtil;
import app.util2.KeyboardUtils2;
import app.util2.ViewUtil;

public class CommonAlertDialog extends BaseDialog {

    private AvatarImageView avatarView;
    private View avatarPlaceholder;
    private ViewGroup avatarLayout;
    private ViewGroup dialogContainer;
    private TextView titleView;
    private TextView messageView;
    private FrameLayout messageContainer;
    private CheckBox checkbox;
    private TextView checkboxTipView;
    private LinearLayout checkboxContainer;
    private Button leftButton;
    private Button rightButton;
    private View buttonDivider;
    private EditTextWithBorderDrawable inputEditText;
    /**
     * Set from setAvatar's argument, so it can turn false again.
     */
    private boolean hasAvatar = false;
    /**
     * This flag and the has flags below are only ever set to true by their setters; updateViews
     * turns each into the matching view's visibility.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasCheckbox = false;
    private boolean hasInput = false;
    private boolean hasLeftButton = false;
    private boolean hasRightButton = false;
    /**
     * Last colors given to setRightButton; the input watcher restores them when the text becomes
     * non-empty.
     */
    private ColorStateList rightButtonTextColor;
    /**
     * Set by showKeyboardDelayed and cleared by dismiss when it hides the keyboard.
     */
    private boolean keyboardPending = false;

    public CommonAlertDialog(Context context) {
        super(context);
    }

    // ====================
    // actions
    // ====================

    private ColorStateList getRightButtonTextColor() {
        return rightButtonTextColor;
    }

    private void onCheckboxContainerClick(View v) {
        // A tap anywhere in the container toggles the checkbox, which fires its change listener; a
        // tap inside ClickUtils' global fast-click window is ignored.
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        boolean checked = checkbox.isChecked();
        checkbox.setChecked(!checked);
    }

    private static void notifyCheckedChanged(CheckBoxOption option, CompoundButton compoundButton, boolean checked) {
        // Uses only the option captured when setCheckbox bound the listener; a null option
        // listener makes toggling silent.
        if (option.listener != null) {
            option.listener.onCheckedChanged(compoundButton, checked);
        }
    }

    // 左边按钮点击
    private void onLeftButtonClick(View.OnClickListener listener, boolean autoDismiss, View v) {
        // The caller's listener runs before the auto dismiss, so it can still read the input or
        // checkbox state; with autoDismiss false the dialog stays open until dismissed elsewhere.
        if (listener != null) {
            listener.onClick(v);
        }
        if (autoDismiss) {
            dismiss();
        }
    }

    // 右边按钮点击
    private void onRightButtonClick(View.OnClickListener listener, boolean autoDismiss, View v) {
        // Same order as the left button: listener first, then the optional dismiss.
        if (listener != null) {
            listener.onClick(v);
        }
        if (autoDismiss) {
            dismiss();
        }
    }

    // 显示键盘
    private void showKeyboard() {
        // Runs from the post scheduled in showKeyboardDelayed, once the edit text exists in the
        // shown dialog.
        KeyboardUtils2.showKeyboardDelayed(inputEditText.getEditText(), context);
    }

    // 点击消失
    private void dismissOnClick(View v) {
        dismiss();
    }

    private void setRightButtonTextColor(ColorStateList colors) {
        this.rightButtonTextColor = colors;
    }

    private void updateAvatarVisibility(boolean hasAvatar) {
        // With an avatar, the container gets a top margin and the placeholder uses the with-avatar
        // margin; without one, the container margin is 0 and the placeholder uses the no-avatar
        // margin.
        avatarLayout.setVisibility(hasAvatar ? View.VISIBLE : View.GONE);

        // update container and placeholder margin top
        ViewUtil.setTopMargin(dialogContainer, hasAvatar ? context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_alertdialog_margin_top) : 0);
        ViewUtil.setTopMargin(avatarPlaceholder, hasAvatar ? context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_alertdialog_avatar_visible_placeholder_margin_top_when_has_avatar) : context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_alertdialog_avatar_visible_placeholder_margin_top_when_no_avatar));
    }

    // ====================
    // getters
    // ====================

    private String getInputText() {
        // Untrimmed text, read only by the watcher's empty check.
        return inputEditText.getEditText().getText().toString();
    }

    public String getInputTextTrim() {
        return inputEditText.getEdittextTextTrim();
    }

    // ====================
    // public interfaces
    // ====================

    public void hideKeyboard() {
        // Casts context to Activity, so it throws ClassCastException when the dialog was built
        // with a non-Activity context.
        KeyboardUtils2.hideKeyboard((Activity) context);
    }

    public boolean isCheckboxChecked() {
        return checkbox.isChecked();
    }

    public CommonAlertDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public CommonAlertDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public CommonAlertDialog setCheckboxChecked(boolean checked) {
        // A programmatic change of state also fires the change listener bound in setCheckbox.
        checkbox.setChecked(checked);
        return this;
    }

    /**
     * A null option changes nothing. The container shows when the box is visible or the tip text
     * is non-empty. For example, visible false with text "Remember" shows only the tip, while
     * visible false with empty text hides the container here and leaves hasCheckbox unchanged.
     * Each call replaces the change listener.
     */
    public CommonAlertDialog setCheckbox(CheckBoxOption option) {
        if (option != null) {
            // visible
            boolean visible = option.visible;

            // text
            String text = option.text;

            // the container is shown when the checkbox is visible or a tip text is set
            boolean showContainer = visible || !TextUtils.isEmpty(text);
            if (showContainer) {
                hasCheckbox = true;
            }

            checkboxContainer.setVisibility(showContainer ? View.VISIBLE : View.GONE);
            checkbox.setVisibility(visible ? View.VISIBLE : View.GONE);
            checkbox.setOnCheckedChangeListener((button, isChecked) -> notifyCheckedChanged(option, button, isChecked));
            if (!TextUtils.isEmpty(text)) {
                checkboxTipView.setText(text);
            }
        }
        return this;
    }

    public CommonAlertDialog setCheckboxGravity(int gravity) {
        checkboxContainer.setGravity(gravity);
        return this;
    }

    public CommonAlertDialog addContentView(@NonNull View view) {
        // Adds the view to the message container beside the message text, at full width and
        // wrapping its height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageContainer.addView(view, params);
        return this;
    }

    public CommonAlertDialog setWidth(int width) {
        // Width is in pixels and replaces the default width set by applyDefaultSize.
        setContentSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public CommonAlertDialog setListener(DialogListener listener) {
        super.setListener(listener);
        return this;
    }

    public CommonAlertDialog setInputText(String inputText) {
        // Raises hasInput and puts the cursor after the given text. The watcher is added after
        // setText, so it reacts only to later edits, and each call adds one more watcher.
        hasInput = true;
        inputEditText.getEditText().setText(inputText);
        inputEditText.getEditText().setSelection(inputEditText.getEditText().length());
        inputEditText.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input greys the right button with the secondary color; non-empty input
                // restores the colors last given to setRightButton.
                boolean isEmpty = TextUtils.isEmpty(CommonAlertDialog.this.getInputText());
                rightButton.setTextColor(isEmpty ? DialogTextColor.getColor(DialogTextColor.SECONDARY) : getRightButtonTextColor());
            }
        });
        return this;
    }

    public CommonAlertDialog setInputFilters(InputFilter[] filters) {
        inputEditText.getEditText().setFilters(filters);
        return this;
    }

    public CommonAlertDialog setInputHint(String hint) {
        inputEditText.setHint(hint);
        return this;
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public CommonAlertDialog setLeftButton(String text, ColorStateList colors, View.OnClickListener listener, boolean autoDismiss) {
        hasLeftButton = true;
        // TextUtils.isEmpty covers both null and "", and either falls back to the common cancel
        // text.
        if (TextUtils.isEmpty(text)) {
            leftButton.setText(context.getString(R.string.tmt_common_cancel));
        } else {
            leftButton.setText(text);
        }
        leftButton.setTextColor(colors);
        leftButton.setOnClickListener(v -> onLeftButtonClick(listener, autoDismiss, v));
        return this;
    }

    /**
     * Left button in the secondary color that dismisses after its listener runs.
     */
    public CommonAlertDialog setLeftButtonDefault(String text, View.OnClickListener listener) {
        setLeftButtonDismissible(text, listener, true);
        return this;
    }

    public CommonAlertDialog setLeftButtonDismissible(String text, View.OnClickListener listener, boolean autoDismiss) {
        setLeftButton(text, DialogTextColor.getColor(DialogTextColor.SECONDARY), listener, autoDismiss);
        return this;
    }

    public CommonAlertDialog setMessage(String msg) {
        // Empty or null text is ignored, so an earlier message, if any, stays.
        if (!TextUtils.isEmpty(msg)) {
            hasMessage = true;
            messageView.setText(msg);
            // Lets links in the message react to taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return this;
    }

    public CommonAlertDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public CommonAlertDialog setMessageLineSpacing(float add, float mult) {
        messageView.setLineSpacing(add, mult);
        return this;
    }

    @NonNull
    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tmt_alertdialog, null);

        contentView = view.findViewById(R.id.rootView);

        dialogContainer = view.findViewById(R.id.alertdialogBgContainer);
        avatarPlaceholder = view.findViewById(R.id.avatarVisiblePlaceholderView);
        avatarLayout = view.findViewById(R.id.avatarLayout);
        avatarView = view.findViewById(R.id.avatarIv);
        titleView = view.findViewById(R.id.titleTv);
        messageContainer = view.findViewById(R.id.msgContainer);
        messageView = view.findViewById(R.id.msgTv);
        // Centered by default; setMessageGravity can change it afterwards.
        messageView.setGravity(Gravity.CENTER);
        checkboxContainer = view.findViewById(R.id.checkboxContainer);
        checkboxContainer.setOnClickListener(v -> onCheckboxContainerClick(v));
        checkbox = view.findViewById(R.id.checkbox);
        checkboxTipView = view.findViewById(R.id.checkboxTipTv);
        inputEditText = view.findViewById(R.id.clearEditText);
        leftButton = view.findViewById(R.id.leftBtn);
        rightButton = view.findViewById(R.id.rightBtn);
        buttonDivider = view.findViewById(R.id.betweenBtnDivider);
        return view;
    }

    public CommonAlertDialog setMessageTextColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden only after showKeyboardDelayed was called; the flag is cleared
        // first, so a repeated dismiss does not hide it again.
        if (keyboardPending) {
            keyboardPending = false;
            hideKeyboard();
        }
        super.dismiss();
    }

    public CommonAlertDialog setRightButtonColored(String text, ColorStateList colors, View.OnClickListener listener) {
        setRightButton(text, colors, listener, true);
        return this;
    }

    @Override
    protected void applyDefaultSize() {
        int width = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_alertdialog_width);
        setContentSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // ====================
    // setters & fluent interfaces (builder)
    // ====================

    public CommonAlertDialog setRightButton(String text, ColorStateList colors, View.OnClickListener listener, boolean autoDismiss) {
        hasRightButton = true;
        // Only the exact empty string falls back to the OK text; a null text is passed to setText
        // as it is.
        if ("".equals(text)) {
            rightButton.setText(context.getString(R.string.tmt_common_ok));
        } else {
            rightButton.setText(text);
        }

        rightButton.setTextColor(colors);
        // Remembered for the input watcher, which switches the button between these colors and the
        // secondary color.
        setRightButtonTextColor(colors);
        rightButton.setOnClickListener(v -> onRightButtonClick(listener, autoDismiss, v));
        return this;
    }

    public CommonAlertDialog setRightButtonDefault(String text, View.OnClickListener listener) {
        // Right button in the main color that dismisses after its listener runs.
        setRightButton(text, DialogTextColor.getColor(DialogTextColor.MAIN), listener, true);
        return this;
    }

    /**
     * 确定按钮默认使用主色
     */
    public CommonAlertDialog setRightButtonDismissible(String text, View.OnClickListener listener, boolean autoDismiss) {
        setRightButton(text, DialogTextColor.getColor(DialogTextColor.MAIN), listener, autoDismiss);
        return this;
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public CommonAlertDialog showKeyboardDelayed() {
        keyboardPending = true;
        // The flag is set before the 100 ms post, so dismissing before the post runs still hides
        // the keyboard.
        inputEditText.getEditText().postDelayed(() -> showKeyboard(), 100);
        return this;
    }

    public CommonAlertDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {  // title not empty
            hasTitle = true;
            titleView.setText(title);
        }
        return this;
    }

    public CommonAlertDialog setAvatar(boolean hasAvatar, String avatar) {
        this.hasAvatar = hasAvatar;
        // Visibility and margins are applied now, and again on each show from the stored flag.
        updateAvatarVisibility(hasAvatar);
        if (hasAvatar) {
            // The same default drawable is passed as both trailing drawable arguments of the
            // loader.
            Drawable defaultAvatarDrawable = context.getResources().getDrawable(R.drawable.tmt_ic_default_user_avatar);
            // load avatar image
            ImageLoaderUtil.loadImageWithFallback(avatarView, avatar, 0, 0,
                    defaultAvatarDrawable,
                    defaultAvatarDrawable);
        }
        return this;
    }

    /**
     * The four button blocks below each match one combination of hasLeftButton and hasRightButton,
     * so exactly one of them runs per show.
     */
    @Override
    protected void updateViews() {
        // avatar
        updateAvatarVisibility(hasAvatar);

        // title
        titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

        // message
        messageView.setVisibility(hasMessage ? View.VISIBLE : View.GONE);

        // checkbox
        checkboxContainer.setVisibility(hasCheckbox ? View.VISIBLE : View.GONE);

        // edit text
        inputEditText.setVisibility(hasInput ? View.VISIBLE : View.GONE);

        // right button
        if (!hasRightButton && !hasLeftButton) {
            // With no button configured, the right button becomes a single OK button whose click
            // only dismisses.
            rightButton.setText(context.getString(R.string.tmt_common_ok));
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.tmt_selector_alertdialog_single_btn_bg);
            rightButton.setOnClickListener(v -> dismissOnClick(v));
        }

        // insert divider between two buttons
        if (hasRightButton && hasLeftButton) {
            // With both buttons, each gets its side's background and the divider shows between
            // them.
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.tmt_selector_alertdialog_right_btn_bg);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(R.drawable.tmt_selector_alertdialog_left_btn_bg);
            buttonDivider.setVisibility(View.VISIBLE);
        }

        // left button
        if (hasRightButton && !hasLeftButton) {
            // With only the right button, the left button and the divider are hidden and the right
            // button takes the single-button background.
            leftButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.tmt_selector_alertdialog_single_btn_bg);
        }

        // right button
        if (!hasRightButton && hasLeftButton) {
            // With only the left button, the mirror case applies: the left button takes the
            // single-button background.
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackgroundResource(R.drawable.tmt_selector_alertdialog_single_btn_bg);
            buttonDivider.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    public CommonAlertDialog build() {
        super.createDialog();
        return this;
    }

    /**
     * Options for setCheckbox: whether the box itself shows, the tip text, and an optional change
     * listener that the two-argument constructor leaves null.
     */
    public static class CheckBoxOption {
        private final boolean visible;
        private final String text;
        private CompoundButton.OnCheckedChangeListener listener;

        public CheckBoxOption(boolean visible, String text) {
            this(visible, text, null);
        }

        public CheckBoxOption(boolean visible, String text, CompoundButton.OnCheckedChangeListener listener) {
            this.visible = visible;
            this.text = text;
            this.listener = listener;
        }
    }
}
