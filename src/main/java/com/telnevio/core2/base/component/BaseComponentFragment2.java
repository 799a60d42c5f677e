/*
 * Fragment that registers components: each is added to a set, observed by the fragment's lifecycle
 * and attached with the fragment as owner, with no membership check first.
 */
package com.telnevio.core2.base.component;

import com.telnevio.core2.base.BaseFragment;

import java.util.HashSet;

/**
 * 自定义Fragment实现, 增加组件化会用到的逻辑
 */
public abstract class BaseComponentFragment2 extends BaseFragment {

    /** 内部组件集合 */
    private HashSet<IComponent> components;

    /**
     * 注册组件
     */
    public final void registerComponent(IComponent component) {
        if (component == null)
            return;

        if (components == null)
            components = new HashSet<>();

        components.add(component);
        if (getLifecycle() != null)
            getLifecycle().addObserver(component);
        component.attach(this);
    }
}
