/*
 * Wraps a DatePickerDialog built in the constructor. The dialog's callback turns the picked day
 * into a Date, formats it through DateUtils and writes it into the field; show opens the dialog.
 */
package com.prineVio.ichframework.Utills;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

/**
 * A date picker that opens on the given day (month 1 to 12) and writes the picked date into the
 * field in the medium format.
 */
public class DatePickerPopup {

    private final DatePickerDialog dialog;

    public DatePickerPopup(Context context, String title, EditText field, int day, int month, int year) {
        // Callers pass months 1 to 12, but the dialog takes 0 to 11, hence month - 1 below; March
        // passed as 3 opens on index 2.
        dialog = new DatePickerDialog(context, (picker, pickedYear, pickedMonth, pickedDay) -> {
            Calendar picked = Calendar.getInstance();
            // The month the picker returns is 0-based, like Calendar's, so it goes straight into
            // set; the time of day stays the current time.
            picked.set(pickedYear, pickedMonth, pickedDay);
            field.setText(DateUtils.convertDateToMediumFormatWithoutTimeZone(picked.getTime()));
        }, year, month - 1, day);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
    }

    /** pastOnly: no date after today can be picked. */
    public DatePickerPopup(Context context, String title, EditText field, int day, int month, int year, boolean pastOnly) {
        this(context, title, field, day, month, year);
        if (pastOnly) {
            // Caps the picker at the current moment, so later days cannot be chosen.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
    }

    public void show(View anchor) {
        dialog.show();
    }
}
