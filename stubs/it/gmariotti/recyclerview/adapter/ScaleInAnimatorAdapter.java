/*
 * Stand-in for it.gmariotti's ScaleInAnimatorAdapter (RecyclerView item animations; the library is
 * not served by the registries here): a wrapper that hands every call to the wrapped adapter,
 * without the scale-in animation.
 */
package it.gmariotti.recyclerview.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ScaleInAnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> adapter;

    /**
     * The recyclerView argument is ignored in this stub, while the library's adapter keeps it for
     * its item animations.
     */
    public ScaleInAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        setHasStableIds(adapter.hasStableIds());
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
