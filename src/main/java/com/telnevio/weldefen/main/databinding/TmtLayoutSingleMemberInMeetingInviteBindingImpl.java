/*
 * Concrete binding for the single-member invite layout: mapBindings walks the tree into five
 * slots, slots 1 to 4 go to the base class in slot order, and the LinearLayout root stays here.
 * The only state is mDirtyFlags under the instance lock. It starts as all ones, becomes 0x1 in the
 * constructor, and returns to 0 after each binding pass.
 */
package com.telnevio.weldefen.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.R;

/**
 * Binding with no variables. The LinearLayout root has slot 0, the four id-mapped views slots 1
 * to 4.
 */
public class TmtLayoutSingleMemberInMeetingInviteBindingImpl extends TmtLayoutSingleMemberInMeetingInviteBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers here and the indices the constructor reads must match one for one.
        sViewsWithIds.put(R.id.center_invite_layout, 1);
        sViewsWithIds.put(R.id.invite_link_text, 2);
        sViewsWithIds.put(R.id.copy_link_view, 3);
        sViewsWithIds.put(R.id.invite_button, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public TmtLayoutSingleMemberInMeetingInviteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 is the root at slot 0 plus four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TmtLayoutSingleMemberInMeetingInviteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1, 3 and 4 are cast only to View, so any view type passes the cast there. Slot 2
        // must be a TextView.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero only between an invalidateAll and the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
