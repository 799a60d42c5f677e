/*
 * Abstract bottom dialog with a title row, a right button, a close area, a confirm button and a
 * content area supplied by the subclass. The constructor inflates the shared layout, wires the
 * three click handlers and inflates the subclass layout into the content container. Close and
 * right-button taps go to the registered ActionCallback, while the confirm button calls the
 * subclass's onSubmit.
 */
package com.telnevio.weldefen.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

import app.util2.ClickUtils;
import app.util2.TouchAreaUtils;

/**
 * 含有{@link BaseBottomDialogWithTitleConfirmBtnView#titleTv}、{@link BaseBottomDialogWithTitleConfirmBtnView#rightBtn}、{@link BaseBottomDialogWithTitleConfirmBtnView#confirmBtn}的Dialog Contract
 */
public abstract class BaseBottomDialogWithTitleConfirmBtnView extends BaseBottomDialogView {

    private ViewGroup closeLayout;
    protected TextView titleTv;
    protected ImageView rightTitleIv;
    protected TextView rightTitleTv;
    protected Button rightBtn;

    private FrameLayout contentContainer;

    protected Button confirmBtn;

    private ActionCallback callback;

    public BaseBottomDialogWithTitleConfirmBtnView(Context context) {
        this(context, null);
    }

    public BaseBottomDialogWithTitleConfirmBtnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBottomDialogWithTitleConfirmBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside the constructor, so getContentLayoutRes and onContentViewCreated
        // are called before any subclass field initializers or constructor body have run.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.tmt_layout_base_bottom_dialog_view, this, true);

        titleTv = findViewById(R.id.titleTv);
        rightTitleIv = findViewById(R.id.rightTitleIv);
        rightTitleTv = findViewById(R.id.rightTitleTv);

        rightBtn = findViewById(R.id.rightBtn);
        // Enlarges the right button's touch target by 20 on each side without changing its drawn
        // size.
        TouchAreaUtils.expandTouchArea(rightBtn, 20, 20, 20, 20);
        rightBtn.setOnClickListener(this::onRightBtnClick);

        closeLayout = findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(this::onCloseClick);

        confirmBtn = findViewById(R.id.btn);
        confirmBtn.setOnClickListener(this::onConfirmBtnClick);

        contentContainer = findViewById(R.id.contentContainer);
        // Inflated with the container as parent but not attached, so the container's layout params
        // apply, then added explicitly.
        View contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutRes(), contentContainer, false);
        contentContainer.addView(contentView);
        onContentViewCreated(contentView);
    }

    private void onRightBtnClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (callback != null) {
            // The right button reports through onConfirm, not onSubmit; with no callback set, the
            // tap does nothing.
            callback.onConfirm();
        }
    }

    private void onCloseClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        if (callback != null) {
            callback.onClose();
        }
    }

    private void onConfirmBtnClick(View view) {
        if (ClickUtils.isGlobalFastClick()) {
            return;
        }

        // Confirm is handled by the subclass and never reaches the ActionCallback.
        onSubmit();
    }

    protected abstract void onContentViewCreated(@NonNull View contentView);

    @LayoutRes
    protected abstract int getContentLayoutRes();

    protected abstract void onSubmit();

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public interface ActionCallback {

        void onClose();

        void onConfirm();
    }
}
