/*
 * RecyclerView adapter that lists disclaimer titles, one row per entry. Each row's click passes
 * the disclaimer at the row's current position to the listener given to the constructor.
 */
package com.selbevan.setting.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.model.Disclaimer;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;

public class LegalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<Disclaimer> disclaimers;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(Disclaimer item);
	}

	public LegalListAdapter(ArrayList<Disclaimer> disclaimers, OnItemClickListener listener) {
		this.disclaimers = disclaimers;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.legal_list_item, parent, false);
		return new ItemHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		final ItemHolder itemHolder = (ItemHolder) holder;
		Disclaimer disclaimer = disclaimers.get(position);

		// A null entry leaves the row's text untouched. A null title is shown as empty text.
		if (disclaimer != null) {
			String title = disclaimer.getTitle();
			itemHolder.tvDisclaimerName.setText(title == null ? "" : title);
		}
	}

	@Override
	public int getItemCount() {
		return disclaimers.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the position as the view type gives each position its own type, so holders are
		// never recycled between rows. onCreateViewHolder ignores the type.
		return position;
	}

	/**
	 * ViewHolder for a legal list item
	 */
	class ItemHolder extends RecyclerView.ViewHolder {
		TextView tvDisclaimerName;

		public ItemHolder(View itemView) {
			super(itemView);

			tvDisclaimerName = (TextView) itemView.findViewById(R.id.tvLegalText);
			// The listener is attached once per holder and reads the position at click time, so
			// binding does not need to reset it.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.onItemClick(disclaimers.get(getAdapterPosition()));
					}
				}
			});
		}
	}
}
