/*
 * Shows calendar events for the week view in a RecyclerView, like EventListViewAdapter but
 * inflating the week-view row layout, whose view ids end in 1. Binding goes through
 * CalendarUtil.bindView with false as its last argument, and taps on a row or its add-to-calendar
 * text reach the listener passed to the constructor.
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

public class WeekViewEventListViewAdapter extends RecyclerView.Adapter<WeekViewEventListViewAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public TextView txtTitle, txtDateTime, txtTime, txtAddCalendarEvent;
        public RelativeLayout layout_view;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgEvent1);
            txtTitle = itemView.findViewById(R.id.txtTitle1);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
            txtTime = itemView.findViewById(R.id.txtTime1);
            txtAddCalendarEvent = itemView.findViewById(R.id.txtAddCalendarEvent1);
            // Outside the doctor app the add-to-calendar text is made visible; otherwise the
            // layout's own visibility stays.
            if (!AppSharedPref.isDoctorApp(mContext)){
                txtAddCalendarEvent.setVisibility(View.VISIBLE);
            }
            layout_view = itemView.findViewById(R.id.layout_view1);
            txtAddCalendarEvent.setOnClickListener(this);
            layout_view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The id argument is the tapped view's id so the listener can tell the add text from
            // the row; the parent is always null.
            onItemClickListener.onItemClick(null, v, getAdapterPosition(), v.getId());
        }
    }

    private ArrayList<MediaInfoModel> list;
    ArrayList<GetupcomingEventModel> eventList;
    /**
     * Static so the static ViewHolder can use them; they are shared by all instances and the last
     * constructor call wins.
     */
    private static Context mContext;
    private static AdapterView.OnItemClickListener onItemClickListener;

    public WeekViewEventListViewAdapter(Context mContext, AdapterView.OnItemClickListener onItemClickListener, ArrayList<GetupcomingEventModel> eventList) {
        this.mContext = mContext;
        this.eventList = eventList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.calnew_eventlist_item_provider_weekview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekViewEventListViewAdapter.ViewHolder holder, int position) {
        // The same helper serves both event adapters; the flag is false here and true in
        // EventListViewAdapter.
        CalendarUtil.bindView(holder, position, eventList, false);
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

}
