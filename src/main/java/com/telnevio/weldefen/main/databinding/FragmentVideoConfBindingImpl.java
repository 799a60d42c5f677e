/*
 * Concrete binding for the video-conference layout. It binds no variables and only wires up the
 * included single-member invite layout and the resolution view stub. The constructor maps 15
 * slots, hands the views to the parent, registers the include and the stub, then invalidates.
 * executeBindings and hasPendingBindings then forward to the include and, once it is inflated, to
 * the stub's binding.
 */
package com.telnevio.weldefen.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LifecycleOwner;

import com.norvera.android.zoomlayout.ZoomLayout;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.widget.RoundImageViewByXfermode;
import com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper;

import binding.BR;

public class FragmentVideoConfBindingImpl extends FragmentVideoConfBinding {

    /**
     * The root at slot 0 contains the invite include, whose binding lands in slot 3.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Resource-id views fill slots 2 and 4 to 14; slot 1 becomes contentLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * Starts fully set; the constructor's invalidateAll replaces it with 0x2, and
     * onLocalizeSingleMemberInvite adds 0x1.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[]{"tmt_layout_single_member_in_meeting_invite"}, new int[]{3}, new int[]{R.layout.tmt_layout_single_member_in_meeting_invite});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.translatingTipView, 2);
        sViewsWithIds.put(R.id.zoomlayout, 4);
        sViewsWithIds.put(R.id.video_renderer, 5);
        sViewsWithIds.put(R.id.layout_no_video, 6);
        sViewsWithIds.put(R.id.iv_host_avatar, 7);
        sViewsWithIds.put(R.id.tv_host_name, 8);
        sViewsWithIds.put(R.id.vs_resolution_layout, 9);
        sViewsWithIds.put(R.id.fl_user_info_bottom, 10);
        sViewsWithIds.put(R.id.translateIv, 11);
        sViewsWithIds.put(R.id.iv_mute, 12);
        sViewsWithIds.put(R.id.iv_screen_share_bottom, 13);
        sViewsWithIds.put(R.id.tv_participant_name, 14);
    }

    public FragmentVideoConfBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * A local field count of 1 covers the invite include; slot 9 is wrapped in a ViewStubProxy so
     * the stub can be inflated later.
     */
    private FragmentVideoConfBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (FrameLayout) bindings[10], (RoundImageViewByXfermode) bindings[7], (ImageView) bindings[12], (ImageView) bindings[13], (LinearLayout) bindings[6], (ConstraintLayout) bindings[1], (TmtLayoutSingleMemberInMeetingInviteBinding) bindings[3], (ImageView) bindings[11], (View) bindings[2], (TextView) bindings[8], (TextView) bindings[14], (SurfaceViewRendererWrapper) bindings[5], new ViewStubProxy((ViewStub) bindings[9]), (ZoomLayout) bindings[4]);
        this.contentLayout.setTag((Object) null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        setContainedBinding(this.singleMemberInviteBinding);
        // Gives the proxy its owner so a binding made when the stub inflates is tied to this one.
        this.resolutionLayoutStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only a BR._all change of the include sets 0x1; the bit keeps hasPendingBindings true until
     * the next pass.
     */
    private boolean onLocalizeSingleMemberInvite(TmtLayoutSingleMemberInMeetingInviteBinding ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Clears all bits, having no views of its own to update. The stub's binding is executed only
     * when the stub has been inflated, since getBinding() is null before that.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(singleMemberInviteBinding);
        if (resolutionLayoutStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(resolutionLayoutStub.getBinding());
        }
    }

    /**
     * Only this binding's bits and the include are consulted here, not the stub's binding.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (singleMemberInviteBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x2 and invalidates the include; the stub's binding is left as it is.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        singleMemberInviteBinding.invalidateAll();
        requestRebind();
    }

    /**
     * Only local field 0, the invite include, is handled; any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object ViewModel, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLocalizeSingleMemberInvite((TmtLayoutSingleMemberInMeetingInviteBinding) ViewModel, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        singleMemberInviteBinding.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * No variables exist here; true is returned for every id and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
            return variableSet;
    }
    // flag mapping
        // flag 0 (0x1L): singleMemberInvite
        // flag 1 (0x2L): null
    // flag mapping end
}
