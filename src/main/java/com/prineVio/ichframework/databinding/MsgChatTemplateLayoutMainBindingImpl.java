/*
 * Maps the inflated layout into three view slots and keeps a dirty-bit mask of what has changed
 * since the last bind. Setting the adapter sets bit 0x1 and asks for a rebind; invalidateAll sets
 * 0x2. executeBindings takes and clears the mask under the lock and, if either bit was set, puts
 * the current adapter on the list. The view-model setter only stores its value and marks nothing,
 * so it never triggers a rebind.
 */
package com.prineVio.ichframework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prineVio.ichframework.BR;
import com.prineVio.ichframework.R;

/**
 * Binding of layout/msg_chat_template_layout_main: slot 0 the root, 1 the template list
 * (adapter = msgTemplateAdapter), 2 the search box (by id).
 */
public class MsgChatTemplateLayoutMainBindingImpl extends MsgChatTemplateLayoutMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the search box is found by id. The root and the list carry binding expressions in
        // the layout and are found by their tags, so they need no entry here.
        sViewsWithIds.put(R.id.search_template, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public MsgChatTemplateLayoutMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: the root, the list and the search box.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private MsgChatTemplateLayoutMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags removes the markers that data binding used to find these views.
        this.mboundView0.setTag(null);
        this.templateList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the mask rather than adding to it; 0x2 alone is enough to force
                // the adapter bind.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Unknown ids return false so the caller knows the variable belongs to another layout.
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.msgTemplateAdapter);
        super.requestRebind();
    }
    public void setMsgChatTemplateViewModel(@Nullable com.prineVio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel MsgChatTemplateViewModel) {
        this.mMsgChatTemplateViewModel = MsgChatTemplateViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the mask under the lock lets setters mark new changes while
        // bindings run; those changes are bound on the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter msgTemplateAdapter = mMsgTemplateAdapter;

        // 0x3 is the adapter bit 0x1 or invalidate-all 0x2.
        if ((dirtyFlags & 0x3L) != 0) {

            this.templateList.setAdapter(msgTemplateAdapter);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows the mask to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): msgTemplateAdapter
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
