package com.telnevio.core2.base.component;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A component is a lifecycle owner for its own children and also an observer of its host's
 * lifecycle.
 */
public interface IComponent extends LifecycleOwner, DefaultLifecycleObserver {

    /**
     * 组件绑定{@link LifecycleOwner}对象
     *
     * @param lifecycleOwner lifecycleOwner
     */
    void attach(LifecycleOwner lifecycleOwner);

    /**
     * 组件解绑{@link LifecycleOwner}对象
     *
     * @param lifecycleOwner lifecycleOwner
     */
    void detach(LifecycleOwner lifecycleOwner);
}
