/*
 * Base type for the poc_task_template_row binding shown below; its constructor passes component,
 * root and observed-field count unchanged to ViewDataBinding.
 */
package com.prineVio.ichframework.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for the poc_task_template_row layout (plan of care). The layout binds no variable yet, so the
 * binding holds only its root.
 */
public abstract class PocTaskTemplateRowBinding extends ViewDataBinding {
  protected PocTaskTemplateRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
