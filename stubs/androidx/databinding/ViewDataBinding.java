/*
 * Stand-in for androidx.databinding:databinding-runtime (not served by the registries here):
 * the base of the generated binding classes, with the members they call. mapBindings finds the
 * views of a processed layout by their tags (root "layout/<name>_0", bound views "binding_<n>",
 * included layouts' roots "layout/<included>_0") and by the ids the binding lists; a rebind
 * requested by a setter runs on the main thread's next turn, or at once on executePendingBindings.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.prineVio.ichframework.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewDataBinding implements Observable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    protected final DataBindingComponent mBindingComponent;
    private ViewDataBinding containingBinding;
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();

    /**
     * localFieldCount is ignored in this stub. The library sizes its array of field observers with
     * it, so onFieldChange is never called here.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = (DataBindingComponent) bindingComponent;
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Kept for bindings that observe LiveData; the owner is handed on to included bindings. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // This stub only stores the owner. The library also observes the owner's lifecycle and
        // holds back scheduled rebinds until it has started.
        this.lifecycleOwner = lifecycleOwner;
    }

    /** Runs the pending bindings now; an included binding runs its containing one. */
    public void executePendingBindings() {
        if (containingBinding != null) {
            containingBinding.executePendingBindings();
        } else {
            executeBindingsInternal();
        }
    }

    /**
     * In this stub, the bindings run again even when this is called from inside executeBindings.
     * The library requests a rebind in that case instead.
     */
    private void executeBindingsInternal() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        // This stub posts to a Handler whatever the owner's state. The library schedules a
        // Choreographer frame callback on API 16 and up, and skips the request while the lifecycle
        // owner is not started.
        MAIN.post(() -> {
            synchronized (this) {
                pendingRebind = false;
            }
            executePendingBindings();
        });
    }

    protected void setContainedBinding(ViewDataBinding included) {
        if (included != null) {
            included.containingBinding = this;
        }
    }

    protected void setRootTag(View view) {
        view.setTag(R.id.dataBinding, this);
    }

    static ViewDataBinding getBinding(View view) {
        Object binding = view == null ? null : view.getTag(R.id.dataBinding);
        return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onPropertyChanged(this, fieldId);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
                                                                   ViewGroup parent, boolean attachToParent,
                                                                   Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
                (DataBindingComponent) bindingComponent);
    }

    protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
    }

    /** The views (or included bindings) of a processed layout, by slot. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) {
            return;
        }
        Object tag = view.getTag();
        String text = tag instanceof String ? (String) tag : null;
        int index = -1;
        if (isRoot && text != null && text.startsWith("layout")) {
            index = slot(text.substring(text.lastIndexOf('_') + 1));
        } else if (text != null && text.startsWith("binding_")) {
            index = slot(text.substring("binding_".length()));
        }
        if (index >= 0) {
            if (bindings[index] == null) {
                bindings[index] = view;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int byId = viewsWithIds.get(view.getId(), -1);
            if (byId >= 0 && bindings[byId] == null) {
                bindings[byId] = view;
            }
        }
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (index < 0 || includes == null || !bindInclude(bindingComponent, child, bindings, includes, index)) {
                mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** Binds the child if it is the root of a layout included under slot parentIndex. */
    private static boolean bindInclude(DataBindingComponent bindingComponent, View child, Object[] bindings,
                                       IncludedLayouts includes, int parentIndex) {
        String[] layouts = includes.layouts[parentIndex];
        if (layouts == null || !(child.getTag() instanceof String)) {
            return false;
        }
        String tag = (String) child.getTag();
        int slash = tag.indexOf('/');
        if (!tag.startsWith("layout") || slash < 0 || !tag.endsWith("_0")) {
            return false;
        }
        String name = tag.substring(slash + 1, tag.length() - 2);
        for (int k = 0; k < layouts.length; k++) {
            if (layouts[k].equals(name)) {
                int index = includes.indexes[parentIndex][k];
                if (bindings[index] == null) {
                    bindings[index] = DataBindingUtil.bind(bindingComponent, child,
                            includes.layoutIds[parentIndex][k]);
                }
                return true;
            }
        }
        return false;
    }

    private static int slot(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The layouts included under each slot, with the slots their bindings take. */
    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
