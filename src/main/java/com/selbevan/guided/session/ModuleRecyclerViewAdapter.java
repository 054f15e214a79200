/*
 * Keeps the list of guided-session steps and the index of the selected one, and routes every
 * change of selection through select, which redraws the rows, scrolls to the step and hands it to
 * the ICommunicator. Completion is read from each HTmodule's isCompleted flag. The list passed in
 * is stored as is, not copied, so flags set on its modules elsewhere show after showModuleStaus
 * redraws. Tapping a row, next and previous all end in the same select call.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTmodule;

import java.util.List;

/**
 * The guided session's steps, each with a mark once completed. One step is selected; selecting
 * one (a tap, next or previous) hands it to the listener, the detail pane.
 */
public class ModuleRecyclerViewAdapter extends RecyclerView.Adapter<ModuleRecyclerViewAdapter.ViewHolder> {

    private final RecyclerView recyclerView;
    private final List<HTmodule> modules;
    private final Context ctx;
    private ICommunicator listener;
    /**
     * Index into modules. It starts at the first open step and stays within 0 to size-1 as long as
     * the list has at least one step.
     */
    private int selected;

    /** The first step not completed yet is selected (the first step once all are). */
    public ModuleRecyclerViewAdapter(RecyclerView recyclerView, List<HTmodule> modules, ICommunicator listener, Context ctx) {
        this.recyclerView = recyclerView;
        this.modules = modules;
        this.listener = listener;
        this.ctx = ctx;
        // Example: steps done, done, open gives 2. When all steps are done, firstOpenModule gives
        // -1, which max turns into 0.
        selected = Math.max(0, firstOpenModule());
    }

    public void setListener(ICommunicator listener) {
        this.listener = listener;
    }

    public HTmodule getDefaultModule() {
        // Precondition: the list holds at least one step, since selected is at least 0.
        return modules.get(selected);
    }

    public int returnPosition() {
        return selected;
    }

    /** The next step; after the last one, the first step still open. */
    public void selectNextModule() {
        // Example with three steps where only step 1 is open: from 0 it goes to 1. From 2 it wraps
        // to 1, the first open step, or to 0 if every step is done.
        select(selected + 1 < modules.size() ? selected + 1 : Math.max(0, firstOpenModule()));
    }

    public void selectPreviousModule() {
        if (selected > 0) {
            select(selected - 1);
        }
    }

    public boolean isAllModuleCompleted() {
        return firstOpenModule() < 0;
    }

    /** Redraws the completed marks. */
    public void showModuleStaus() {
        notifyDataSetChanged();
    }

    /** The first step not completed, -1 when all are. */
    private int firstOpenModule() {
        for (int i = 0; i < modules.size(); i++) {
            if (!modules.get(i).isCompleted()) {
                return i;
            }
        }
        return -1;
    }

    private void select(int position) {
        selected = position;
        // A full redraw is needed because both the old and the new row change their selected
        // state.
        notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
        // The selection moves even with no listener set; only the detail pane is not told.
        if (listener != null) {
            listener.onFromMasetToDetail(modules.get(position));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.guided_module_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(modules.get(position).getTitle());
        holder.status.setVisibility(modules.get(position).isCompleted() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(position == selected);
        // A tap reuses select, so it scrolls and informs the listener exactly like next or
        // previous.
        holder.itemView.setOnClickListener(v -> select(position));
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View status;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txtModuleTitle);
            status = view.findViewById(R.id.imgModuleStatus);
        }
    }
}
