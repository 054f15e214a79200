/*
 * Holds one optional date as a Calendar. The date comes from an MM-dd-yyyy string at construction
 * or from a DatePickerDialog opened by a view's click, and the getters format it three ways. The
 * dialog opens at the held date, or at today when none is held. After a pick, the date is stored
 * first and then passed on to the date listener.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prineVio.ichframework.Utills.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date of the advanced filter: picked in a date dialog opened from a view, shown as MM-dd-yyyy
 * and queried as yyyy-MM-dd. No date until one is picked (or given at the start).
 */
class AdvanceFilterDatePicker {

    private final Context context;
    private Calendar selected;
    private boolean noFutureDates;
    private DatePickerDialog.OnDateSetListener listener;

    AdvanceFilterDatePicker(Context context, TextView target, String initialDate) {
        this.context = context;
        if (initialDate != null) {
            try {
                selected = Calendar.getInstance();
                selected.setTime(new SimpleDateFormat(DateUtils.MM_DD_YYYY_FORMAT, Locale.US).parse(initialDate));
            } catch (ParseException e) {
                // On a parse failure the half-built Calendar is dropped, so no date is held.
                selected = null;
            }
        }
    }

    void disableFutureDateSelection() {
        noFutureDates = true;
    }

    void setOnClickListener(View view) {
        view.setOnClickListener(v -> {
            Calendar shown = selected != null ? selected : Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(context, (picker, year, month, day) -> {
                selected = Calendar.getInstance();
                // Calendar months are 0-based, as the dialog reports them, so the values are set
                // as given. The time of day stays that of the moment of picking.
                selected.set(year, month, day);
                // The listener must be set before a date is picked. It is told only after selected
                // holds the new date, so the getters already return the new value.
                listener.onDateSet(picker, year, month, day);
            }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
            if (noFutureDates) {
                // Limits the dialog to dates up to the moment it opens.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            }
            dialog.show();
        });
    }

    void setDateSelectionListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    String get_MM_DD_YYYY_Date() {
        // Returns null while no date is held, like the other getters.
        return selected == null ? null : DateUtils.convertDateTo_MM_DD_YYYY_WithoutTimeZone(selected.getTime());
    }

    String get_YYYY_MM_DD_Date() {
        return selected == null ? null : DateUtils.convertDateTo_YYYY_MM_DD_WithoutTimeZone(selected.getTime());
    }

    String getServerDate() {
        return selected == null ? null : DateUtils.dateString(selected.getTime(), DateUtils.mDefaultServerDateFormat);
    }

    Calendar getSelectedCalender() {
        // Returns the held Calendar itself, not a copy, so changing it changes the held date.
        return selected;
    }
}
