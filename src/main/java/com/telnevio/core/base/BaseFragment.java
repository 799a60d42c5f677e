/*
 * Base fragment that inflates page_fragment_base around each subclass. It wires a TitleBar with an
 * optional back button and a content container for addContentView, then hands the root to
 * initViews. The host activity must implement FragmentCallback. onStart reports the fragment
 * through attachFragment so the host can ask isBackIntercepted, and the title back button calls
 * the host's onReady. The fragment registers with EventBus while creating its view. In onDestroy
 * it removes any loading overlay, clears presenters from getReleasables and unregisters.
 * onFragmentDestroy runs once, from onPause when the activity is finishing or else from onDestroy.
 */
package com.telnevio.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.telnevio.core.R;
import com.telnevio.core.load.LoadingPager;
import com.telnevio.core.view.titlebar.TitleBar;
import com.telnevio.core.view.titlebar.actionbtn.ActionDirection;

import app.base2.BasePresenter;

import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.KeyboardUtils2;

import event.BusEvent;

import fragment.FragmentCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import titlebar.ImageActionButton;

/**
 * fragment基类
 * 约定：调用带标题的接口，包含了标题栏。
 */
public abstract class BaseFragment extends Fragment {
    public String logTag;
    protected TitleBar titleBar;
    protected FrameLayout contentLayout;
    protected boolean showBackButton = true;
    protected boolean autoRegisterBack = true;
    /**
     * Created lazily by showLoading and attached to the activity's decor view, so it stays there
     * until onDestroy removes it.
     */
    LoadingPager loadingPager;
    /**
     * Set after onFragmentDestroy returns; if that call throws, a later path can run it again.
     */
    private boolean destroyHandled = false;
    private View rootView;
    private FragmentCallback backHandler;

    private void callOnDestroyOnce() {
        if (destroyHandled) {
            //只处理一次destory
            return;
        }
        onFragmentDestroy();
        destroyHandled = true;
    }

    private void releaseItems() {
        // getReleasables is called twice here; null entries are skipped.
        if (CollectionUtils.isListNotEmpty(getReleasables())) {
            for (BasePresenter presenter : getReleasables()) {
                if (presenter != null) {
                    presenter.clearView();
                }
            }
        }
    }

    private void hideLoadingView() {
        if (loadingPager != null) {
            loadingPager.setVisibility(View.GONE);
        }
    }

    public abstract void initViews(View rootView, Bundle state);

