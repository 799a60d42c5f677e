/*
 * Shows an upgrade prompt with a version name, a content text and later and update buttons, on top
 * of BaseDialog's createDialog and show cycle. createView inflates the layout and keeps its views,
 * applyDefaultSize fixes the width, and updateViews copies the stored version name, content and
 * forceUpdate flag into the views and binds both buttons. Either button notifies the optional
 * AppUpgradeListener and then dismisses the dialog.
 */
package dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telnevio.core.R;

/**
 * Setters only store values; build() creates the views and each show() copies the values into
 * them, so later setter calls appear on the next show. setCancelable and
 * setCanceledOnTouchOutside need build() first.
 */
public class AppUpgradeDialog extends BaseDialog {

    private TextView versionNameView;
    private TextView contentTextView;
    private View laterButton;
    private View updateButton;
    private String versionName;
    private String content;
    private AppUpgradeListener upgradeListener;
    private boolean forceUpdate;

    public AppUpgradeDialog(Context context) {
        super(context);
    }

    // 稍后按钮点击
    private void onLaterClick(View v) {
        // The upgrade listener runs before dismiss, so it is notified ahead of the
        // DialogListener's onDismiss that the dismissal triggers.
        if (upgradeListener != null) {
            upgradeListener.onLater();
        }
        dialog.dismiss();
    }

    // 更新按钮点击
    private void onUpdateClick(View v) {
        if (upgradeListener != null) {
            upgradeListener.onUpdate();
        }
        dialog.dismiss();
    }

    public AppUpgradeDialog setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    @NonNull
    @Override
    protected View createView() {
        View contentView = View.inflate(context, R.layout.tmt_dialog_app_upgrade, null);
        versionNameView = contentView.findViewById(R.id.versionNameTv);
        contentTextView = contentView.findViewById(R.id.contentTv);
        // Lets links inside the content text react to taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        laterButton = contentView.findViewById(R.id.laterBtn);
        updateButton = contentView.findViewById(R.id.updateBtn);
        return contentView;
    }

    @Override
    protected void applyDefaultSize() {
        // Width comes from a dimension resource in pixels; height wraps the content.
        int width = context.getResources().getDimensionPixelOffset(R.dimen.tmt_dimen_275_dp);
        setContentSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void updateViews() {  // 更新视图的内容
        versionNameView.setText(versionName);
        contentTextView.setText(content);
        // With forceUpdate the later button is GONE, leaving update as the only button.
        laterButton.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);

        // Click listeners are bound again on each show, replacing the previous ones.
        laterButton.setOnClickListener(v -> onLaterClick(v));
        updateButton.setOnClickListener(v -> onUpdateClick(v));
    }

    // ====================
    // fluent dialog builder
    // ====================

    public AppUpgradeDialog setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public AppUpgradeDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }


    public AppUpgradeDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public AppUpgradeDialog setDialogListener(DialogListener dialogListener) {
        super.setListener(dialogListener);
        return this;
    }

    public AppUpgradeDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * Creates the dialog and its views; show and both button handlers use the dialog made here, so
     * this must run before them.
     */
    public AppUpgradeDialog build() {
        super.createDialog();
        return this;
    }

    public AppUpgradeDialog setUpgradeListener(AppUpgradeListener listener) {
        upgradeListener = listener;
        return this;
    }

    public interface AppUpgradeListener {

        void onLater();

        void onUpdate();
    }
}
