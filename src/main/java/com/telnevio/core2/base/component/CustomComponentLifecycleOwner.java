/*
 * LifecycleOwner whose registry follows a parent owner's events while active and holds at CREATED
 * while inactive. observeParent moves a single observer from the old parent to the new one. That
 * observer forwards create, stop and destroy as they arrive, but turns start, resume and pause
 * into ON_STOP unless active is set. activate copies the parent's current state, and deactivate
 * drops the registry to CREATED.
 */
package com.telnevio.core2.base.component;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * 自定义{@link LifecycleOwner}, 跟随父{@link LifecycleOwner}进行生命周期的转换
 */
public class CustomComponentLifecycleOwner implements LifecycleOwner {

    /** 对自身的生命周期进行托管 */
    private LifecycleRegistry registry = new LifecycleRegistry(this);

    /** 父{@link LifecycleOwner}对象 */
    private LifecycleOwner parentOwner;

    /** 父{@link LifecycleOwner}体现在自身是否在活动的生命周期中 */
    private boolean active = false;

    @NonNull
    @Override
    public final Lifecycle getLifecycle() {
        return registry;
    }

    /**
     * 设置为交互生命周期活跃状态
     */
    public void activate() {
        active = true;
        if (parentOwner != null)
            registry.setCurrentState(parentOwner.getLifecycle().getCurrentState());
    }

    /**
     * 设置为非交互生命状态
     */
    public void deactivate() {
        active = false;
        // ON_STOP targets CREATED, so a registry at STARTED or RESUMED moves down through pause
        // and stop, while one at CREATED stays there.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * 观察注入的{@link LifecycleOwner}对象
     *
     * @param owner owner
     */
    public void observeParent(LifecycleOwner owner) {
        // Unhooks the previous parent first so that only the newest parent drives the registry; a
        // null owner leaves the registry unobserved.
        if (parentOwner != null)
            parentOwner.getLifecycle().removeObserver(parentObserver);
        if (owner != null)
            owner.getLifecycle().addObserver(parentObserver);
        this.parentOwner = owner;
    }

    private DefaultLifecycleObserver parentObserver = new DefaultLifecycleObserver() {

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            // Example: the parent resumes while this owner is inactive. ON_START and ON_RESUME
            // both become ON_STOP, which keeps the registry at CREATED until activate sets it to
            // RESUMED.
            registry.handleLifecycleEvent(active? Lifecycle.Event.ON_START : Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            registry.handleLifecycleEvent(active? Lifecycle.Event.ON_RESUME : Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onPause(@NonNull LifecycleOwner owner) {
            registry.handleLifecycleEvent(active? Lifecycle.Event.ON_PAUSE : Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
    };
}
