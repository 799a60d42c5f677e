/*
 * Renders the record-detail row for a viewer who may not view the recording and has not applied
 * yet, and lets them type a reason of up to 200 characters and submit it. The constructor wires
 * the views. It also adds a text watcher that enables the button and latches whether the reason
 * was edited, and a one-shot layout listener that measures the room below the apply button.
 * bindData sets the description, fills the default reason once, and moves the top image using the
 * keyboard height from the adapter and that measurement. Focus changes and the apply tap go to the
 * listener, which receives the trimmed reason and the edited flag.
 */
package com.telnevio.weldefen.main.vp.record.adapter.viewholder;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.record.adapter.BaseRecordDetailViewHolder;
import com.telnevio.weldefen.main.vp.record.adapter.RecordDetailAdapter;

import java.util.List;

import app.util2.ClickUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.ViewUtil;

import recorditem.ViewerNotApplyItem;

public class ViewerNeedApplyNotApplyViewHolder extends BaseRecordDetailViewHolder<ViewerNotApplyItem> {

    private Context context;
    /**
     * These pixel sizes come from dimension resources in the constructor;
     * applyButtonDistanceBottom stays 0 until the first layout pass measures it.
     */
    private int defaultMarginTop;
    private int applyButtonDistanceBottomMin;
    private int applyButtonDistanceBottom;

    private ImageView noViewPermissionIv;
    private TextView noViewPermissionTv;
    private TextView noViewPermissionDescTv;
    private EditText applyReasonEt;
    private Button applyBtn;

    /**
     * Once true it stays true, so the reason keeps the focused colour after the field first gains
     * focus.
     */
    private boolean hasFocus = false;
    /**
     * Makes the default text be written only on the first bind, so later binds keep what the user
     * typed.
     */
    private boolean defaultReasonFilled = false;
    /**
     * Latches to true the first time the trimmed text differs from defaultReason and is never
     * reset.
     */
    private boolean reasonChanged = false;

    private String defaultReason = null;

    private RecordDetailAdapter adapter;
    private RecordDetailAdapter.ViewerApplyListener listener;

