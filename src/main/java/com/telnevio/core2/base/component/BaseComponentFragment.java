/*
 * Fragment that registers components with its lifecycle, attaches them with itself as owner, and
 * can detach and drop them all at once.
 */
package com.telnevio.core2.base.component;

import com.telnevio.core.base.BaseFragment;

import java.util.HashSet;

import app.util2.AppLogger;

/**
 * 自定义Fragment实现, 增加组件化会用到的逻辑
 */
public abstract class BaseComponentFragment extends BaseFragment {

    private HashSet<IComponent> components;

    /**
     * 注册组件
     */
    public final void registerComponent(IComponent component) {
        if (component == null)
            return;

        if (components == null)
            components = new HashSet<>();

        // There is no membership check here. Registering a component already in the set leaves one
        // set entry but still calls addObserver and attach again.
        components.add(component);
        if (getLifecycle() != null)
            getLifecycle().addObserver(component);
        component.attach(this);
    }

    /**
     * 解绑所有组件
     */
    public final void unregisterAllComponents() {
        AppLogger.debug(logTag, "unregisterAllComponents");
        if (components != null && components.size() > 0) {
            for (IComponent component : components) {
                if (getLifecycle() != null)
                    getLifecycle().removeObserver(component);
                component.detach(this);
            }
            // Cleared after the loop so later registrations start from an empty set.
            components.clear();
        }
    }
}
