/*
 * Holds the Android Dialog behind each pop-up and the fixed sequence that subclasses plug into.
 * createDialog builds the Dialog with the app style and wires its dismiss and cancel events to the
 * optional DialogListener. It then calls createView and applyDefaultSize in that order, and show
 * calls updateViews before each display. Every method that touches dialog, such as show, dismiss,
 * isShowing and the two cancel setters, needs createDialog to have run first.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.telnevio.core.R;

public abstract class BaseDialog {

    protected final String tag = getClass().getSimpleName();
    protected final Context context;

    protected Dialog dialog;   // 弹出框对象
    private DialogListener listener;  // 监听对象
    protected View contentView;

    public BaseDialog(Context context) {
        this.context = context;
    }

    // 弹出框消失的回调
    private void onDismissInternal(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    // 弹出框取消
    private void onCancelInternal(DialogInterface dialog) {
        // Android's cancel also dismisses the dialog, so onCancel is followed by onDismiss.
        if (listener != null) {
            listener.onCancel();
        }
    }

    // 创建弹出框
    public BaseDialog createDialog() {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Off by default; setCanceledOnTouchOutside can turn it on after this.
        dialog.setCanceledOnTouchOutside(false); // 透明区域不可取消
        dialog.setOnDismissListener(dialog -> onDismissInternal(dialog));
        dialog.setOnCancelListener(dialog -> onCancelInternal(dialog));
        // contentView must be set before applyDefaultSize, because setContentSize writes layout
        // params onto it.
        contentView = createView();
        dialog.setContentView(contentView);
        applyDefaultSize();
        return this;
    }

    @NonNull
    protected abstract View createView();

    // 消失
    public void dismiss() {
        dialog.dismiss();
    }

    protected abstract void applyDefaultSize();

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public BaseDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    public BaseDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BaseDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    // 设置内容的宽度和高度，单位为px
    protected void setContentSize(int width, int height) {
        // Takes pixel sizes or the LayoutParams constants such as WRAP_CONTENT.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        contentView.setLayoutParams(params);
    }

    // 弹出并更新视图的内容
    public void show() {
        // Views refresh on every call, even while already showing, so a second show updates the
        // content without showing the dialog twice.
        updateViews();
        if (!isShowing()) {
            dialog.show();
        }
    }

    protected abstract void updateViews();

    // 弹出框的监听器
    public interface DialogListener {

        // 当弹出框消失
        void onDismiss();

        // 当弹出框取消
        void onCancel();
    }
}
