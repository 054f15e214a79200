/*
 * Form for one immunization. Tapping the date field opens a DatePickerPopup that starts at today
 * and writes into that field. Save sends the name and converted date to the selected patient's
 * route in the doctor app, or to the user's own route otherwise. Only a success of 1 closes the
 * screen.
 */
package com.prineVio.ichframework.medicalsummary.edit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DatePickerPopup;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.MyProfileWebService;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Adds an immunization (name and date) and returns the server's answer, as a JSON string in the
 * "result" extra, with RESULT_OK.
 */
public class AddImmunizationActivity extends BaseFrameworkActivity {

    private EditText nameEt;
    private EditText dateEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_immunization);
        nameEt = findViewById(R.id.immunizationNameEt);
        dateEt = findViewById(R.id.immunizationDateEt);
        dateEt.setOnClickListener(v -> {
            Calendar today = Calendar.getInstance();
            // Calendar counts months from 0, so one is added; for example, March (2) is passed as
            // 3.
            new DatePickerPopup(this, "", dateEt, today.get(Calendar.DAY_OF_MONTH),
                    today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)).show(dateEt);
        });
        findViewById(R.id.save_button).setOnClickListener(v -> save());
    }

    private void save() {
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", nameEt.getText().toString());
        // The date field's text, as the picker wrote it, is converted to the server's date format
        // before sending.
        body.put("date", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(dateEt.getText().toString()));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(this).postData(true, response -> {
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                setResult(RESULT_OK, new Intent().putExtra("result", response.toString()));
                finish();
            } else {
                // On failure the server's message is shown, or a generic server error when no
                // reply came, and the form stays open for another try.
                Toast.makeText(this, response == null ? getString(R.string.server_error)
                        : response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_SHORT).show();
            }
        }, UserPreference.getSessionToken(this), this, AppSharedPref.isDoctorApp(this)
                ? String.format(getString(R.string.ms_immunizations_route), AppSharedPref.getDoctorPatient(this))
                : getString(R.string.mp_immunization_route), body);
    }
}
