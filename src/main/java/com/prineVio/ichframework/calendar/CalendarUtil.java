/*
 * Maps an event's type to one of four icon resources and fills a calendar row with the event's
 * icon, title, day and start–end time. returnResourceForEventType lowercases the type and looks it
 * up in the fixed type list, whose order must match filter_images_selected index for index.
 * bindView uses that index, then formats the server dates through DateUtils. The list and week
 * adapters' holders both expose the same four views, so one binder serves both.
 */
package com.prineVio.ichframework.calendar;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.calendar.adapters.EventListViewAdapter;
import com.prineVio.ichframework.calendar.adapters.WeekViewEventListViewAdapter;
import com.prineVio.ichframework.calendar.model.GetupcomingEventModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row binding and event-type icons shared by the calendar's lists.
 */
public class CalendarUtil {

    /** The event types, in the order of their icons; an unknown type takes the last. */
    private static final List<String> EVENT_TYPES = Arrays.asList("appointment", "medication", "task", "other");

    /**
     * Index i holds the icon for EVENT_TYPES entry i; reordering one list without the other shows
     * wrong icons.
     */
    public static int[] filter_images_selected = {R.drawable.calendar_type_appointment,
            R.drawable.calendar_type_medication, R.drawable.calendar_type_task, R.drawable.calendar_type_other};

    /** The index of the type's icon in {@link #filter_images_selected}. */
    public static int returnResourceForEventType(String type) {
        // Matching ignores case, e.g. "Task" becomes "task" and gives index 2; a null type becomes
        // the empty string, which matches nothing and falls to index 3.
        int index = EVENT_TYPES.indexOf(type == null ? "" : type.toLowerCase());
        return index < 0 ? EVENT_TYPES.size() - 1 : index;
    }

    /**
     * Shows the event at the position in a row: icon of its type, title, day and time span.
     * isListView tells an EventListViewAdapter holder from a WeekViewEventListViewAdapter one.
     */
    public static void bindView(RecyclerView.ViewHolder holder, int position,
                                ArrayList<GetupcomingEventModel> list, boolean isListView) {
        ImageView img;
        TextView txtTitle, txtDateTime, txtTime;
        // The flag must match the holder's real class; a mismatch fails the unchecked cast with
        // ClassCastException.
        if (isListView) {
            EventListViewAdapter.ViewHolder row = (EventListViewAdapter.ViewHolder) holder;
            img = row.img;
            txtTitle = row.txtTitle;
            txtDateTime = row.txtDateTime;
            txtTime = row.txtTime;
        } else {
            WeekViewEventListViewAdapter.ViewHolder row = (WeekViewEventListViewAdapter.ViewHolder) holder;
            img = row.img;
            txtTitle = row.txtTitle;
            txtDateTime = row.txtDateTime;
            txtTime = row.txtTime;
        }
        // position must be inside the list, or get throws IndexOutOfBoundsException.
        GetupcomingEventModel event = list.get(position);
        img.setImageResource(filter_images_selected[returnResourceForEventType(event.getType())]);
        txtTitle.setText(event.getTitle());
        txtDateTime.setText(DateUtils.getDateDayInMediumFormat(event.getStartDate()));
        // Both ends go through the same formatter and are joined with " - "; start and end are not
        // compared or checked for order.
        txtTime.setText(DateUtils.getTimeStringFromServerFormat(event.getStartDate()) + " - "
                + DateUtils.getTimeStringFromServerFormat(event.getEndDate()));
    }
}
