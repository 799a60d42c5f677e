/*
 * Fills the floating video-conference tile binding by locating fifteen views by id and handing
 * them to the parent's fields. The public constructor maps views from the inflated root into a
 * sixteen-entry array. The private one casts each entry to its field type, clears the root's tag,
 * tags the root with this binding and queues a first pass. The layout has no variables or observed
 * fields, so bind passes change no view. The dirty flag only tells hasPendingBindings whether a
 * pass is still queued.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

public class LayoutVideoConfFloatingViewBindingImpl extends LayoutVideoConfFloatingViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root ConstraintLayout, so the fifteen ids use slots 1 to 15.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.translatingTipView, 1);
        sViewsWithIds.put(R.id.rl_video, 2);
        sViewsWithIds.put(R.id.video_renderer, 3);
        sViewsWithIds.put(R.id.layout_no_video, 4);
        sViewsWithIds.put(R.id.iv_avatar, 5);
        sViewsWithIds.put(R.id.translateIv, 6);
        sViewsWithIds.put(R.id.iv_mute, 7);
        sViewsWithIds.put(R.id.iv_screen_share_bottom, 8);
        sViewsWithIds.put(R.id.tv_participant_name, 9);
        sViewsWithIds.put(R.id.bottomMargin, 10);
        sViewsWithIds.put(R.id.rl_back_left, 11);
        sViewsWithIds.put(R.id.iv_back_left, 12);
        sViewsWithIds.put(R.id.rl_back_right, 13);
        sViewsWithIds.put(R.id.iv_back_right, 14);
        sViewsWithIds.put(R.id.foreground_view, 15);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutVideoConfFloatingViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the highest slot, 15, plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private LayoutVideoConfFloatingViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Entries follow the parameter order, not slot order: bottomMargin is slot 10,
        // foregroundView slot 15, and so on. A wrong index throws ClassCastException when the
        // types differ, or silently swaps views of the same type.
        super(bindingComponent, root, 0
            , (android.widget.Space) bindings[10]
            , (android.view.View) bindings[15]
            , (com.telnevio.weldefen.main.widget.RoundImageViewByXfermode) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (com.telnevio.weldefen.main.widget.SurfaceViewRendererWrapper) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tagging the root with this binding lets the binding be looked up again from its view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops the all-ones start value, so one pass clears
                // everything.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is accepted without being stored, since the layout declares none.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock used by invalidateAll and hasPendingBindings keeps the
            // long flag consistent across threads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
