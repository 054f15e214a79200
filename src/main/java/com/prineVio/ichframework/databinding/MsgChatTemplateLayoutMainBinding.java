/*
 * Base binding for the template picker layout. It holds the search EditText, the template
 * RecyclerView and two bindable variables. Subclasses implement the setters. The getters return
 * the protected fields, so they report what a setter last stored, or null before any call.
 */
package com.prineVio.ichframework.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prineVio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel;

/**
 * Typed views and bound variables for the msg_chat_template_layout_main layout: the template
 * search box and the template list, whose adapter is the bound msgTemplateAdapter.
 */
public abstract class MsgChatTemplateLayoutMainBinding extends ViewDataBinding {
  @NonNull
  public final EditText searchTemplate;

  @NonNull
  public final RecyclerView templateList;

  @Bindable
  protected MsgChatTemplateAdapter mMsgTemplateAdapter;

  @Bindable
  protected MsgChatTemplateViewModel mMsgChatTemplateViewModel;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the views arrive
   * already found by the subclass.
   */
  protected MsgChatTemplateLayoutMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText searchTemplate, RecyclerView templateList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchTemplate = searchTemplate;
    this.templateList = templateList;
  }

  /**
   * Implementations store the adapter and schedule a rebind that puts it on templateList.
   */
  public abstract void setMsgTemplateAdapter(@Nullable MsgChatTemplateAdapter msgTemplateAdapter);

  @Nullable
  public MsgChatTemplateAdapter getMsgTemplateAdapter() {
    return mMsgTemplateAdapter;
  }

  public abstract void setMsgChatTemplateViewModel(@Nullable MsgChatTemplateViewModel msgChatTemplateViewModel);

  @Nullable
  public MsgChatTemplateViewModel getMsgChatTemplateViewModel() {
    return mMsgChatTemplateViewModel;
  }
}
