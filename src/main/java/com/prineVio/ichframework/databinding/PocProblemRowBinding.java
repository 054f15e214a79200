/*
 * Declares the typed view handle for the poc_problem_row layout, which wraps an included title row
 * exposed as base and holds one bindable variable, a Base object called problemData. A concrete
 * subclass implements the setter, and the getter returns the stored field. The static inflate and
 * bind overloads pass this layout's resource id to the library, the shorter ones adding the
 * default binding component.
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

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.planofcare.model.Base;

public abstract class PocProblemRowBinding extends ViewDataBinding {
  /**
   * Binding of the included title row, set once during construction and never replaced because the
   * field is final.
   */
  @NonNull
  public final PocTitleViewRowBinding base;

  /**
   * Null until setProblemData stores a value.
   */
  @Bindable
  protected Base mProblemData;

  protected PocProblemRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PocTitleViewRowBinding base) {
    super(_bindingComponent, _root, _localFieldCount);
    this.base = base;
  }

  public abstract void setProblemData(@Nullable Base problemData);

  @Nullable
  public Base getProblemData() {
    return mProblemData;
  }

  @NonNull
  public static PocProblemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocProblemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PocProblemRowBinding>inflateInternal(inflater, R.layout.poc_problem_row, root, attachToRoot, component);
  }

  @NonNull
  public static PocProblemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PocProblemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row is inflated detached and without parent layout parameters.
    return ViewDataBinding.<PocProblemRowBinding>inflateInternal(inflater, R.layout.poc_problem_row, null, false, component);
  }

  public static PocProblemRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PocProblemRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (PocProblemRowBinding)bind(component, view, R.layout.poc_problem_row);
  }
}
