/*
 * Activity that keeps a set of components, registers each with the activity's lifecycle, attaches
 * it, and unregisters them all in onRelease.
 */
package com.telnevio.core2.base.component;

import com.telnevio.core2.base.BaseActivity;

import java.util.HashSet;

import app.util2.AppLogger;

public abstract class BaseComponentActivity extends BaseActivity {

    private HashSet<IComponent> components;

    /**
     * 注册组件
     */
    public final void registerComponent(IComponent component) {
        if (component == null)
            return;

        if (components == null)
            components = new HashSet<>();

        // Membership uses equals and hashCode. A component already in the set is skipped, so it is
        // not attached or observed twice.
        if (!hasComponent(component)) {
            components.add(component);

            if (getLifecycle() != null)
                getLifecycle().addObserver(component);
            component.attach(this);
        }
    }

    /**
     * 解绑所有组件
     */
    public final void unregisterAllComponents() {
        AppLogger.debug(tag, "unregisterAllComponents");
        if (components != null && components.size() > 0) {
            for (IComponent component : components) {
                if (getLifecycle() != null)
                    getLifecycle().removeObserver(component);
                component.detach(this);
            }
            // Cleared after the loop, so a later registerComponent starts from an empty set and
            // can register the same components again.
            components.clear();
        }
    }

    @Override
    protected void onRelease() {
        AppLogger.debug(tag, "release");
        unregisterAllComponents();
    }

    /**
     * 判断是否存在组件
     *
     * @param component 组件
     * @return 是否存在
     */
    public boolean hasComponent(IComponent component) {
        if (component == null)
            return false;
        return components != null && components.contains(component);
    }
}
