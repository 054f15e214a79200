/*
 * Declares the typed view handle for one msg_chat_template_row item. It exposes four views: the
 * body, subject and title texts and a container called suggestiveContainer. It also holds four
 * bindable variables: the template object, a click listener, the row position and a drawable id.
 * Subclasses implement the setters and the getters return the stored fields; the static inflate
 * and bind overloads reach the library with this layout's resource id, the shorter ones adding the
 * default binding component.
 */
package com.prineVio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prineVio.ichframework.R;
import com.selbevan.font.CustomFontTextView;
import com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;

public abstract class MsgChatTemplateRowBinding extends ViewDataBinding {
  @NonNull
  public final CustomFontTextView body;

  @NonNull
  public final CustomFontTextView subject;

  @NonNull
  public final LinearLayout suggestiveContainer;

  @NonNull
  public final CustomFontTextView title;

  /**
   * Stays null until setMsgTemplateObj runs; the concrete class treats a null object as empty
   * subject and body text.
   */
  @Bindable
  protected MsgTemplate mMsgTemplateObj;

  @Bindable
  protected RecycleViewItemclickListener mItemClickListener;

  /**
   * Both ints start at 0 before any setter call; in the concrete class position 0 is the only row
   * that can show the suggestive container.
   */
  @Bindable
  protected int mPosition;

  @Bindable
  protected int mDrawableId;

  protected MsgChatTemplateRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFontTextView body, CustomFontTextView subject, LinearLayout suggestiveContainer,
      CustomFontTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.subject = subject;
    this.suggestiveContainer = suggestiveContainer;
    this.title = title;
  }

  public abstract void setMsgTemplateObj(@Nullable MsgTemplate msgTemplateObj);

  @Nullable
  public MsgTemplate getMsgTemplateObj() {
    return mMsgTemplateObj;
  }

  public abstract void setItemClickListener(@Nullable RecycleViewItemclickListener itemClickListener);

  @Nullable
  public RecycleViewItemclickListener getItemClickListener() {
    return mItemClickListener;
  }

  public abstract void setPosition(int position);

  public int getPosition() {
    return mPosition;
  }

  public abstract void setDrawableId(int drawableId);

  public int getDrawableId() {
    return mDrawableId;
  }

  @NonNull
  public static MsgChatTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a parent and attachToRoot false, the row takes layout parameters from the parent but is
    // not added to it.
    return ViewDataBinding.<MsgChatTemplateRowBinding>inflateInternal(inflater, R.layout.msg_chat_template_row, root, attachToRoot, component);
  }

  @NonNull
  public static MsgChatTemplateRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MsgChatTemplateRowBinding>inflateInternal(inflater, R.layout.msg_chat_template_row, null, false, component);
  }

  public static MsgChatTemplateRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MsgChatTemplateRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from msg_chat_template_row.
    return (MsgChatTemplateRowBinding)bind(component, view, R.layout.msg_chat_template_row);
  }
}
