package com.telnevio.weldefen.main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.telnevio.weldefen.main.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;

import binding.BR;

/**
 * Has no binding expressions of its own. The LinearLayout root has slot 0, the included title
 * layout's binding slot 1 and the views with ids slots 2 to 7.
 */
public class PageVisitorHomeBindingImpl extends PageVisitorHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // The include in slot 0 (the root) stores its binding in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"layout_visitor_home_title"}, new int[]{1}, new int[]{R.layout.layout_visitor_home_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner, 2);
        sViewsWithIds.put(R.id.indicator, 3);
        sViewsWithIds.put(R.id.divider_view, 4);
        sViewsWithIds.put(R.id.page_layout, 5);
        sViewsWithIds.put(R.id.enter_button, 6);
        sViewsWithIds.put(R.id.book_button, 7);
    }

    public PageVisitorHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PageVisitorHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: the title include, observed as field 0.
        super(bindingComponent, root, 1, (Banner) bindings[2], (Button) bindings[6], (Button) bindings[7], (RectangleIndicator) bindings[3], (LinearLayout) bindings[5], (View) bindings[4], (LayoutVisitorHomeTitleBinding) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        setContainedBinding(this.titleBinding);
        setRootTag(root);
        invalidateAll();
    }

    private boolean onLocalizeTitleBinding(LayoutVisitorHomeTitleBinding ViewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing here depends on the flags; the pass only flushes the include.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        ViewDataBinding.executeBindingsOn(titleBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Flag 1 (0x2) is the rebind-all bit; flag 0 (0x1) marks a title change.
            mDirtyFlags = 0x2L;
        }
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object ViewModel, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLocalizeTitleBinding((LayoutVisitorHomeTitleBinding) ViewModel, fieldId);
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        titleBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
            return variableSet;
    }
    // flag mapping
        // flag 0 (0x1L): titleBinding
        // flag 1 (0x2L): null
    // flag mapping end
}
