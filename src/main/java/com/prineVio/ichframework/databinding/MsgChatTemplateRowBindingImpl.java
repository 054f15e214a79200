/*
 * Binds one message template row. It shows the template's subject and body and hides each one when
 * it is null or empty. It shows the suggestive container only on the row at position 0 when the
 * template is suggestive, and reports clicks on the inner RelativeLayout to the item click
 * listener. Setters record a dirty bit and request a rebind; executeBindings takes and clears the
 * bits, derives extra bits for each branch of its conditions, and touches only views whose inputs
 * changed. Clicks go through one callback object that reads the current fields when the click
 * happens.
 */
package com.prineVio.ichframework.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prineVio.ichframework.BR;
import com.prineVio.ichframework.R;

public class MsgChatTemplateRowBindingImpl extends MsgChatTemplateRowBinding implements com.prineVio.ichframework.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the title is found by id, into slot 5; the other bound views are located by their
        // binding tags, which is why title is never tag-cleared below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public MsgChatTemplateRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root, 1 suggestive container, 2 clickable RelativeLayout, 3 subject, 4
        // body, 5 title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MsgChatTemplateRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: this row observes nothing, so onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (com.selbevan.font.CustomFontTextView) bindings[4]
            , (com.selbevan.font.CustomFontTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.selbevan.font.CustomFontTextView) bindings[5]
            );
        this.body.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.subject.setTag(null);
        this.suggestiveContainer.setTag(null);
        setRootTag(root);
        // One listener instance for the life of the binding; id 1 is the sourceId handed back to
        // _internalCallbackOnClick.
        mCallback1 = new com.prineVio.ichframework.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate-all bit, and the masks 0x15, 0x14 and 0x10 all include
                // it, so a full pass recomputes every view.
                mDirtyFlags = 0x10L;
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
        // Position and drawableId are unboxed here, so passing null for either throws
        // NullPointerException.
        if (BR.position == variableId) {
            setPosition((int) variable);
        }
        else if (BR.drawableId == variableId) {
            setDrawableId((int) variable);
        }
        else if (BR.msgTemplateObj == variableId) {
            setMsgTemplateObj((com.prineVio.ichframework.inbox.popup.MsgTemplate) variable);
        }
        else if (BR.itemClickListener == variableId) {
            setItemClickListener((com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x1 feeds only the suggestive container: a new position reruns the 0x15 branches
            // but not the subject and body text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    public void setDrawableId(int DrawableId) {
        this.mDrawableId = DrawableId;
    }
    public void setMsgTemplateObj(@Nullable com.prineVio.ichframework.inbox.popup.MsgTemplate MsgTemplateObj) {
        this.mMsgTemplateObj = MsgTemplateObj;
        synchronized(this) {
            // Bit 0x4 is part of both 0x14 and 0x15, so a new template refreshes the texts, their
            // visibility and the suggestive container.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.msgTemplateObj);
        super.requestRebind();
    }
    public void setItemClickListener(@Nullable com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
        synchronized(this) {
            // executeBindings never tests bit 0x8 on its own; the click path reads
            // mItemClickListener directly when a click happens.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.itemClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taken and cleared under the lock so a setter that runs during this pass marks the
            // next pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Locals start as null, false or 0; a branch not taken leaves its default, and the view
        // updates below only read each value under the same mask that computed it.
        boolean positionIntZero = false;
        int position = mPosition;
        int positionIntZeroMsgTemplateObjSuggestiveViewGONE = 0;
        int msgTemplateObjSuggestiveViewVISIBLEViewGONE = 0;
        java.lang.String msgTemplateObjBody = null;
        boolean msgTemplateObjIsSuggestive = false;
        java.lang.String msgTemplateObjSubject = null;
        boolean msgTemplateObjBodyJavaLangObjectNull = false;
        boolean msgTemplateObjSubjectJavaLangObjectNull = false;
        boolean msgTemplateObjBodyLengthIntZero = false;
        boolean msgTemplateObjSubjectLengthIntZero = false;
        boolean bodyEmpty = false;
        boolean subjectEmpty = false;
        int bodyEmptyViewGONEViewVISIBLE = 0;
        int subjectEmptyViewGONEViewVISIBLE = 0;
        com.prineVio.ichframework.inbox.popup.MsgTemplate msgTemplateObj = mMsgTemplateObj;
        com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener itemClickListener = mItemClickListener;

        // 0x15 is position (0x1), template (0x4) or invalidate all (0x10); the result sets 0x10000
        // for position 0 and 0x8000 otherwise.
        if ((dirtyFlags & 0x15L) != 0) {

                // read position == 0
                positionIntZero = (position) == (0);
            if((dirtyFlags & 0x15L) != 0) {
                if(positionIntZero) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }

        if ((dirtyFlags & 0x14L) != 0) {

                // A null template leaves body and subject null, which the checks below treat as
                // empty.
                if (msgTemplateObj != null) {
                    // read msgTemplateObj.body
                    msgTemplateObjBody = msgTemplateObj.getBody();
                    // read msgTemplateObj.subject
                    msgTemplateObjSubject = msgTemplateObj.getSubject();
                }


                // read msgTemplateObj.body == null
                msgTemplateObjBodyJavaLangObjectNull = (msgTemplateObjBody) == (null);
                // read msgTemplateObj.subject == null
                msgTemplateObjSubjectJavaLangObjectNull = (msgTemplateObjSubject) == (null);
            if((dirtyFlags & 0x14L) != 0) {
                if(msgTemplateObjBodyJavaLangObjectNull) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(msgTemplateObjSubjectJavaLangObjectNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        // Only reached on the position-0 row: for position 3 the 0x10000 bit is never set,
        // isSuggestive is not read and the container ends up GONE.
        if ((dirtyFlags & 0x10000L) != 0) {

                if (msgTemplateObj != null) {
                    // read msgTemplateObj.suggestive
                    msgTemplateObjIsSuggestive = msgTemplateObj.isSuggestive();
                }
            if((dirtyFlags & 0x10000L) != 0) {
                if(msgTemplateObjIsSuggestive) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // val msgTemplateObj.suggestive ? View.VISIBLE : View.GONE
                msgTemplateObjSuggestiveViewVISIBLEViewGONE = ((msgTemplateObjIsSuggestive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The length check runs only when body is not null (bit 0x2000); for a null body (0x4000)
        // bodyEmpty is already true.
        if ((dirtyFlags & 0x2000L) != 0) {
                // read msgTemplateObj.body.length() == 0
                msgTemplateObjBodyLengthIntZero = ((msgTemplateObjBody != null) ? (msgTemplateObjBody.length()) : (0)) == 0;
        }
        if ((dirtyFlags & 0x80L) != 0) {
                // read msgTemplateObj.subject.length() == 0
                msgTemplateObjSubjectLengthIntZero = ((msgTemplateObjSubject != null) ? (msgTemplateObjSubject.length()) : (0)) == 0;
        }

        // Example: a body of "" is not null but its length is 0, so bodyEmpty is true and the body
        // view becomes GONE; a body of "Hi" gives VISIBLE.
        if ((dirtyFlags & 0x14L) != 0) {

                // a null text counts as empty
                subjectEmpty = ((msgTemplateObjSubjectJavaLangObjectNull) ? (true) : (msgTemplateObjSubjectLengthIntZero));
                bodyEmpty = ((msgTemplateObjBodyJavaLangObjectNull) ? (true) : (msgTemplateObjBodyLengthIntZero));
            if((dirtyFlags & 0x14L) != 0) {
                if(subjectEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x14L) != 0) {
                if(bodyEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // val subjectEmpty ? View.GONE : View.VISIBLE
                subjectEmptyViewGONEViewVISIBLE = ((subjectEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // val bodyEmpty ? View.GONE : View.VISIBLE
                bodyEmptyViewGONEViewVISIBLE = ((bodyEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Visible only when both hold: position 0 with suggestive true gives VISIBLE, position 0
        // with suggestive false gives GONE, and any other position gives GONE.
        if ((dirtyFlags & 0x15L) != 0) {
                // val position == 0 ? msgTemplateObjSuggestiveViewVISIBLEViewGONE : View.GONE
                positionIntZeroMsgTemplateObjSuggestiveViewGONE = ((positionIntZero) ? (msgTemplateObjSuggestiveViewVISIBLEViewGONE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x14L) != 0) {

            // Text and visibility are set together, so an empty subject or body is hidden rather
            // than left visible with no text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.body, msgTemplateObjBody);
            this.body.setVisibility(bodyEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subject, msgTemplateObjSubject);
            this.subject.setVisibility(subjectEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Attached only on a full pass, since the callback object never changes and reads the
            // current fields itself.
            this.mboundView2.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.suggestiveContainer.setVisibility(positionIntZeroMsgTemplateObjSuggestiveViewGONE);
        }
    }
    /**
     * Called with sourceId 1 from mCallback1; sourceId is not checked because this row has one
     * callback.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // itemClickListener != null
        boolean itemClickListenerJavaLangObjectNull = false;
        // Reads the fields at click time, so the listener gets the most recently set template even
        // if a rebind has not run yet.
        com.prineVio.ichframework.inbox.popup.MsgTemplate msgTemplateObj = mMsgTemplateObj;
        com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener itemClickListener = mItemClickListener;



        itemClickListenerJavaLangObjectNull = (itemClickListener) != (null);
        // With no listener the click is dropped; a null template is still passed to cardClicked
        // when a listener exists.
        if (itemClickListenerJavaLangObjectNull) {





            itemClickListener.cardClicked(msgTemplateObj);
        }
    }
    /**
     * All ones until the constructor's invalidateAll replaces it with 0x10; bits from 0x20 up are
     * only ever set in the local copy during executeBindings.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): drawableId
        flag 2 (0x4L): msgTemplateObj
        flag 3 (0x8L): itemClickListener
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): body empty == false
        flag 6 (0x40L): body empty == true
        flag 7 (0x80L): msgTemplateObj.subject == null == false
        flag 8 (0x100L): msgTemplateObj.subject == null == true
        flag 9 (0x200L): msgTemplateObj.suggestive == false
        flag 10 (0x400L): msgTemplateObj.suggestive == true
        flag 11 (0x800L): subject empty == false
        flag 12 (0x1000L): subject empty == true
        flag 13 (0x2000L): msgTemplateObj.body == null == false
        flag 14 (0x4000L): msgTemplateObj.body == null == true
        flag 15 (0x8000L): position == 0 == false
        flag 16 (0x10000L): position == 0 == true
    flag mapping end*/
}
