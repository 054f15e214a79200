/*
 * Binds a poc_problem_row tree whose LinearLayout root contains one included poc_title_view_row,
 * held as the child binding base. Construction gathers both slots, hands the child to the parent
 * and registers it as contained. Invalidation, pending checks, lifecycle owner and each rebind
 * pass are then forwarded from this binding to base. problemData is the one variable accepted, and
 * a change notice from base with BR._all marks flag 0x1 dirty. mDirtyFlags and base together
 * decide whether a rebind is due.
 */
package com.prineVio.ichframework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.prineVio.ichframework.BR;
import com.prineVio.ichframework.R;

/**
 * Binding of layout/poc_problem_row: slot 0 the root, slot 1 the included poc_title_view_row
 * (base).
 */
public class PocProblemRowBindingImpl extends PocProblemRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two slots in total; the include table says slot 0, the root, holds poc_title_view_row at
        // slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0,
            new String[] {"poc_title_view_row"},
            new int[] {1},
            new int[] {R.layout.poc_title_view_row});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PocProblemRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 2 slots, so bindings[1] is the child binding created for the
        // include.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PocProblemRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for observing base, and bindings[1] becomes
        // the inherited base field.
        super(bindingComponent, root, 1
            , (com.prineVio.ichframework.databinding.PocTitleViewRowBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers base as contained, so it is not driven as a separate root but through this
        // binding's own passes.
        setContainedBinding(this.base);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit; base is invalidated too so the include redraws
                // along with its parent.
                mDirtyFlags = 0x4L;
        }
        base.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so a caller waiting on this binding
        // also waits for base.
        if (base.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.problemData is accepted; a value of another type fails the cast with a
        // ClassCastException, and any other id returns false.
        if (BR.problemData == variableId) {
            setProblemData((com.prineVio.ichframework.planofcare.model.Base) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setProblemData(@Nullable com.prineVio.ichframework.planofcare.model.Base ProblemData) {
        this.mProblemData = ProblemData;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included layout observes with the same lifecycle as its
        // parent.
        base.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBase((com.prineVio.ichframework.databinding.PocTitleViewRowBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBase(com.prineVio.ichframework.databinding.PocTitleViewRowBinding Base, int fieldId) {
        // Only a whole-binding notice, BR._all, sets flag 0x1; after invalidateAll that gives 0x4
        // | 0x1 = 0x5. Other field ids return false and leave the flags as they are.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs base's pending bindings in the same pass, after this binding's flags are cleared.
        executeBindingsOn(base);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): base
        flag 1 (0x2L): problemData
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
