/*
 * request hands the subclass's list to a PermissionRequestHandler, and its per-entry callbacks
 * drive a single top-anchored PopupWindow: onRequest opens it with the subclass's rationale, and
 * onGranted or onDenied closes it. The summary callbacks give the outcome. onAllGranted forwards
 * onGranted, and onSomeDenied shows the tip built by createDialogOptions and then forwards
 * onDenied. The popup and the lazily created tip handler are the only state, and release closes
 * both.
 */
package app.permission2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.permission.handler.PermissionInfo;
import com.telnevio.weldefen.main.permission.handler.PermissionRequestHandler;
import com.telnevio.weldefen.main.permission.logic.RequestPermissionRationaleView;

import java.util.List;

import app.util2.FileLogger;
import permissioncheck.PermissionCheckCallback;
import permissioncheck.PermissionChecker;
import ui.permission.PermissionTipHandler;

/**
 * Requests the permissions a subclass names, one entry at a time. While the system prompt for an
 * entry is up, its rationale is shown at the top of the activity. When any entry is refused, the
 * denied tip for the refused entries is shown and the caller is told onDenied.
 */
public abstract class PermissionRequestController implements PermissionRequester {
    private static final String TAG = "PermissionRequestController";

    @NonNull
    protected final Activity activity;

    private final PermissionChecker permissionChecker = new PermissionRequestHandler();

    /**
     * At most one rationale popup is held. It is null when none is showing or when showing it
     * failed.
     */
    private PopupWindow rationalePopup;

    /**
     * The tip handler is created on the first denial and reused for later ones.
     */
    private PermissionTipHandler tipHandler;

    public PermissionRequestController(@NonNull Activity activity) {
        this.activity = activity;
    }

    @NonNull
    protected abstract PermissionTipHandler.PermissionTipInfo createDialogOptions(@NonNull List<PermissionInfo> permissionInfos);

    @NonNull
    protected abstract List<PermissionInfo> getRequiredPermissions();

    @NonNull
    protected abstract TextPair createRationaleContent(@NonNull PermissionInfo permissionInfo);

    @Override
    public void request(RationaleCallback callback) {
        // getRequiredPermissions is called again on every request, so a subclass may return a
        // different list each time.
        permissionChecker.requestPermissions(activity, getRequiredPermissions(), new PermissionCheckCallback() {
            @Override
            public void onRequest(PermissionInfo permissionInfo) {
                showRationale(createRationaleContent(permissionInfo));
            }

            @Override
            public void onGranted(PermissionInfo permissionInfo) {
                dismissRationale();
            }

            @Override
            public void onDenied(PermissionInfo permissionInfo) {
                dismissRationale();
            }

            @Override
            public void onAllGranted(List<PermissionInfo> permissionInfos) {
                // callback may be null; the request still runs and only the caller notification is
                // skipped.
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onSomeDenied(List<PermissionInfo> deniedInfos) {
                // The tip is requested before the caller hears onDenied.
                showDeniedTip(deniedInfos);
                if (callback != null) {
                    callback.onDenied();
                }
            }
        });
    }

    private void showRationale(TextPair textPair) {
        // Dismissing first keeps only one popup, even if onRequest arrives twice with no answer in
        // between.
        dismissRationale();
        // No popup is shown for a null text or a finishing activity; the previous popup has
        // already been closed.
        if (textPair == null || activity.isFinishing()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        RequestPermissionRationaleView rationaleView = new RequestPermissionRationaleView(activity);
        rationaleView.setRequestPermissionRationale(textPair);
        rationalePopup = new PopupWindow(rationaleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            rationalePopup.showAtLocation(decorView, Gravity.TOP, 0, 0);
        } catch (RuntimeException e) {
            // The window may not be attached yet; the request goes on without the rationale.
            FileLogger.warn(TAG, "showRationale failed: " + e);
            // Cleared so that dismissRationale does not act on a popup that never showed.
            rationalePopup = null;
        }
    }

    private void dismissRationale() {
        if (rationalePopup != null) {
            rationalePopup.dismiss();
            // Nulling the field lets the grant, denial and release paths all call this without
            // harm.
            rationalePopup = null;
        }
    }

    private void showDeniedTip(List<PermissionInfo> deniedInfos) {
        // A finishing activity gets no tip, but the caller is still told onDenied.
        if (activity.isFinishing()) {
            return;
        }
        if (tipHandler == null) {
            tipHandler = new PermissionTipHandler(activity);
        }
        // Only the refused entries go to createDialogOptions. For example, asking for camera and
        // microphone with camera refused passes just camera.
        tipHandler.show(createDialogOptions(deniedInfos));
    }

    @Override
    public void release() {
        dismissRationale();
        if (tipHandler != null) {
            // tipHandler is not cleared, so a later denial reuses the same handler.
            tipHandler.dismiss();
        }
    }
}
