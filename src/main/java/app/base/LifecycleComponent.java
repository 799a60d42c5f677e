/*
 * Adds a start/release cycle to ComponentBase. The initialized flag makes onInit run once per
 * cycle, while onStarted runs on every start. Release stops the component and resets the flag only
 * when its owner is missing or inactive.
 */
package app.base;

import android.content.Context;

import app.component2.ComponentHost;

public abstract class LifecycleComponent extends ComponentBase {
    private boolean initialized;

    public LifecycleComponent(Context context, ComponentHost owner) {
        super(context, owner);
        initialized = false;
    }

    /**
     * 开始加载组件
     */
    public final void start() {
        if (!initialized) {
            initialized = true;
            onInit();
        }
        onStarted();
    }

    /**
     * 仅在组件初始化结束，开始加载前调用
     */
    protected abstract void onInit();

    /**
     * 组件已加载或已经加载完后,再次调用该方法
     */
    protected void onStarted() {
    }

    /**
     * 结束加载组件
     */
    protected abstract void onStop();

    /**
     * 当拥有者调用release方法后，释放时调用
     */
    protected void onRelease() {
    }

    @Override
    public final void release() {
        // With an active owner only onRelease runs and initialized stays true, so the next start
        // skips onInit and goes straight to onStarted.
        if (!(owner != null && owner.isActive())) {
            onStop();
            initialized = false;
        }
        onRelease();
    }
}
