/*
 * Shows one row per event-type filter with an icon, a label and a switch, and keeps the selected
 * state in two places: the FilterModel list and the LayoutActivity set through setNofifyManager.
 * Each bind copies the model's state onto the switch and reports the position to the activity as
 * added or removed, and each toggle updates both again. setNofifyManager must be called before the
 * first bind, since binding calls the activity without a null check.
 */
package com.prineVio.ichframework.calendar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.calendar.CalendarUtil;
import com.prineVio.ichframework.calendar.LayoutActivity;
import com.prineVio.ichframework.calendar.model.FilterModel;
import com.prineVio.ichframework.calendar.model.MediaInfoModel;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        public ImageView img;
        public TextView txtTitle;
        public SwitchCompat filterSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgEvent);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            filterSwitch = itemView.findViewById(R.id.filterSwitch);
        }
    }

    private ArrayList<MediaInfoModel> list;
    ArrayList<FilterModel> eventList;
    private Context mContext;
    LayoutActivity notifyManager;
    public FilterAdapter(Context mContext, ArrayList<FilterModel> eventList) {
        this.mContext = mContext;
        this.eventList = eventList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.calnew_filter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterAdapter.ViewHolder holder, int position) {
        ImageView img = holder.img;
        SwitchCompat filterSwitch = holder.filterSwitch;
        TextView txtTitle = holder.txtTitle;
        // The event type is mapped to an index into filter_images_selected, so the icon always
        // comes from the selected set whatever the switch state is.
        int type_id = CalendarUtil.returnResourceForEventType(eventList.get(position).getType());
        img.setImageResource(CalendarUtil.filter_images_selected[type_id]);
        txtTitle.setText(eventList.get(position).getTypeValue());
        // The old listener is removed before setChecked so that setting the state on a recycled
        // holder does not fire a listener still tied to its previous row and write that row's
        // model.
        filterSwitch.setOnCheckedChangeListener(null);
        if (eventList.get(position).isSelected()) {
            filterSwitch.setChecked(true);
            notifyManager.addFilterPosition(position);
        }
        else {
            filterSwitch.setChecked(false);
            notifyManager.removeFilterPosition(position);
        }
        // The tag stores the bound position, and the listener reads it back when the switch is
        // toggled.
        filterSwitch.setTag(position);
        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A toggle notifies the activity and keeps the choice in the model, so a later
                // bind shows it again.
                int pos = (int)filterSwitch.getTag();
                eventList.get(pos).setSelected(b);
                if (b) {
                    notifyManager.addFilterPosition(pos);
                }
                else {
                    notifyManager.removeFilterPosition(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    /**
     * Gives the adapter the activity that tracks selected filter positions; it must be set before
     * binding.
     */
    public void setNofifyManager(LayoutActivity activity){
        notifyManager = activity;
    }
}
