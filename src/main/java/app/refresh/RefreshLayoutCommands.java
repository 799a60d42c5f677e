/*
 * Commands that drive a refresh layout's state, listeners and animations, using the smart-refresh
 * RefreshState. Most methods return this interface so calls can be chained, and getLayoutConfig
 * exposes the matching RefreshLayoutBuilder.
 */
package app.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshLayoutCommands {
    /**
     * 结束刷新功能
     * */
    RefreshLayoutCommands finishRefresh();
    RefreshLayoutCommands setState(@NonNull RefreshState state);
    ValueAnimator createAnimator(int value);
    RefreshLayoutCommands setAnimatorListener(Animator listener, boolean animate);
    RefreshLayoutCommands setHeaderListener(@NonNull RefreshListener listener, boolean animate);
    RefreshLayoutCommands setFooterListener(@NonNull RefreshListener listener, int height);
    RefreshLayoutCommands setRefreshState(int viewId, boolean animate);

    @NonNull
    RefreshLayoutBuilder getLayoutConfig();
}
