/*
 * Base lifecycle for preview effects: initializeEffect posts a one-shot initialization onto the
 * given Handler, and syncInitializeEffect moves initState from UNINITIALIZED through INITIALIZING
 * to INITIALIZED by calling the subclass's doInitialize. release sets a destroyed flag that the
 * init steps check before and after that work. Subclasses supply doInitialize, onInitialized and
 * onDestroy, and the readiness and bypass checks combine initState, the destroyed flag and the
 * interface's isInitialized.
 */
package app.effect;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.telnevio.weldefen.main.data.preview.effect.IEffect;
import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;

import app.util2.FileLogger;
import effect.relation.EffectsRelation;

public abstract class BaseEffect implements IEffect {
    /**
     * 开始进行初始化
     */
    protected void initializeEffect() {
        // Only UNINITIALIZED posts work, and two posts made before the first one runs do no harm
        // because syncInitializeEffect re-checks the state and returns early.
        IEffect.EffectInitState state = getInitState();
        if (state == IEffect.EffectInitState.UNINITIALIZED) {
            FileLogger.debug(tag, "initializeEffect initialize");
            handler.post(this::runSyncInit);
        } else if (state == IEffect.EffectInitState.INITIALIZING) {
            FileLogger.warn(tag, "initializeEffect is initializing");
        } else if (state == IEffect.EffectInitState.INITIALIZED) {
            FileLogger.warn(tag, "initializeEffect has initialized");
        }
    }

    /**
     * 同步初始化Effect
     */
    protected void syncInitializeEffect() {
        if (initState != IEffect.EffectInitState.UNINITIALIZED) {
            FileLogger.warn(tag, "syncInitializeEffect mEffectInitState=" + initState + " no need to initialize");
            return;
        }
        if (destroyed) {
            FileLogger.warn(tag, "syncInitializeEffect() is destroyed before");
            return;
        }
        //初始化中
        initState = IEffect.EffectInitState.INITIALIZING;
        //真正的初始化
        boolean initializeSuccess = doInitialize();
        FileLogger.debug(tag, "syncInitializeEffect initialize initializeSuccess=" + initializeSuccess);
        // destroyed is checked again after doInitialize in case release ran while it was working;
        // then initState stays INITIALIZING and onInitialized is skipped.
        if (destroyed) {
            FileLogger.warn(tag, "syncInitializeEffect() is destroyed after");
            return;
        }
        if (initializeSuccess) {
            initState = IEffect.EffectInitState.INITIALIZED;
            //初始化后的回调
            onInitialized();
        } else {
            // A failed attempt goes back to UNINITIALIZED so a later initializeEffect call can
            // retry it.
            initState = IEffect.EffectInitState.UNINITIALIZED;
        }
    }

    private void runSyncInit() {
        syncInitializeEffect();
    }

    /**
     * 初始化成功后回调
     */
    @WorkerThread
    protected abstract void onInitialized();

    protected boolean isInitializedAndNotDestroyed() {
        return initState == IEffect.EffectInitState.INITIALIZED && !destroyed;
    }

    /**
     * 已初始化&&不是直通模式
     */
    public boolean isEffectReady() {
        return isInitialized() && isInitializedAndNotDestroyed();
    }

    /**
     * 真正的初始化
     *
     * @return 是否初始化成功
     */
    @WorkerThread
    protected abstract boolean doInitialize();

    @Override
    public final void release() {
        FileLogger.debug(tag, "effectDestroy");
        // The flag is set before onDestroy so any initialization that checks it afterwards stops
        // instead of reaching onInitialized.
        destroyed = true;
        this.onDestroy();
    }

    /**
     * 真实销毁Effect
     */
    @WorkerThread
    protected abstract void onDestroy();

    protected final String tag = this.getClass().getSimpleName();

    @NonNull
    protected Context context;
    @NonNull
    protected Handler handler;
    @NonNull
    protected EffectSettings settings;
    @NonNull
    protected EffectsRelation host;

    private boolean destroyed = false;
    protected volatile boolean initializing = false;
    protected volatile IEffect.EffectInitState initState;

    @Override
    public final boolean isBypassed() {
        return !isInitialized() || isInitializedAndNotDestroyed();
    }

    public BaseEffect(@NonNull Context context, @NonNull Handler handler, @NonNull EffectSettings settings, @NonNull EffectsRelation host) {
        // Only the application context is kept, so the effect holds no reference to the caller's
        // own context.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.settings = settings;
        this.host = host;
        this.initState = EffectInitState.UNINITIALIZED;
    }
}
