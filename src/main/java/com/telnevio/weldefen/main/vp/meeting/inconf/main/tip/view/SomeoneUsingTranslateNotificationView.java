/*
 * Shows a notice that someone is using translation, with a do-not-remind-again checkbox and a
 * confirm button. bind sets the message, checkbox label and confirm label from a
 * SomeoneUsingTranslateDialogUiState. Confirming passes the checkbox's current checked state to
 * the state's BtnAction block, so one call reports both the confirmation and the opt-out choice. A
 * tap on the checkbox container also toggles the box.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main.tip.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.conference.card.uistate.SomeoneUsingTranslateDialogUiState;

import app.util2.ClickUtils;

import buttonaction.BtnAction;

/**
 * 有人使用翻译弹窗
 */
public class SomeoneUsingTranslateNotificationView extends FrameLayout {

    private TextView msgText;
    private ViewGroup checkboxContainer;
    private CheckBox checkBox;
    private TextView doNotRemindText;
    private TextView confirmBtn;

    private SomeoneUsingTranslateDialogUiState uiState;

    public SomeoneUsingTranslateNotificationView(@NonNull Context context) {
        this(context, null);
    }

    public SomeoneUsingTranslateNotificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SomeoneUsingTranslateNotificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_someone_using_translate_notification, this, true);
        msgText = findViewById(R.id.msgTv);
        checkboxContainer = findViewById(R.id.checkboxContainer);
        checkBox = findViewById(R.id.doNotRemindAgainCheckBox);
        doNotRemindText = findViewById(R.id.doNotRemindAgainTv);
        confirmBtn = findViewById(R.id.confirmBtn);
        confirmBtn.setOnClickListener(this::onConfirmClick);
        checkboxContainer.setOnClickListener(this::onCheckboxContainerClick);
    }

    private void onConfirmClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (uiState != null) {
            BtnAction<Boolean> btnAction = uiState.getBtnAction();

            if (btnAction != null) {
                // The value is read at click time: if the box is ticked this is invoke(true),
                // otherwise invoke(false).
                btnAction.getActionBlock().invoke(checkBox.isChecked());
            }
        }
    }

    private void onCheckboxContainerClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Sits behind the same fast-click check, so a tap the check rejects leaves the box
        // unchanged.
        checkBox.setChecked(!checkBox.isChecked());
    }

    /**
     * bind never touches the checkbox, so its checked state carries over when the view is bound to
     * a new state.
     */
    public void bind(@NonNull SomeoneUsingTranslateDialogUiState uiState) {
        this.uiState = uiState;

        // LinkMovementMethod makes clickable spans in the text from getText respond to taps.
        msgText.setMovementMethod(LinkMovementMethod.getInstance());
        msgText.setText(uiState.getText());
        // Both labels are resource ids, so setText resolves them in the current context's
        // language.
        doNotRemindText.setText(uiState.getCheckBoxTextResId());
        confirmBtn.setText(uiState.getBtnAction().getTextResId());
    }
}
