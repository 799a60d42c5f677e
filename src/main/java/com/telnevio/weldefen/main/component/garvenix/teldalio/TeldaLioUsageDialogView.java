/*
 * Fills a bottom dialog from TeldaLioUsageDialogData. onContentViewCreated looks the views up
 * once, and bindData then sets the title, recharge button, balance, optional duration and cost
 * lines, and one text row per function usage. Every resource id in the data uses 0 to mean absent,
 * and the matching view is then left as it is or hidden. bindData can be called again with new
 * data because the usage rows are rebuilt each time.
 */
package com.telnevio.weldefen.main.component.garvenix.teldalio;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.BaseBottomDialogWithTitleConfirmBtnView;

import zaldarel.TeldaLioUsageDialogData;

/**
 * Bottom dialog with the AI credit balance and how the credits are being used. The recharge
 * button in the title bar calls the callback's onConfirm.
 */
public class TeldaLioUsageDialogView extends BaseBottomDialogWithTitleConfirmBtnView {

    private ImageView teldaLioIconIv;
    private TextView totalTeldaLioTv;
    private TextView availableDurationTv;
    private TextView totalCostSpeedTv;
    private LinearLayout functionUsageLayout;

    public TeldaLioUsageDialogView(Context context) {
        super(context);
    }

    @Override
    protected void onContentViewCreated(@NonNull View contentView) {
        teldaLioIconIv = contentView.findViewById(R.id.teldaLioIconIv);
        totalTeldaLioTv = contentView.findViewById(R.id.totalTeldaLioTv);
        availableDurationTv = contentView.findViewById(R.id.availableDurationTv);
        totalCostSpeedTv = contentView.findViewById(R.id.totalCostSpeedTv);
        functionUsageLayout = contentView.findViewById(R.id.functionUsageLayout);
        // Everything is shown through the title bar; the bottom button is not used here.
        confirmBtn.setVisibility(GONE);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.tmt_view_teldalio_usage_dialog;
    }

    @Override
    protected void onSubmit() {
    }

    /**
     * Uses the views found in onContentViewCreated, so it must run after the content view has been
     * created.
     */
    public void bindData(@NonNull TeldaLioUsageDialogData data) {
        Context context = getContext();
        // A 0 id keeps the title the dialog already shows.
        if (data.getTitleResId() != 0) {
            titleTv.setText(data.getTitleResId());
        }
        rightBtn.setVisibility(data.getShowRechargeBtn() ? VISIBLE : GONE);
        if (data.getRechargeBtnTextResId() != 0) {
            rightBtn.setText(data.getRechargeBtnTextResId());
        }
        if (data.getTeldaLioIconResId() != 0) {
            teldaLioIconIv.setImageResource(data.getTeldaLioIconResId());
        }
        totalTeldaLioTv.setText(String.valueOf(data.getTotalTeldaLio()));

        if (data.getTranslateAvailableDurationResId() != 0) {
            // The unit is optional: with no unit id an empty string fills the format's second
            // argument, and the format string gets the value and the unit as its two arguments.
            String unit = data.getTranslateAvailableDurationUnitResId() != 0 ? context.getString(data.getTranslateAvailableDurationUnitResId()) : "";
            availableDurationTv.setText(context.getString(data.getTranslateAvailableDurationResId(), data.getTranslateAvailableDurationValue(), unit));
            availableDurationTv.setVisibility(VISIBLE);
        } else {
            availableDurationTv.setVisibility(GONE);
        }
        if (data.getTotalCostSpeedResId() != 0) {
            // The per-minute total arrives as a string, so it is passed to the format as it is.
            totalCostSpeedTv.setText(context.getString(data.getTotalCostSpeedResId(), data.getTotalSpeedPerMinute()));
            totalCostSpeedTv.setVisibility(VISIBLE);
        } else {
            totalCostSpeedTv.setVisibility(GONE);
        }

        // Old rows are removed first, so binding again replaces the list instead of adding to it.
        functionUsageLayout.removeAllViews();
        for (TeldaLioUsageDialogData.FunctionUsageData usage : data.getFunctionUsageDataList()) {
            TextView row = new TextView(context);
            // Row text is the function name, two spaces and the cost per minute, then two spaces
            // and the formatted user count when a user-count format id is given; for example a
            // name, "  ", "5".
            String text = context.getString(usage.getFunctionResId()) + "  " + usage.getSpeedPerMinute();
            if (usage.getUserCountInUseResId() != 0) {
                text += "  " + context.getString(usage.getUserCountInUseResId(), usage.getUserCount());
            }
            row.setText(text);
            if (usage.getTeldaLioIconResId() != 0) {
                // The icon goes on the end side, so it follows the text in both left-to-right and
                // right-to-left layouts.
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, usage.getTeldaLioIconResId(), 0);
            }
            functionUsageLayout.addView(row);
        }
    }
}
