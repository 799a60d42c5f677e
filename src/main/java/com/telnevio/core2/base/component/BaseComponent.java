/*
 * Base for nested components, each with its own lifecycle that follows an owner's lifecycle while
 * attached. attach hooks the owner into a private CustomComponentLifecycleOwner. It runs onInit on
 * the first attach only, and onBind then onReady on every attach. Children added with addComponent
 * observe this component's lifecycle and are attached with it as their owner, so a tree of
 * components follows its root. detach stops the lifecycle, then detaches and drops all children.
 */
package com.telnevio.core2.base.component;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;

/**
 * 组件基类, 组件自身实现绑定生命周期的能力, 实现 {@link androidx.lifecycle.DefaultLifecycleObserver} 接口
 */
public abstract class BaseComponent implements IComponent {

    /** 组件名称 */
    protected String simpleName = this.getClass().getSimpleName();

    /** 内部组件集合 */
    protected HashSet<IComponent> components;

    /**
     * Set on the first attach so onInit runs once, even if the component is attached, detached and
     * attached again.
     */
    private boolean initialized;

    private CustomComponentLifecycleOwner ownerLifecycle;

    /**
     * 组件绑定声明周期
     */
    @Override
    public final void attach(LifecycleOwner owner) {
        if (ownerLifecycle == null)
            ownerLifecycle = new CustomComponentLifecycleOwner();

        ownerLifecycle.observeParent(owner);
        // Must follow observeParent: activate copies the parent's current state, so the registry
        // ends at that state whatever events the new observation replayed.
        ownerLifecycle.activate();

        if (!initialized) {
            initialized = true;
            onInit();
        }
        onBind();
        onReady();
    }

    /**
     * 组件解绑声明周期
     */
    @Override
    public void detach(LifecycleOwner owner) {
        // Only moves the own lifecycle down to CREATED. The parent stays observed until a later
        // attach replaces it through observeParent.
        if (ownerLifecycle != null)
            ownerLifecycle.deactivate();
        removeAllComponents();
    }

    /**
     * 组件初始化 (只会执行一次)
     */
    protected abstract void onInit();

    /**
     * 组件绑定
     */
    protected abstract void onBind();

    /**
     * 绑定后组件准备完成
     */
    protected abstract void onReady();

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

    /**
     * 向组件中增加组件
     */
    public final void addComponent(IComponent component) {
        if (component == null)
            return;

        if (components == null)
            components = new HashSet<>();

        if (!hasComponent(component)) {
            components.add(component);

            // getLifecycle is null until the first attach; in that case the child is not
            // registered as an observer.
            if (getLifecycle() != null)
                getLifecycle().addObserver(component);
            component.attach(this);
        }
    }

    /**
     * 移除所有组件
     */
    public final void removeAllComponents() {
        if (components != null && components.size() > 0) {
            for (IComponent component : components) {
                if (getLifecycle() != null)
                    getLifecycle().removeObserver(component);
                component.detach(this);
            }
            components.clear();
        }
    }

    @Override
    @NonNull
    public final Lifecycle getLifecycle() {
        return ownerLifecycle != null ? ownerLifecycle.getLifecycle() : null;
    }

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {
        IComponent.super.onCreate(owner);
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
        IComponent.super.onDestroy(owner);
    }
}
