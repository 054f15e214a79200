/*
 * Connects the msg_chat_template_fragment layout to its adapter and view model by passing both
 * into the binding of the included main layout. Setters store a value, set a dirty bit and request
 * a rebind. executeBindings later takes and clears the bits under the object's lock and forwards
 * only the variables whose bit, or the invalidate-all bit, is set. The included binding is the
 * single observed field, and invalidation, lifecycle owner and pending state are all passed down
 * to it.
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

public class MsgChatTemplateFragmentBindingImpl extends MsgChatTemplateFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three binding slots: index 0 is the root layout, 1 the swipe container and 2 the
        // included binding; the view at index 1 holds the include whose binding lands at index 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(1, 
            new String[] {"msg_chat_template_layout_main"},
            new int[] {2},
            new int[] {R.layout.msg_chat_template_layout_main});
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MsgChatTemplateFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MsgChatTemplateFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, id 0, reserved for watching the included binding.
        super(bindingComponent, root, 1
            , (com.prineVio.ichframework.databinding.MsgChatTemplateLayoutMainBinding) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags placed in the layout only serve to locate views during mapBindings, so they are
        // cleared once the views are found.
        this.mboundView0.setTag(null);
        // Links the included binding to this one so that its rebind requests go through this
        // binding.
        setContainedBinding(this.secondary);
        this.swipeContainer.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; the initial all-ones flag value is replaced by the
        // invalidate-all bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so a full refresh reaches both layouts.
        secondary.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (secondary.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.msgTemplateAdapter == variableId) {
            setMsgTemplateAdapter((com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter) variable);
        }
        else if (BR.msgChatTemplateViewModel == variableId) {
            setMsgChatTemplateViewModel((com.prineVio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMsgTemplateAdapter(@Nullable com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter MsgTemplateAdapter) {
        this.mMsgTemplateAdapter = MsgTemplateAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.msgTemplateAdapter);
        super.requestRebind();
    }
    public void setMsgChatTemplateViewModel(@Nullable com.prineVio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel MsgChatTemplateViewModel) {
        this.mMsgChatTemplateViewModel = MsgChatTemplateViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.msgChatTemplateViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding needs the same owner to observe any LiveData values it binds.
        secondary.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSecondary((com.prineVio.ichframework.databinding.MsgChatTemplateLayoutMainBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSecondary(com.prineVio.ichframework.databinding.MsgChatTemplateLayoutMainBinding Secondary, int fieldId) {
        // Only a whole-object change of the included binding marks bit 0x1 and returns true to
        // report that the change mattered; other field ids are ignored.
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during binding sets its
            // bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter msgTemplateAdapter = mMsgTemplateAdapter;
        com.prineVio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel msgChatTemplateViewModel = mMsgChatTemplateViewModel;

        // 0xc is the view model bit (0x4) or invalidate all (0x8). For example, after only
        // setMsgTemplateAdapter the flags are 0x2, so this test gives 0 and the view model is not
        // forwarded, while 0x2 & 0xa passes below.
        if ((dirtyFlags & 0xcL) != 0) {

            secondary.setMsgChatTemplateViewModel(msgChatTemplateViewModel);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            secondary.setMsgTemplateAdapter(msgTemplateAdapter);
        }
        // Runs the included binding's pending work now, so both layouts show the new values in the
        // same pass.
        executeBindingsOn(secondary);
    }
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): secondary
        flag 1 (0x2L): msgTemplateAdapter
        flag 2 (0x4L): msgChatTemplateViewModel
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
