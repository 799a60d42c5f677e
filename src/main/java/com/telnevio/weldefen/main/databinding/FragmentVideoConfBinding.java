/*
 * Declares the view fields of the video-conference fragment layout and inflates that layout into a
 * binding. The protected constructor only stores the views it is handed. Both inflate methods go
 * through ViewDataBinding.inflateInternal with R.layout.fragment_video_conf, which returns the
 * concrete binding for that layout.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.norvera.android.zoomlayout.ZoomLayout;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.RoundImageViewByXfermode;
import com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper;

/**
 * Abstract: a subclass constructor, such as FragmentVideoConfBindingImpl in this package, passes
 * the views in.
 */
public abstract class FragmentVideoConfBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout userInfoBottomLayout;

    @NonNull
    public final RoundImageViewByXfermode hostAvatarView;

    @NonNull
    public final LinearLayout noVideoLayout;

    @NonNull
    public final TextView participantNameText;

    @NonNull
    public final TextView hostNameText;

    @NonNull
    public final SurfaceViewRendererWrapper videoRenderer;

    @NonNull
    public final ZoomLayout zoomLayout;

    @NonNull
    public final View translatingTipView;

    /**
     * Holds the binding of an included layout, not a plain view.
     */
    @NonNull
    public final TmtLayoutSingleMemberInMeetingInviteBinding singleMemberInviteBinding;

    @NonNull
    public final ImageView muteIcon;

    @NonNull
    public final ImageView screenShareIcon;

    @NonNull
    public final ImageView translateIcon;

    /**
     * Wraps a ViewStub: the stubbed layout and its binding exist only after the stub is inflated,
     * so getBinding() can return null before then.
     */
    @NonNull
    public final ViewStubProxy resolutionLayoutStub;

    /**
     * Stores each view in its field. The parameter order differs from the field order, and the
     * subclass's super call must follow the parameter order.
     */
    protected FragmentVideoConfBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout userInfoBottomLayout, RoundImageViewByXfermode hostAvatarView,
        ImageView muteIcon, ImageView screenShareIcon, LinearLayout noVideoLayout,
        ConstraintLayout contentLayout,
        TmtLayoutSingleMemberInMeetingInviteBinding singleMemberInviteBinding,
        ImageView translateIcon, View translatingTipView, TextView hostNameText,
        TextView participantNameText, SurfaceViewRendererWrapper videoRenderer,
        ViewStubProxy resolutionLayoutStub, ZoomLayout zoomLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.userInfoBottomLayout = userInfoBottomLayout;
        this.hostAvatarView = hostAvatarView;
        this.muteIcon = muteIcon;
        this.screenShareIcon = screenShareIcon;
        this.noVideoLayout = noVideoLayout;
        this.contentLayout = contentLayout;
        this.singleMemberInviteBinding = singleMemberInviteBinding;
        this.translateIcon = translateIcon;
        this.translatingTipView = translatingTipView;
        this.hostNameText = hostNameText;
        this.participantNameText = participantNameText;
        this.videoRenderer = videoRenderer;
        this.resolutionLayoutStub = resolutionLayoutStub;
        this.zoomLayout = zoomLayout;
    }

    /**
     * Uses the default DataBindingComponent set through DataBindingUtil.
     */
    @NonNull
    public static FragmentVideoConfBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This overload takes an explicit component; attachToRoot decides whether the inflated view is
     * added to root.
     */
    @Deprecated
    @NonNull
    public static FragmentVideoConfBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentVideoConfBinding>inflateInternal(inflater, R.layout.fragment_video_conf, root, attachToRoot, component);
    }
}
