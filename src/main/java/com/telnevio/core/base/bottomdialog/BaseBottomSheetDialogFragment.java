package com.telnevio.core.base.bottomdialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.telnevio.core.R;

import app.base2.BasePresenter;

import event.BusEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

/**
 * Base bottom sheet with a shared title bar and a content area. Subclasses fill the content in
 * initView. Presenters and the event bus registration are tied to the fragment's lifetime.
 */
public abstract class BaseBottomSheetDialogFragment extends MyBottomSheetDialogFragment implements View.OnClickListener {
    private static String cachedTitle;
    /**
     * 整个内容布局
     */
    protected RelativeLayout baseLayout;
    /**
     * 中间内容视图
     */
    protected FrameLayout contentLayout;
    public String className;
    private FrameLayout midContentLayout;
    /**
     * 视图中间布局（默认是一个文本）
     */
    private LinearLayout midLayout;
    /**
     * 视图中间文本
     */
    protected TextView midText;
    /**
     * 视图中间下方显示文本
     */
    private TextView underMidText;
    /**
     * 视图中间次要显示文本
     */
    private TextView midSmallText;
    /**
     * 视图中间图片
     */
    private ImageView midImage;
    /**
     * 视图左边按钮布局
     */
    private RelativeLayout leftLayout;
    private TextView leftText;
    private ImageView leftIcon;
    /**
     * 右边按钮布局
     */
    public RelativeLayout rightLayout;
    private TextView rightText;
    private ImageView rightIcon;
    private View rootView;
    private Handler handler;
    protected boolean titleWhite = false; //标题是否是白色
    private int titleBackground = 0; //标题栏背景色

    /**
     * Detaches each presenter from its view. An empty or null list and null entries are skipped.
     */
    private void releaseItems() {
        if (CollectionUtils.isListNotEmpty(getDisposables())) {
            for (BasePresenter basePresenter : getDisposables()) {
                if (null != basePresenter) {
                    basePresenter.clearView();
                }
            }
        }
    }

    /**
     * Presenters cleared in onDestroy. The list may be empty or hold nulls.
     */
    protected abstract List<BasePresenter> getDisposables();

    protected void onMidClick() {
    }

    protected void onRightClick() {
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // Every lookup goes through findView, so this must run after rootView is set. Otherwise
        // the fields stay null and the listener calls below throw.
        baseLayout = (RelativeLayout) findView(R.id.baseLayout);
        contentLayout = (FrameLayout) findView(R.id.contentLayout);
        // Must follow the contentLayout lookup, because setContentBackground dereferences that
        // field.
        setContentBackground(R.color.transparent);

        leftLayout = (RelativeLayout) findView(R.id.leftLayout);
        rightLayout = (RelativeLayout) findView(R.id.rightLayout);
        leftText = (TextView) findView(R.id.leftTextView);
        leftIcon = (ImageView) findView(R.id.leftIv);
        rightText = (TextView) findView(R.id.rightTextView);
        rightIcon = (ImageView) findView(R.id.rightIv);

        midContentLayout = (FrameLayout) findView(R.id.layout_mid_content);
        midLayout = (LinearLayout) findView(R.id.layout_mid);
        midText = (TextView) findView(R.id.midTxt);
        underMidText = (TextView) findView(R.id.under_mid_txt);
        midSmallText = (TextView) findView(R.id.midSmallTxt);
        midImage = (ImageView) findView(R.id.midImg);

        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        // The right button starts hidden, so subclasses must show it themselves.
        rightLayout.setVisibility(View.GONE);
        midLayout.setOnClickListener(this);
    }

    /**
     * 视图结构美化
     */
    private void applyTheme() {
        // Only the white style changes anything here. titleWhite must be set before onCreateView,
        // since this runs once there. With titleBackground left at 0, setBackgroundResource
        // removes the title bar background.
        if (titleWhite) {
            leftText.setBackgroundResource(R.drawable.tmt_ic_title_bar_back_white);
            midText.setTextColor(getResources().getColor(R.color.white));
            underMidText.setTextColor(getResources().getColor(R.color.white));
            //标题背景色
            setTitleBackground(titleBackground);

        }

    }

    /**
     * Returns null until onCreateView has inflated the layout, so callers that dereference the
     * result must run after that.
     */
    protected View findView(int ResourseId) {
        if (rootView != null) {
            return rootView.findViewById(ResourseId);
        }
        return null;
    }

    /**
     * 获取当前页面标题
     */
    protected String getPageTitle() {
        return "";
    }

    public void hideKeyboard() {
        try {
            // Any failure, such as no attached activity, is caught and only printed.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            //关闭软键盘
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图操作
     */
    public abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * 设置中间内容布局背景
     */
    public void setContentBackground(@DrawableRes int resId) {
        contentLayout.setBackgroundResource(resId);
    }

    /**
     * 添加内容视图
     */
    public void addContentView(int id) {
        // Inflated without a parent, so the layout_ attributes on the inflated root are ignored
        // when it is added.
        View contentView = LayoutInflater.from(getActivity()).inflate(id, null);
        contentLayout.addView(contentView);
    }

    public void setTitleBackground(int colorId) {
        findView(R.id.layout_title).setBackgroundResource(colorId);
    }

    /**
     * 标题栏是否显示
     */
    public void setTitleBarVisibility(int visibility) {
        findView(R.id.layout_title_with_register_bar).setVisibility(visibility);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leftLayout) {

        } else if (id == R.id.rightLayout) {
            onRightClick();
        } else if (id == R.id.layout_mid) {
            onMidClick();
        }
    }


    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        className = this.getClass().getSimpleName();
        View v=inflater.inflate(R.layout.fragment_bottom_sheet_dialog,null);
        // rootView must be assigned before bindViews, and bindViews before applyTheme, so that
        // findView and the themed fields resolve.
        rootView = v;
        bindViews();
        applyTheme();
        // initView runs after binding and theming, so subclasses can override the defaults set
        // above.
        initView(v, savedInstanceState);
        // Read after initView, so any state the subclass sets there is visible to getPageTitle.
        cachedTitle = getPageTitle();
        return rootView;
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.debug(className, "onDestroy");
        // Stops keyboard callbacks before presenters are detached and the bus is unregistered.
        releaseSlideHelper();
        releaseItems();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after {@link #onStop()} and before {@link #onDestroy()}.  It is called
     * <em>regardless</em> of whether {@link #onCreateView} returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FileLogger.debug(className, "onDestroyView");
        // handler is only cleared when it has been set.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe
    public void onEventMainThread(BusEvent event) {

    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false otherwise.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FileLogger.debug(className, "onHiddenChanged hidden=" + hidden);

    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {@link FragmentActivity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        FileLogger.debug(className, "onPause");
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to {@link FragmentActivity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        FileLogger.debug(className, "onResume");
        // Posted on the activity's decor view, not on handler, so onDestroyView does not cancel
        // it. It runs about 300 ms after each resume.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        },300);
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link FragmentActivity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        FileLogger.debug(className, "onStart");
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to {@link FragmentActivity#onStop() Activity.onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        FileLogger.debug(className, "onStop");
    }

}
