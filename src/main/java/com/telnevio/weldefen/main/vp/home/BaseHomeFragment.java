package com.telnevio.weldefen.main.vp.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.util2.FileLogger;

import com.telnevio.core2.base.component.BaseComponentFragment;
import com.telnevio.weldefen.main.BusinessApplication;
import com.telnevio.weldefen.main.data.domain.GoHomePageParams;

import home.presenter.BaseHomePresenter;
import home.presenter.GoHomePageParamsUtil;
import home.presenter.HomeView;

/**
 * Shared base for the logged-in and visitor home pages. It resets app state and runs the pending
 * home-page action when its views are set up.
 */
public abstract  class BaseHomeFragment extends BaseComponentFragment  {
    protected BaseHomePresenter presenter;

    /**
     * Created lazily on first use. The HomeView only forwards to this fragment, so the presenter
     * sees this fragment's activity and loading UI.
     */
    protected BaseHomePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BaseHomePresenter(new HomeView() {
                @Override
                public Activity getActivity() {
                    return BaseHomeFragment.this.getActivity();
                }

                @Override
                public void showLoading(String message) {
                    BaseHomeFragment.this.showLoading(message);
                }

                @Override
                public void hideLoading() {
                    BaseHomeFragment.this.hideLoading();
                }
            });
        }

        return presenter;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        // 重置应用状态
        getPresenter().resetAppState(getActivity());

        // 处理 home fragment 上承载的行为
        checkAction(getArguments());
    }
    /**
     * Params stored in the application win over the bundle. They are cleared after reading so they
     * run only once, while bundle params are never cleared.
     */
    public void checkAction(Bundle bundle) {

        // 从 application 中取值
        GoHomePageParams goHomePageParams = BusinessApplication.getGoHomeParams();
        FileLogger.debug(logTag, "checkAction : application goHomePageParams=" + goHomePageParams);
        if (goHomePageParams == null) {
            goHomePageParams = GoHomePageParamsUtil.fromBundle(bundle);
            FileLogger.debug(logTag, "checkAction : goHomePageParams=" + goHomePageParams);
        } else {
            // 只有从 application 中取值才需要重置
            FileLogger.debug(logTag, "checkAction : reset goHomePageParams in application");
            // 清除状态
            BusinessApplication.setGoHomeParams(null);
        }

        getPresenter().checkAction(goHomePageParams);
    }
    @Override
    public void onResume() {
        super.onResume();

    }
}
