/*
 * Component that inflates its content view lazily from a ViewStub the first time it is shown, then
 * only toggles that view's visibility.
 */
package com.telnevio.core2.base.component;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public abstract class SetVisibleComponent extends BaseComponent {

    @NonNull
    protected AppCompatActivity activity;

    @NonNull
    protected ViewStub viewStub;

    protected View contentView;

    public SetVisibleComponent(@NonNull AppCompatActivity activity,
                               @NonNull ViewStub viewStub) {
        this.activity = activity;
        this.viewStub = viewStub;
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onBind() {
    }

    @Override
    protected void onReady() {
    }

    public void setVisible(int visible) {
        if (visible == View.VISIBLE) {
            // Inflation happens once because the stub can be inflated only once. onBindView and
            // then onInflated run before the view's visibility is set.
            if (contentView == null) {
                contentView = viewStub.inflate();
                onBindView(contentView);
                onInflated();
            }
        }
        // Before the first VISIBLE call there is no view, so GONE or INVISIBLE do nothing.
        if (contentView != null) {
            contentView.setVisibility(visible);
        }
    }

    /**
     * 绑定内容视图
     */
    protected abstract void onBindView(@NonNull View view);

    /**
     * 通知视图加载完成
     */
    protected abstract void onInflated();
}
