/*
 * Base fragment that places the subclass layout inside the shared page_fragment_base shell.
 * onCreateView inflates the shell, adds a back action when showBackButton is set, adds the
 * getLayoutId layout to the content frame, and then calls initViews. It keeps one
 * CommonAlertDialog per id string, so repeated showAlertDialog calls reuse and update the same
 * dialog. Cleanup happens once through releaseResources: it unregisters from EventBus, dismisses
 * and drops all cached dialogs, and calls onReleaseData. It is triggered from onPause when the
 * host activity is finishing, or from onDestroy. Loading messages use a LoadingPager attached to
 * the host activity's decor view.
 */
package com.telnevio.core2.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback2.IdDialogData;
import app.callback2.TextDialogData;
import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.telnevio.core.load.LoadingPager;
import com.telnevio.core.view.DialogTextColor;
import com.telnevio.core.view.titlebar.TitleBar;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;
import com.telnevio.core2.R;

import dialog.CommonAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import titlebar.ImageActionButton;

public abstract class BaseFragment extends EditFragment {
    /**
     * Taken from the runtime class, so log lines carry the subclass name.
     */
    protected String tag = getClass().getSimpleName();
    /**
     * Read only in onCreateView, so subclasses must set it before the view is created.
     */
    protected boolean usesEventBus = false;
    protected boolean showBackButton = true;
    protected TitleBar titleBar;
    protected FrameLayout contentLayout;
    protected View rootView;
    /**
     * Applied to the root view in onCreateView, so changes made later have no effect on the
     * current view.
     */
    protected boolean fitsSystemWindows = true;
    private LoadingPager loadingPager;
    private boolean destroyed = false;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void onReleaseData();

    /**
     * Dialog cache keyed by the IdDialogData id. A second showAlertDialog call with the same id
     * rewrites the existing dialog instead of creating another.
     */
    private final Map<String, CommonAlertDialog> alertDialogs = new HashMap<>();

    protected void setTitleBarVisibility(int visibility) {
        // titleBar is assigned in onCreateView, so calling this earlier throws a
        // NullPointerException.
        titleBar.setVisibility(visibility);
    }

    private void hideAllAlertDialogs() {
        FileLogger.debug(tag, "hideAllAlertDialog");
        // Clearing the map after dismissing means later showAlertDialog calls build fresh dialogs.
        if (CollectionUtils.isMapNotEmpty(alertDialogs)) {
            for (CommonAlertDialog dialog : alertDialogs.values()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            alertDialogs.clear();
        }
    }

    protected void hideAlertDialog(String id) {
        // Dismisses the dialog but keeps it cached, so showing the same id again reuses it.
        CommonAlertDialog alertDialog = alertDialogs.get(id);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    protected void showAlertDialog(Context context, @NonNull final IdDialogData confirmDialogData) {
        // A null context returns without creating or caching a dialog.
        if (context == null) {
            return;
        }
        String id = confirmDialogData.getId();
        CommonAlertDialog alertDialog = alertDialogs.get(id);
        if (alertDialog == null) {
            alertDialog = new CommonAlertDialog(context).build();
            alertDialogs.put(id, alertDialog);
        }
        // Every call reapplies the title, message, button texts, color and click handlers, so a
        // cached dialog always reflects the latest IdDialogData.
        alertDialog.setTitle(confirmDialogData.getTitle())
                .setMessage(confirmDialogData.getMsg())
                .setLeftButtonDefault(confirmDialogData.getLeftBtnText(), v -> onConfirmClicked(confirmDialogData, v))
                .setRightButtonColored(confirmDialogData.getRightBtnText(), DialogTextColor.getColor(confirmDialogData.getTextColor()), v -> onCancelClicked(confirmDialogData, v));
        // Calls show only when the dialog is not already visible. An open dialog is just updated
        // in place.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    private static void onCancelClicked(IdDialogData confirmDialogData, View v) {
        // Does nothing when the dialog data carries no listener.
        TextDialogData.DialogListener listener = confirmDialogData.getListener();
        if (listener != null) {
            listener.onLeftClick();
        }
    }

    private static void onConfirmClicked(IdDialogData confirmDialogData, View v) {
        TextDialogData.DialogListener listener = confirmDialogData.getListener();
        if (listener != null) {
            listener.onRightClick();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FileLogger.debug(tag, "onAttach()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogger.debug(tag, "onCreate()");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FileLogger.debug(tag, "onCreateView()");
        // The view returned by super is discarded. The call still lets EditFragment register this
        // fragment as a touch listener of an EditActivity host.
        super.onCreateView(inflater, container, savedInstanceState);
        // Registration happens on every view creation, and isRegistered prevents a double
        // register. Unregistration only happens in releaseResources.
        registerEventBus();
        rootView = inflater.inflate(R.layout.page_fragment_base, container, false);
        rootView.setFitsSystemWindows(fitsSystemWindows);
        // Views are found through rootView because getView() is not yet set while onCreateView
        // runs.
        titleBar = (TitleBar) findViewInRoot(R.id.titleBar);
        if (showBackButton) {
            titleBar.addAction(ActionDirection.LEFT, new ImageActionButton(R.drawable.tmt_ic_title_bar_back) {
                @Override
                public void onClick(View view) {
                    onBackClicked();
                }
            });
        }
        contentLayout = (FrameLayout) findViewInRoot(R.id.contentLayout);
        // There is no 0 check here, unlike BaseActivity, so getLayoutId must return a real layout
        // resource.
        View contentView = inflater.inflate(getLayoutId(), null);
        contentLayout.addView(contentView);
        // Runs after the content view is attached, so subclasses can use findViewInRoot.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        FileLogger.debug(tag, "onDestroy()");
        releaseResources();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        FileLogger.debug(tag, "onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        FileLogger.debug(tag, "onDetach()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FileLogger.debug(tag, "onHiddenChanged hidden=" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        FileLogger.debug(tag, "onPause()");
        // Releasing here, while the host is finishing, makes the later onDestroy call do nothing
        // because of the destroyed flag.
        if (getActivity() != null && getActivity().isFinishing()) {
            releaseResources();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        FileLogger.debug(tag, "onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();

        FileLogger.debug(tag, "onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();

        FileLogger.debug(tag, "onStop()");
    }

    public void onBackClicked() {
        FileLogger.debug(tag, "clickBackLayout");
        Activity activity = getActivity();
        // Skips finish when the fragment is detached or the activity is already finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void registerEventBus() {
        if (usesEventBus) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void releaseResources() {
        if (destroyed) {
            return;
        }
        unregisterEventBus();
        hideAllAlertDialogs();
        onReleaseData();
        destroyed = true;
    }

    private void hideLoadingPager() {
        if (loadingPager != null) {
            loadingPager.setVisibility(View.GONE);
        }
    }

    protected View findViewInRoot(int id) {
        // Returns null until onCreateView has inflated the root.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    public void hideLoading() {
        hideLoadingPager();
    }

    public void showLoadingMessage(String text) {
        showLoadingPager(text, false);
    }

    protected void showLoadingPager(String message, boolean canceledOnEmptyAreaTouched) {
        if (loadingPager == null) {
            // Uses getActivity() both for the pager and for the decor view, so the fragment must
            // be attached when this is called.
            loadingPager = new LoadingPager(getActivity());
        }

        if (loadingPager.getParent() == null) {
            ((ViewGroup) getActivity().getWindow().getDecorView()).addView(loadingPager);
        }
        loadingPager.setVisibility(View.VISIBLE);
        loadingPager.setState(1, message, canceledOnEmptyAreaTouched);
    }
}
