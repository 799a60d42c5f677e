/*
 * Inflates its own layout into itself and wires four tappable areas to a SharePanelCallback set by
 * the owner. The permission row's text and enabled state come from outside through setters. A tap
 * is dropped inside the global fast-click window or when no callback is set. isShowing answers
 * from attachment alone, so the owner shows and hides the panel by adding and removing it.
 */
package com.telnevio.weldefen.main.vp.record.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;

/**
 * The share panel of a recording: who may view it (tappable for the record's editor), copy link,
 * share and close. It is shown inside a slide container; it counts as showing while attached.
 */
public class RecordFileSharePanelLayout extends FrameLayout {

    private ViewGroup permissionLayout;
    private TextView permissionTv;
    @Nullable
    private SharePanelCallback callback;

    public RecordFileSharePanelLayout(@NonNull Context context) {
        // Delegates with null attributes so both constructors take the same inflate-and-wire path.
        this(context, null);
    }

    public RecordFileSharePanelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated layout as this frame's child, so the findViewById
        // calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.tmt_layout_record_file_share_panel, this, true);
        permissionLayout = findViewById(R.id.permission_layout);
        permissionTv = findViewById(R.id.permission_tv);
        View copyLinkLayout = findViewById(R.id.copy_link_layout);
        View shareLayout = findViewById(R.id.share_layout);
        View closeLayout = findViewById(R.id.close_layout);
        permissionLayout.setOnClickListener(this::onPermissionClick);
        copyLinkLayout.setOnClickListener(this::onCopyLinkClick);
        shareLayout.setOnClickListener(this::onShareClick);
        closeLayout.setOnClickListener(this::onCloseClick);
    }

    public void setCallback(@Nullable SharePanelCallback callback) {
        this.callback = callback;
    }

    public void setPermissionText(String text) {
        permissionTv.setText(text);
    }

    /**
     * The enabled flag is checked again in onPermissionClick, so a disabled row never reaches the
     * callback.
     */
    public void setPermissionEnabled(boolean enabled) {
        permissionLayout.setEnabled(enabled);
    }

    public boolean isShowing() {
        // the container shows it inside a wrapper and removes only the wrapper when it hides
        return isAttachedToWindow();
    }

    private void onPermissionClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        // A tap is forwarded only when a callback is set and the permission row is enabled;
        // setPermissionEnabled controls the latter.
        if (callback != null && permissionLayout.isEnabled()) {
            callback.onPermissionClick();
        }
    }

    private void onCopyLinkClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        if (callback != null) {
            callback.onCopyLink();
        }
    }

    private void onShareClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        if (callback != null) {
            callback.onShare();
        }
    }

    private void onCloseClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * Implemented by the owner; each method matches one tappable area of the panel.
     */
    public interface SharePanelCallback {
        void onPermissionClick();

        void onCopyLink();

        void onClose();

        void onShare();
    }
}
