/*
 * Dialog telling the user that cloud storage is full, with a title, a message, a usage bar,
 * colored space text and one or two buttons. Callers set the space info, chain cancelable and
 * canceledOnTouchOutside, then call build, which runs the base dialog creation. createView
 * inflates the layout and wires the buttons; updateViews fills the views from the stored info and
 * skips everything while that info is null. Got it only dismisses the dialog, while upgrade
 * dismisses it and then notifies the UpgradeListener.
 */
package cloud.elrerel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.view.SpaceUsageProgressBar;
import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;

import dialog.BaseDialog;

import app.record.RecordFormat;

import records.CloudSpaceFullTipVo;
import records.RecordSpaceVo;

public class SpaceFullTipDialog extends BaseDialog {
    @NonNull
    private final UpgradeListener upgradeListener;

    private ImageView iconImage;
    private TextView titleView;
    private SpaceUsageProgressBar usageBar;
    private TextView spaceText;
    private TextView contentTextView;
    private Button getItButton;
    private View betweenDivider;
    private Button upgradeButton;

    /**
     * Stays null until setCloudSpaceInfo is called; while it is null, updateViews leaves the
     * layout's default content.
     */
    private CloudSpaceFullTipVo cloudSpaceInfo;

    public SpaceFullTipDialog(Context context, @NonNull UpgradeListener upgradeListener) {
        super(context);
        this.upgradeListener = upgradeListener;
    }

    /**
     * Rapid repeated taps are dropped by the global fast-click check before the dialog is
     * dismissed.
     */
    private void onGetItClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Dismisses before notifying the listener, so the upgrade action starts with this dialog
     * already closing. A fast repeat tap returns before either step.
     */
    private void onUpgradeClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }
        dialog.dismiss();
        upgradeListener.onUpgrade();
    }

    private void bindSpaceText(@NonNull RecordSpaceVo recordSpaceVo) {
        RecordFormat.applyColoredSpan(recordSpaceVo, spaceText);
    }

    /**
     * When the upgrade button shows, the divider appears and Got it takes the secondary text
     * color. Otherwise, the divider and upgrade button are gone and Got it uses the main color as
     * the only action.
     */
    private void updateButtons(boolean showUpgradeBtn) {
        betweenDivider.setVisibility(showUpgradeBtn ? View.VISIBLE : View.GONE);
        upgradeButton.setVisibility(showUpgradeBtn ? View.VISIBLE : View.GONE);

        int textColorRid = showUpgradeBtn ? R.color.tmt_selector_dialog_secondary_operation_text_color :
                R.color.tmt_selector_dialog_main_operation_text_color;
        getItButton.setTextColor(context.getResources().getColor(textColorRid));
    }

    @Override
    protected @NonNull View createView() {
        View view = View.inflate(context, R.layout.tmt_view_cloud_elrerel_full_tip, null);
        iconImage = view.findViewById(R.id.iconIv);
        titleView = view.findViewById(R.id.titleTv);
        usageBar = view.findViewById(R.id.spaceUsageProgressBar);
        spaceText = view.findViewById(R.id.cloudSpaceTv);
        contentTextView = view.findViewById(R.id.contentTv);
        getItButton = view.findViewById(R.id.getItBtn);
        getItButton.setOnClickListener(this::onGetItClick);
        betweenDivider = view.findViewById(R.id.betweenBtnDivider);
        upgradeButton = view.findViewById(R.id.upgradeBtn);
        upgradeButton.setOnClickListener(this::onUpgradeClick);
        return view;
    }

    @Override
    protected void applyDefaultSize() {
        // Width comes from the tmt_dimen_325_dp dimension resource; height wraps the content.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_325_dp);
        setContentSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void updateViews() {
        if (cloudSpaceInfo != null) {
            titleView.setText(cloudSpaceInfo.getTitleResId());
            contentTextView.setText(cloudSpaceInfo.getContent());

            RecordSpaceVo recordSpaceVo = cloudSpaceInfo.getRecordSpaceVo();
            // The percent is scaled to a fraction for the bar: a usage percent of 85 becomes 0.85.
            float progress = recordSpaceVo.getSpaceUsagePercent() / 100f;
            usageBar.setProgressWithColor(progress, context.getResources().getColor(recordSpaceVo.getSpaceUsageBarColorResId()));

            bindSpaceText(recordSpaceVo);

            updateButtons(cloudSpaceInfo.getShowUpgradeBtn());
        }
    }

    /**
     * Runs the base class's dialog creation and returns this for chaining.
     */
    public SpaceFullTipDialog build() {
        super.createDialog();
        return this;
    }

    public SpaceFullTipDialog cancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * Chainable wrapper around setCanceledOnTouchOutside.
     */
    public SpaceFullTipDialog canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public void setCloudSpaceInfo(@NonNull CloudSpaceFullTipVo cloudSpaceInfo) {
        this.cloudSpaceInfo = cloudSpaceInfo;
    }

    public interface UpgradeListener {
        void onUpgrade();
    }
}
