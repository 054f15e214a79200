/*
 * Declares the typed view handle for the msg_chat_template_fragment layout. It exposes two views:
 * the binding of an included layout called secondary, and a swipe-to-refresh container. It also
 * holds two bindable variables, an adapter and a view model, whose setters a concrete subclass
 * must implement. Every static inflate and bind overload ends in the library's inflateInternal or
 * bind call with this layout's resource id, and the shorter overloads only add the default binding
 * component.
 */
package com.prineVio.ichframework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prineVio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel;

public abstract class MsgChatTemplateFragmentBinding extends ViewDataBinding {
  /**
   * Nested binding for the included layout; the concrete class forwards both variables into it and
   * runs its bindings as part of its own.
   */
  @NonNull
  public final MsgChatTemplateLayoutMainBinding secondary;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Backing fields for the getters; they stay null until the matching setter stores a value.
   */
  @Bindable
  protected MsgChatTemplateAdapter mMsgTemplateAdapter;

  @Bindable
  protected MsgChatTemplateViewModel mMsgChatTemplateViewModel;

  protected MsgChatTemplateFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MsgChatTemplateLayoutMainBinding secondary, SwipeRefreshLayout swipeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.secondary = secondary;
    this.swipeContainer = swipeContainer;
  }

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

  @NonNull
  public static MsgChatTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root is the optional parent, and attachToRoot decides whether the inflated view is added to
    // it or only takes its layout parameters.
    return ViewDataBinding.<MsgChatTemplateFragmentBinding>inflateInternal(inflater, R.layout.msg_chat_template_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MsgChatTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MsgChatTemplateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated view is not attached anywhere.
    return ViewDataBinding.<MsgChatTemplateFragmentBinding>inflateInternal(inflater, R.layout.msg_chat_template_fragment, null, false, component);
  }

  public static MsgChatTemplateFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MsgChatTemplateFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (MsgChatTemplateFragmentBinding)bind(component, view, R.layout.msg_chat_template_fragment);
  }
}
