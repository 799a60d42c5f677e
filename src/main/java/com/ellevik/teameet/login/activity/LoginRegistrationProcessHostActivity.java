/*
 * Hosts the login and registration flow as a stack of fragments in one container, driven by
 * LoginRegistrationProcessViewModel. init observes the ViewModel's navigationActions, then starts
 * the flow with the params read from the launch intent. Each emitted NavigationAction becomes a
 * forward fragment transaction, a back step, or the end of the flow. Back presses go to the
 * ViewModel instead of the default handling, so the ViewModel's step stack and the fragment stack
 * move together.
 */
package com.ellevik.teameet.login.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import loginfactory.LoginRegistrationFragmentFactory;

import com.ellevik.teameet.login.R;
import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;
import com.jaeger.library.StatusBarUtil;
import com.telnevio.core2.base.BaseActivity;
import com.telnevio.core2.base.FragmentNavigation;
import com.telnevio.weldefen.main.data.domain.login.LoginRegistrationProcessParams;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;

import java.io.Serializable;

import app.util2.ActivityLauncher;

/**
 * 登录注册流程
 */
public class LoginRegistrationProcessHostActivity extends BaseActivity {
    private LoginRegistrationProcessViewModel viewModel;
    private FragmentNavigation navigation;

    /**
     * 处理{@code tmt_login_activity_login_registration_process_host}中FragmentContainerView的fragment导航
     *
     * @param fragmentClass           要添加的fragment类型
     * @param removeCurrentFragment   添加fragment时是否清除当前显示的fragment
     */
    private <T extends BaseLoginRegistrationFragment> void addFragment(@NonNull Class<T> fragmentClass,
                                                                       boolean removeCurrentFragment) {
        // The fragment instance is built by LoginRegistrationFragmentFactory from the given class
        // and shown in fragment_container_view with a left-right animation.
        FragmentNavigation.NavigationAction navigationAction = new FragmentNavigation.NavigationAction(
            FragmentNavigation.ActionType.NEXT_FRAGMENT,
            R.id.fragment_container_view,
            LoginRegistrationFragmentFactory.createFragment(fragmentClass),
            removeCurrentFragment,
            FragmentNavigation.AnimationDirection.LEFT_RIGHT
        );
        navigation.navigate(navigationAction);
    }

    private LoginRegistrationProcessParams getLaunchParams() {
        // Returns null when the activity was started without extras, or when the value under the
        // key used by gotoThisPage is not LoginRegistrationProcessParams. The ViewModel then runs
        // with null params.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        Serializable serializable = bundle.getSerializable("LoginRegistrationProcessParams");
        if (!(serializable instanceof LoginRegistrationProcessParams)) {
            return null;
        }

        return (LoginRegistrationProcessParams) serializable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tmt_login_activity_login_registration_process_host;
    }

    /**
     * 设置沉浸式状态栏，初始化fragment导航并开始登录注册流程
     */
    @Override
    protected void init() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent), 0);
        StatusBarUtil.setLightMode(this);
        navigation = new FragmentNavigation(getSupportFragmentManager());
        viewModel = new ViewModelProvider(this).get(LoginRegistrationProcessViewModel.class);
        // startProcess right below emits the ADD_FRAGMENT for the method-choice step, and that
        // action reaches handleNavigationAction through this observer.
        viewModel.navigationActions.observe(this, this::handleNavigationAction);

        viewModel.startProcess(getLaunchParams());
    }

    /**
     * Null actions are ignored. For EXIT_LOGIN_REGISTRATION_PROCESS, the end action, if there is
     * one, runs with this activity as argument before finish() is called.
     */
    private void handleNavigationAction(NavigationAction action) {
        if (action == null) {
            return;
        }

        NavigationAction.Type type = action.getType();
        if (type == NavigationAction.Type.ADD_FRAGMENT) {
            addFragment(action.getFragmentClass(),
                action.isRemoveCurrentFragment());
        } else if (type == NavigationAction.Type.POP_FRAGMENT) {
            popFragment();
        } else if (type == NavigationAction.Type.EXIT_LOGIN_REGISTRATION_PROCESS) {
            ILoginRegFlowEndAction endAction = action.getFlowEndAction();
            if (endAction != null) {
                endAction.invoke(this);
            }
            finish();
        }
    }

    private void popFragment() {
        FragmentNavigation.NavigationAction navigationAction = new FragmentNavigation.NavigationAction(
            FragmentNavigation.ActionType.PREVIOUS_FRAGMENT,
            FragmentNavigation.AnimationDirection.LEFT_RIGHT);
        if (!navigation.navigate(navigationAction)) {
            //导航堆栈中没有储存前一个fragment的实例，需要直接结束登录/注册流程
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called. The ViewModel pops its step stack and emits POP_FRAGMENT, and the
        // activity finishes only when popFragment finds no earlier fragment.
        viewModel.clearLogin();
    }

    @Override
    protected void onRelease() {

    }

    /**
     * 启动登录注册流程的页面
     *
     * @param params  启动登录注册流程的参数
     */
    public static void gotoThisPage(Context context, LoginRegistrationProcessParams params) {
        Bundle bundle = new Bundle();
        // This key must match the one read in getLaunchParams.
        bundle.putSerializable("LoginRegistrationProcessParams", params);
        ActivityLauncher.startActivity(context,
            LoginRegistrationProcessHostActivity.class,
            bundle);
    }
}
