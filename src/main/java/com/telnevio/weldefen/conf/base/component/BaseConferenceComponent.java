/*
 * Serves as the base for in-meeting components. It wraps the conference's ModelHolder and forwards
 * getConfig, getProvider and getModel to it, so each subclass is itself a ModelHolder that can be
 * handed to further components. The lifecycle hooks are empty, so subclasses override only those
 * they need, and a helper inflates view stubs with logging.
 */
package com.telnevio.weldefen.conf.base.component;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import app.component2.ComponentHost;
import app.model.ModelHolder;
import app.util2.FileLogger;
import app.orientation.OrientationProvider;
import ui.slide.SlideContainerHost;

import com.telnevio.core2.base.component.BaseComponent;

import java.util.Objects;

/**
 * Description : 会议中各种业务组件的基类
 */
public class BaseConferenceComponent<T extends SlideContainerHost>
        extends BaseComponent
        implements ModelHolder<T> {

    /**
     * 与[会议首页]建立的弱依赖关系
     */
    @NonNull
    private ModelHolder<T> conferenceDependency;

    // ************************************** ///
    //                 构造方法区
    // ************************************** ///
    public BaseConferenceComponent(@NonNull ModelHolder<T> conferenceDependency) {
        // A null dependency throws NullPointerException here with this message, so the private
        // field is set for the component's whole life.
        Objects.requireNonNull(conferenceDependency, "create BaseRoomComponent, conferenceRequiredDependency is null");
        this.conferenceDependency = conferenceDependency;
    }

    // ************************************** ///
    //                接口实现区
    // ************************************** ///
    @NonNull
    @Override
    public ComponentHost getConfig() {
        return conferenceDependency != null ? conferenceDependency.getConfig() : null;
    }

    @Override
    public OrientationProvider getProvider() {
        return conferenceDependency != null ? conferenceDependency.getProvider() : null;
    }

    @NonNull
    @Override
    public T getModel() {
        return conferenceDependency != null ? conferenceDependency.getModel() : null;
    }

    // ************************************** ///
    //                回调方法区
    // ************************************** ///
    @Override
    protected void onInit() {
    }

    @Override
    protected void onBind() {
    }

    @Override
    protected void onReady() {
    }

    // ************************************** ///
    //                   工具方法区
    // ************************************** ///
    public ModelHolder<T> getConferenceDependency() {
        return conferenceDependency;
    }

    protected View inflateViewStub(ViewStub viewStub, boolean refreshState) {
        // A null stub is logged under the component's simple name and yields null rather than an
        // exception, so callers must check the result.
        if (viewStub == null) {
            FileLogger.error(simpleName, "viewStubInflate viewStub is null");
            return null;
        }
        // ViewStub.inflate swaps the stub for its layout in the parent, so a second call on the
        // same stub throws because it no longer has a parent.
        return viewStub.inflate();
    }
}
