/*
 * Shows a list of upcoming calendar events in a RecyclerView, one row per entry of the event list
 * given to the constructor. Rows are inflated in onCreateViewHolder and filled by
 * CalendarUtil.bindView, which receives the holder, the position and the whole list. Taps on a row
 * or on its add-to-calendar text go to the click listener passed to the constructor, which tells
 * them apart by view id.
 */
package com.prineVio.ichframework.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.calendar.CalendarUtil;
import com.prineVio.ichframework.calendar.model.GetupcomingEventModel;
import com.prineVio.ichframework.calendar.model.MediaInfoModel;
import com.prineVio.ichframework.db.AppSharedPref;

import java.util.ArrayList;

public class EventListViewAdapter extends RecyclerView.Adapter<EventListViewAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public TextView txtTitle, txtDateTime, txtTime, txtAddCalendarEvent;
        public RelativeLayout layout_view;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgEvent);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtAddCalendarEvent = itemView.findViewById(R.id.txtAddCalendarEvent);
            // The add-to-calendar text is made visible only outside the doctor app; otherwise it
            // keeps the visibility set in the layout.
            if (!AppSharedPref.isDoctorApp(mContext)){
                txtAddCalendarEvent.setVisibility(View.VISIBLE);
            }
            layout_view = itemView.findViewById(R.id.layout_view);
            txtAddCalendarEvent.setOnClickListener(this);
            layout_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes null as the parent and the tapped view's id as the id, so the listener can
            // tell the add-to-calendar text from the row; the position is -1 if the holder is no
            // longer bound.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }
    }

    private ArrayList<MediaInfoModel> list;
    ArrayList<GetupcomingEventModel> eventList;
    /**
     * Static so the static ViewHolder can read them; constructing another adapter replaces both
     * for every holder of this class.
     */
    private static Context mContext;
    private static AdapterView.OnItemClickListener onItemClickListener;

    public EventListViewAdapter(Context mContext, AdapterView.OnItemClickListener onItemClickListener, ArrayList<GetupcomingEventModel> eventList) {
        this.mContext = mContext;
        this.eventList = eventList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.calnew_eventlist_item_provider, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventListViewAdapter.ViewHolder holder, int position) {
        // The same helper serves both event adapters; the flag is true here and false in
        // WeekViewEventListViewAdapter.
        CalendarUtil.bindView(holder, position, eventList, true);
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

}
