/*
 * Base type for the two poc_careplan_row_new bindings shown; its constructor hands component, root
 * and field count directly to ViewDataBinding.
 */
package com.prineVio.ichframework.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the poc_careplan_row_new layout (plan of care). The layout binds no variable yet, so the
 * binding holds only its root.
 */
public abstract class PocCareplanRowNewBinding extends ViewDataBinding {
  protected PocCareplanRowNewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