    private void initTitleBar() {
        // Runs from onCreateView after rootView is inflated; before that, findViewByIdInRoot
        // returns null for both views.
        titleBar = findViewByIdInRoot(R.id.titleBar);
        contentLayout = findViewByIdInRoot(R.id.contentLayout);
        // showBackButton must be set before onCreateView to have any effect.
        if (showBackButton) {
            titleBar.addAction(ActionDirection.LEFT, new ImageActionButton(R.drawable.tmt_ic_title_bar_back) {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
    }

    protected void onFragmentDestroy() {

    }

    /**
     * contentLayout is only set in onCreateView, so this must not be called before then. The
     * inflated root loses its layout_ attributes because it has no parent.
     */
    public void addContentView(int resId) {
        View contentView = LayoutInflater.from(getActivity()).inflate(resId, null);
        contentLayout.addView(contentView);
    }

    public void setTitleResource(int resId) {
        titleBar.setTitleText(resId);
    }

    public void setTitleText(CharSequence title) {
        titleBar.setTitleText(title);
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setTitleBarVisibility(visibility);
    }

    protected void showLoading(String hint, boolean interceptTouchEvent) {
        if (loadingPager == null) {
            // Built once with the current activity and reused for later calls.
            loadingPager = new LoadingPager(getActivity());
        }
        // Attached to the decor view only the first time, or again after onDestroy detaches it.
        if (loadingPager.getParent() == null) {
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            decorView.addView(loadingPager);
        }
        loadingPager.setVisibility(View.VISIBLE);
        loadingPager.setState(1, hint, interceptTouchEvent);
    }

    public void hideKeyboard(EditText editText, Context context) {
        KeyboardUtils2.showKeyboardDelayed(editText, context);
    }

    public void showToastRes(int resId) {
        // getString needs an attached fragment, so the toast is skipped when there is no activity.
        if (getActivity() != null) {
            String text = getString(resId);
            showToastText(text);
        }
    }

    public void showToastText(String text) {
        ToastUtils.showShort(text);
    }

    public void hideLoading() {
        hideLoadingView();
    }

    public void showLoading(String hint) {
        showLoading(hint, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement FragmentCallback fails at attach time with a
        // ClassCastException.
        if (!(getActivity() instanceof FragmentCallback)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        backHandler = (FragmentCallback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        logTag = getClass().getSimpleName();
        // Inflated without a parent, so the container passed in is not used for layout params.
        rootView = inflater.inflate(R.layout.page_fragment_base, null);
        // Runs before initViews so subclasses can use titleBar and addContentView inside
        // initViews.
        initTitleBar();
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.debug(logTag, "onDestroy");
        // The overlay lives on the activity's decor view, so it is detached here or it would stay
        // on screen after this fragment is gone.
        if (loadingPager != null && loadingPager.getParent() != null) {
            ((ViewGroup) loadingPager.getParent()).removeView(loadingPager);
        }
        releaseItems();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Runs after presenters are cleared and EventBus is unregistered; does nothing if onPause
        // already handled it.
        callOnDestroyOnce();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FileLogger.debug(logTag, "onDestroyView");
    }

    @Subscribe
    public void onEventMainThread(BusEvent busEvent) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FileLogger.debug(logTag, "onHiddenChanged hidden=" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogger.debug(logTag, "onPause");
        // When the activity is finishing, onFragmentDestroy runs here at pause instead of waiting
        // for onDestroy.
        if (getActivity() != null && getActivity().isFinishing()) {
            callOnDestroyOnce();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogger.debug(logTag, "onResume");
    }

    @Override
    public void onStart() {
        // Called on every start and before super, so the host's current fragment follows whichever
        // fragment started most recently.
        if (autoRegisterBack && backHandler != null) {
            backHandler.attachFragment(this);
        }
        super.onStart();
        FileLogger.debug(logTag, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        FileLogger.debug(logTag, "onStop");
    }

    protected void onBackClick() {
        // The host's onReady only runs when this fragment does not intercept the back press.
        if (!isBackIntercepted()) {
            if (backHandler != null) {
                backHandler.onReady();
            }
        }
    }

    /**
     * 在该方法返回true，代表父Activity不会进行back操作。
     * 如果返回true，请务必找到时机重置返回值为false，否则无法back页面。
     */
    public boolean isBackIntercepted() {
        return false;
    }

    //找到在rootView的控件
    protected <T extends View> T findViewByIdInRoot(int id) {
        // Null before onCreateView has set rootView.
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    //获取可被释放的presenter
    //生命周期中，该方法被调用时机：onDestroy中
    protected abstract List<BasePresenter> getReleasables();

    //根据View隐藏软键盘方法
    protected void hideSoftInputFromView(final View view, Context c) {
        if (view != null && c != null) {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Focus-in-touch-mode is turned off around clearFocus and then restored, so the view
            // loses focus now but can still take it on a later tap.
            view.setFocusableInTouchMode(false);
            view.clearFocus();
            view.setFocusableInTouchMode(true);
        } else {
            // The appended flag is true when the view was null and false when only the context
            // was.
            FileLogger.error(logTag, "hideSoftInputFromWindow:hide this error!!" + (view == null));
        }
    }

    public void hideSoftInput() {
        KeyboardUtils2.hideKeyboard(getActivity());
    }

    protected boolean isLoadingVisible() {
        // False when showLoading has never created the overlay.
        return loadingPager == null ? false : loadingPager.isLoading();
    }
}
