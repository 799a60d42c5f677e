/*
 * Declares the view handles of the floating video-conference tile layout and the entry points that
 * inflate it. A subclass passes each view from its mapped bindings array to the protected
 * constructor, which stores them in final fields. Callers reach the views through these fields
 * once an inflate method returns. The four-argument inflate forwards to the deprecated
 * five-argument one with the default binding component. That one asks ViewDataBinding to inflate
 * the layout resource and return the binding created for it.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.RoundImageViewByXfermode;
import com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper;

public abstract class LayoutVideoConfFloatingViewBinding extends ViewDataBinding {

    @NonNull
    public final Space bottomMargin;

    @NonNull
    public final View foregroundView;

    @NonNull
    public final RoundImageViewByXfermode ivAvatar;

    @NonNull
    public final ImageView ivBackLeft;

    @NonNull
    public final ImageView ivBackRight;

    @NonNull
    public final ImageView ivMute;

    @NonNull
    public final ImageView ivScreenShareBottom;

    @NonNull
    public final RelativeLayout layoutNoVideo;

    @NonNull
    public final RelativeLayout rlBackLeft;

    @NonNull
    public final RelativeLayout rlBackRight;

    @NonNull
    public final RelativeLayout rlVideo;

    @NonNull
    public final ImageView translateIv;

    @NonNull
    public final View translatingTipView;

    @NonNull
    public final TextView tvParticipantName;

    @NonNull
    public final SurfaceViewRendererWrapper videoRenderer;

    /**
     * Argument order is the contract with the subclass, which passes array entries by position.
     * Reordering same-typed parameters, such as the several ImageViews, would silently attach
     * views to the wrong fields. Reordering differently typed ones would break the subclass's
     * casts.
     */
    protected LayoutVideoConfFloatingViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Space bottomMargin, View foregroundView, RoundImageViewByXfermode ivAvatar, ImageView ivBackLeft
        , ImageView ivBackRight, ImageView ivMute, ImageView ivScreenShareBottom, RelativeLayout layoutNoVideo
        , RelativeLayout rlBackLeft, RelativeLayout rlBackRight, RelativeLayout rlVideo, ImageView translateIv
        , View translatingTipView, TextView tvParticipantName, SurfaceViewRendererWrapper videoRenderer
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomMargin = bottomMargin;
        this.foregroundView = foregroundView;
        this.ivAvatar = ivAvatar;
        this.ivBackLeft = ivBackLeft;
        this.ivBackRight = ivBackRight;
        this.ivMute = ivMute;
        this.ivScreenShareBottom = ivScreenShareBottom;
        this.layoutNoVideo = layoutNoVideo;
        this.rlBackLeft = rlBackLeft;
        this.rlBackRight = rlBackRight;
        this.rlVideo = rlVideo;
        this.translateIv = translateIv;
        this.translatingTipView = translatingTipView;
        this.tvParticipantName = tvParticipantName;
        this.videoRenderer = videoRenderer;
    }

    @NonNull
    public static LayoutVideoConfFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
          @Nullable ViewGroup root, boolean attachToRoot) {
        // DataBindingUtil's default component is null unless the app has set one with
        // setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static LayoutVideoConfFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
          @Nullable ViewGroup root, boolean attachToRoot,
          @Nullable Object component) {
        // inflateInternal inflates the layout into root, attaching it only when attachToRoot is
        // true. It returns the binding the library creates for that layout, typed as this abstract
        // class.
        return ViewDataBinding.<LayoutVideoConfFloatingViewBinding>inflateInternal(inflater, R.layout.layout_video_conf_floating_view, root, attachToRoot, component);
    }
}
