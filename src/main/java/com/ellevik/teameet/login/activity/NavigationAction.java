/*
 * Describes one navigation step that the ViewModel asks the host activity to perform: add a
 * fragment of a given class, go back one fragment, or end the flow with an optional end action.
 * Which fields matter depends on type. fragmentClass and removeCurrentFragment apply only to
 * ADD_FRAGMENT, and flowEndAction only to EXIT_LOGIN_REGISTRATION_PROCESS.
 */
package com.ellevik.teameet.login.activity;

import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;
import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;

public class NavigationAction {
    public static enum Type {
        /**
         * 添加新的fragment
         *
         * @see NavigationAction#getFragmentClass()
         */
        ADD_FRAGMENT,

        /**
         * 回退至上一个fragment
         */
        POP_FRAGMENT,

        /**
         * 关闭登录注册流程
         */
        EXIT_LOGIN_REGISTRATION_PROCESS;
    }

    private Class<? extends BaseLoginRegistrationFragment> fragmentClass;
    private ILoginRegFlowEndAction flowEndAction;
    private Type type;
    private boolean removeCurrentFragment = false;

    /**
     * Leaves fragmentClass and flowEndAction null and removeCurrentFragment false; the ViewModel
     * uses it for POP_FRAGMENT.
     */
    public NavigationAction(Type type) {
        this.type = type;
    }

    /**
     * Exit form: no fragment class, and removeCurrentFragment is false.
     */
    public NavigationAction(Type type, ILoginRegFlowEndAction flowEndAction) {
        this(type, null, false, flowEndAction);
    }

    public NavigationAction(Type type,
                            Class<? extends BaseLoginRegistrationFragment> fragmentClass,
                            boolean removeCurrentFragment) {
        this(type, fragmentClass, removeCurrentFragment, null);
    }

    public NavigationAction(Type type,
                            Class<? extends BaseLoginRegistrationFragment> fragmentClass,
                            boolean removeCurrentFragment,
                            ILoginRegFlowEndAction flowEndAction) {
        this.type = type;
        this.fragmentClass = fragmentClass;
        this.removeCurrentFragment = removeCurrentFragment;
        this.flowEndAction = flowEndAction;
    }

    public Class<? extends BaseLoginRegistrationFragment> getFragmentClass() {
        return fragmentClass;
    }

    public ILoginRegFlowEndAction getFlowEndAction() {
        return flowEndAction;
    }

    public Type getType() {
        return type;
    }

    public boolean isRemoveCurrentFragment() {
        return removeCurrentFragment;
    }

    @Override
    public String toString() {
        // flowEndAction is not included in the string.
        return "NavigationAction{" +
                "type=" + type +
                ", addFragmentClass=" + fragmentClass +
                ", ifRemoveCurrentFragmentWhenShowNextFragment=" + removeCurrentFragment +
                '}';
    }
}