    public ViewerNeedApplyNotApplyViewHolder(View view, RecordDetailAdapter adapter, RecordDetailAdapter.ViewerApplyListener listener) {
        super(view);
        context = view.getContext();
        this.adapter = adapter;
        this.listener = listener;
        defaultMarginTop = context.getResources().getDimensionPixelOffset(R.dimen.hil_dimen_16_dip);
        applyButtonDistanceBottomMin = context.getResources().getDimensionPixelOffset(R.dimen.hil_dimen_32_dip);

        noViewPermissionIv = view.findViewById(R.id.no_view_permission_iv);
        noViewPermissionTv = view.findViewById(R.id.no_view_permission_tv);
        noViewPermissionDescTv = view.findViewById(R.id.no_view_permission_desc_tv);
        applyReasonEt = view.findViewById(R.id.apply_reason_et);

        applyReasonEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});

        applyReasonEt.setOnClickListener(v -> onApplyReasonClick(v));
        view.setOnClickListener(v -> onRootClick(v));
        applyReasonEt.setOnFocusChangeListener((v, hasFocus) -> onApplyReasonFocusChanged(v,hasFocus));

        applyReasonEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the trimmed text is non-empty, so a reason made
                // only of spaces keeps it disabled.
                applyBtn.setEnabled(!TextUtils.isEmpty(getApplyReason()));
                updateApplyReasonChanged();
            }
        });

        applyBtn = view.findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(v -> onApplyBtnClick(v));

        applyBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the distance is measured only on the first
                // layout.
                applyBtn.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // distance from the bottom of the apply button to the bottom of the screen
                int[] location = new int[2];
                applyBtn.getLocationOnScreen(location);
                // For example, a 2000 px screen with the button top at 1500 and a height of 120
                // gives 2000 - 1500 - 120 = 380 px below it.
                applyButtonDistanceBottom = DisplayUtils.getScreenHeight(context) - location[1] - applyBtn.getHeight();
            }
        });
    }

    private void updateApplyReasonChanged() {
        if (!reasonChanged) {
            // Because the check is skipped once the flag is set, typing the default text back
            // still reports a change.
            reasonChanged = !TextUtils.equals(getApplyReason(), defaultReason);
        }
    }

    private String getApplyReason() {
        return applyReasonEt.getText().toString().trim();
    }

    private String getDefaultReason(ViewerNotApplyItem item) {
        // The string is formatted with the first bound item's request id and cached, so later
        // items bound to this holder reuse that text.
        if (defaultReason == null) {
            defaultReason = context.getString(R.string.tmt_hi_im_please_allow_me_to_view_the_recording, item.getRequestId());
        }
        return defaultReason;
    }

    private void onApplyReasonClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        KeyboardUtils.showSoftInput(applyReasonEt);
    }

    private void onRootClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        applyReasonEt.clearFocus();
    }

    private void onApplyReasonFocusChanged(View view, boolean hasFocus) {
        if (listener != null) {
            listener.onApplyStateChanged(hasFocus);
        }

        // OR-ing keeps hasFocus true after the field loses focus, while the listener above still
        // gets the real current value.
        this.hasFocus = this.hasFocus || hasFocus;
        updateApplyReasonTextColor();
    }

    private void onApplyBtnClick(View view) {
        if (ClickUtils.isGlobalFastClick()) return;

        if (listener != null) {
            // Sends the trimmed reason and whether it was ever edited away from the default.
            listener.onApplyResultChanged(getApplyReason(), reasonChanged);
        }
    }

    private void fillDefaultReason(ViewerNotApplyItem item) {
        if (!defaultReasonFilled) {
            // setText fires the watcher, which enables the button for the non-empty default and
            // leaves reasonChanged false because the text equals defaultReason.
            applyReasonEt.setText(getDefaultReason(item));
            defaultReasonFilled = true;
        }

        updateApplyReasonTextColor();
    }

    private void updateApplyReasonTextColor() {
        // gray_10 is used once the field has ever had focus, gray_14 before that.
        applyReasonEt.setTextColor(context.getResources().getColor(hasFocus ? R.color.gray_10 : R.color.gray_14));
    }

    @Override
    public void bindData(ViewerNotApplyItem item, List<ViewerNotApplyItem> list, int indexInList) {
        // The margin is recomputed on every bind, so the image follows the adapter's current
        // keyboard height.
        updateNoViewPermissionImageMarginTop();
        String conferenceUri = item.getConferenceUri();
        // A missing URI becomes an empty string, so the formatted description never shows "null".
        conferenceUri = TextUtils.isEmpty(conferenceUri) ? "" : conferenceUri;
        noViewPermissionDescTv.setText(context.getString(R.string.tmt_no_view_permission_desc, conferenceUri));

        fillDefaultReason(item);
    }

    public void updateNoViewPermissionImageMarginTop() {
        int marginTop = defaultMarginTop;

        // The value from adapter.getMode() is compared against pixel distances as the keyboard
        // height; 0 means no keyboard and restores the default margin.
        int keyboardHeight = adapter.getMode();

        if (keyboardHeight == 0) {
            marginTop = defaultMarginTop;
        } else {
            // shift the content up so the apply button stays above the keyboard
            if (keyboardHeight > applyButtonDistanceBottom) {
                // With 380 px below the button, a 900 px keyboard and a 64 px minimum, marginTop
                // is 380 - 900 - 64 = -584. A keyboard no taller than the space below keeps the
                // default margin, and before the first measurement any non-zero height takes this
                // branch.
                marginTop = applyButtonDistanceBottom - keyboardHeight - applyButtonDistanceBottomMin;
            }
        }

        FileLogger.debug("ViewerNeedApplyNotApplyViewHolder", "updateNoViewPermissionImageViewMarginTop() | keyboardHeight=" + keyboardHeight +
                ",mApplyButtonDistanceBottom=" + applyButtonDistanceBottom +
                ",mApplyButtonDistanceBottomMin=" + applyButtonDistanceBottomMin +
                ",marginTop=" + marginTop);

        ViewUtil.setTopMargin(noViewPermissionIv, marginTop);
    }
}
