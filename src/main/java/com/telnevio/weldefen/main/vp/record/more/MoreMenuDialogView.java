/*
 * Inflates the record "more" menu layout into this view, fills the header from a MoreMenuInfo in
 * bind, and turns taps on the close area and the three menu items into Callback calls. Every click
 * is first passed to ClickUtils.isGlobalFastClick and dropped when that returns true. A click that
 * passes reaches the callback only if one is set. bind only decides whether the modify-member item
 * and its divider show, based on whether the info's menu types contain MODIFY_RECORD_MEMBER_NAME;
 * rename and delete keep whatever visibility the layout gives them.
 */
package com.telnevio.weldefen.main.vp.record.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import moremenu.MoreMenuInfo;
import app.util2.ClickUtils;

/**
 * Content view of the record "more" menu dialog. Clicks go to the Callback set through
 * setCallback. With no callback set, clicks do nothing.
 */
public class MoreMenuDialogView extends FrameLayout {

    private ImageView logoIv;
    private TextView recordNameTv;
    private TextView recordStartTimeTv;

    private ViewGroup closeLayout;

    private TextView renameTv;

    private TextView modifyMemberInfoTv;

    private View aboveModifyMemberInfoLine;

    private TextView deleteTv;

    private MoreMenuInfo viewData;

    private Callback callback;

    public MoreMenuDialogView(@NonNull Context context) {
        this(context, null);
    }

    public MoreMenuDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All views and listeners are wired here, so bind and setCallback can be called in any order
     * after construction.
     */
    public MoreMenuDialogView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Attaching with true makes this FrameLayout the parent of the inflated views, which is
        // why the findViewById calls below, made on this view, find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_record_detail_more_menu_dialog, this, true);

        logoIv = findViewById(R.id.logo_iv);
        recordNameTv = findViewById(R.id.record_name_tv);
        recordStartTimeTv = findViewById(R.id.record_start_time_tv);

        closeLayout = findViewById(R.id.close_layout);

        closeLayout.setOnClickListener(v -> {
            onCloseClick(v);
        });

        // rename and modify member name views
        bindRenameAndModifyViews();

        // delete view
        bindDeleteView();
    }

    private void bindRenameAndModifyViews() {
        renameTv = findViewById(R.id.rename_tv);
        renameTv.setOnClickListener(v -> {
            onRenameClick(v);
        });

        modifyMemberInfoTv = findViewById(R.id.modify_member_info_tv);
        modifyMemberInfoTv.setOnClickListener(v -> {
            onModifyMemberInfoClick(v);
        });

        // Kept as a field so bind can hide the divider together with the modify item and leave no
        // stray line.
        aboveModifyMemberInfoLine = findViewById(R.id.above_modify_member_info_line);
    }

    private void bindDeleteView() {
        deleteTv = findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(v -> {
            onDeleteClick(v);
        });
    }

    private void onCloseClick(View v) {
        // The same fast-click guard opens every handler here, and it runs before the null check on
        // callback.
        if (ClickUtils.isGlobalFastClick()) return;

        if (callback != null) {
            callback.onCloseClick();
        }
    }

    private void onRenameClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        if (callback != null) {
            callback.onMenuItemClick(MoreMenuType.RENAME);
        }
    }

    private void onModifyMemberInfoClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        if (callback != null) {
            callback.onMenuItemClick(MoreMenuType.MODIFY_RECORD_MEMBER_NAME);
        }
    }

    private void onDeleteClick(View v) {
        if (ClickUtils.isGlobalFastClick()) return;

        if (callback != null) {
            callback.onMenuItemClick(MoreMenuType.DELETE);
        }
    }

    /**
     * Needs the views found in the constructor and keeps info in viewData. Example: menu types
     * [RENAME, DELETE] set the modify item and its divider to GONE; [RENAME,
     * MODIFY_RECORD_MEMBER_NAME, DELETE] sets both to VISIBLE.
     */
    public void bind(@NonNull MoreMenuInfo info) {
        viewData = info;

        logoIv.setBackgroundResource(viewData.getLogoResId());
        recordNameTv.setText(viewData.getRecordName());
        recordStartTimeTv.setText(viewData.getStartTime());

        boolean containModifyMemberInfo = info.getMenuTypes().contains(MoreMenuType.MODIFY_RECORD_MEMBER_NAME);
        modifyMemberInfoTv.setVisibility(containModifyMemberInfo ? VISIBLE : GONE);
        aboveModifyMemberInfoLine.setVisibility(containModifyMemberInfo ? VISIBLE : GONE);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * Close is reported on its own; each menu item reports its MoreMenuType through
     * onMenuItemClick.
     */
    public interface Callback {

        void onCloseClick();

        void onMenuItemClick(@NonNull MoreMenuType type);
    }

}
