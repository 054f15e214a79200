/*
 * Edits or creates one encounter record (procedure name, doctor, facility, date, note) and deletes
 * it, talking to the server through MyProfileWebService. Any fragment arguments switch the screen
 * into edit mode: setData fills the fields from those arguments and shows the delete button, and
 * the id argument later builds the PUT and DELETE paths. Save checks the name, then
 * createServerParameters builds the request body and a POST or PUT is sent, both answered by
 * editCallback. On success the patient build notifies the refresh listener and goes back. The
 * doctor build hands the record back to the calling activity as a result and finishes it.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.DatePickerPopup;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class EncounterBaseFragment extends ProfileBaseFragment {
    private TextView deleteButton;
    private Context mContext = null;
    private EditText procedureNameEt, doctorEt, facilityEt, noteEt, dateEt;
    private boolean isEditMode;
    /**
     * Holds the id argument once setData runs. It stays empty in create mode, and it is what the
     * delete and edit results hand back to the calling activity.
     */
    private String encounterId = "";
    /**
     * Optional, since the callbacks null-check it. Without setRefreshListener the patient build
     * still navigates back, but nothing is told to reload.
     */
    private RefreshDetailsListener listener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_surgical_procedure_view,
                container, false);
        // Kept for the keyboard, app-type and shared-preference helpers used later, including
        // inside network callbacks.
        mContext = getActivity();
        getUiControls(view);
        return view;
    }

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    private void getUiControls(View view) {
        setProgressBarLayout(view);
        setBackButton(view);
        procedureNameEt = view.findViewById(R.id.procedureEt);
        doctorEt = view.findViewById(R.id.doctorEt);
        dateEt = view.findViewById(R.id.dateEt);
        dateEt.setOnClickListener(dateOnClickListener);
        facilityEt = view.findViewById(R.id.facilityEt);
        noteEt = view.findViewById(R.id.notesEt);
        TextView saveButton = view.findViewById(R.id.save_button);
        deleteButton = view.findViewById(R.id.deleteButton);
        deleteButton.setOnClickListener(deleteClickListener);
        saveButton.setOnClickListener(saveClickListener);

        // Any arguments bundle at all means edit mode, even one without an id, so the create flow
        // must pass none.
        if (getArguments() != null) {
            isEditMode = true;
        }
        // setData must run after the views above are bound, because it writes into them and
        // reveals deleteButton.
        if (isEditMode) {
            setData();
        }
        // Both touch listeners return false so the touch still reaches scrolling and child views.
        // They only hide the soft keyboard when the touched view is not an EditText.
        view.findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    Utils.hideKeypad(mContext);
                }
                return false;
            }
        });
        view.findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof EditText)) {
                    Utils.hideKeypad(mContext);
                }
                return false;
            }
        });
    }

    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showProcedureDeleteConfirmationDialog();
        }
    };

    /**
     * The positive button goes through clickListener to deleteProcedure. The negative button does
     * nothing of its own.
     */
    private void showProcedureDeleteConfirmationDialog() {
        Utils.showPrompt(getActivity(), getString(R.string.delete), getActivity().getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?", getString(R.string.yes), getString(R.string.no), clickListener);
    }

    private final Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            deleteProcedure();
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * Builds the DELETE path from the id argument. The doctor route also formats in the patient
     * held in shared preferences as a second placeholder. The shared web service is destroyed and
     * re-obtained right before the request, the same order the add and edit paths use.
     */
    private void deleteProcedure() {
        String methodPath;
        if (!Utility.isDoctorApp(mContext)) {
            methodPath = String.format(getResources().getString(R.string.mp_procedure_put_v2_route), getArguments().getString("id"));
        } else {
            methodPath = String.format(getResources().getString(R.string.ms_procedure_put_v2_route), getArguments().getString("id"), AppSharedPref.getDoctorPatient(mContext));
        }
        String token = UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).deleteData(false, deleteProcedureCallback, token, getActivity(), methodPath);
    }

    /**
     * Ignored when the fragment is detached, so no progress bar or activity calls touch a dead
     * view. A response without success code 1 only hides the progress bar and leaves the screen as
     * it is.
     */
    private final WebServiceV2.WebServiceCallback deleteProcedureCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                if (result != null && result.optInt(Constants.SUCCESS_KEY) == 1) {
                    if (!AppSharedPref.isDoctorApp(mContext)) {
                        if (listener != null) {
                            listener.resetData();
                        }
                        backHandler();
                    } else {
                        // The doctor build reports the deletion through the activity result, with
                        // isDeleted true and the encounterID stored by setData.
                        Intent intent = new Intent();
                        intent.putExtra("isDeleted", true);
                        intent.putExtra("encounterID", encounterId);
                        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
                        Objects.requireNonNull(getActivity()).finish();
                    }
                }
            }
        }
    };


    /**
     * Reads the same keys createServerParameters later sends, plus id. The stored date is turned
     * into the medium display format, which the date picker and createServerParameters parse back.
     */
    private void setData() {
        encounterId = getArguments().getString("id");
        procedureNameEt.setText(getArguments().getString("procedure"));
        doctorEt.setText(getArguments().getString("doctor"));
        String separatedDate = DateUtils.getMediumFormatWithoutTimeZone(getArguments().getString("date"));
        dateEt.setText(separatedDate);
        facilityEt.setText(getArguments().getString("facility"));
        noteEt.setText(getArguments().getString("note"));
        deleteButton.setVisibility(View.VISIBLE);
    }

    private final View.OnClickListener dateOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyBoard(getActivity());
            // If the field holds a date (and not the literal text "null"), the picker opens on
            // that date. Calendar months are 0-based, so the +1 gives the picker a 1-based month:
            // March is 2 and becomes 3.
            if (dateEt.getText().length() > 0 && !dateEt.getText().toString().equalsIgnoreCase("null")) {
                Calendar cal = DateUtils.getCalendarFromMediumFormat(dateEt.getText().toString());
                new DatePickerPopup(getActivity(), "", dateEt, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)).show(dateEt);
            } else {
                // With an empty field the picker opens on today's date, with the month shifted to
                // 1-based the same way.
                String year = "1900";
                if (!TextUtils.isEmpty(year)) {
                    Calendar cal = Calendar.getInstance();
                    new DatePickerPopup(getActivity(), "", dateEt, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR)).show(dateEt);
                } else {
                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    new DatePickerPopup(getActivity(), "", dateEt, day, month, currentYear).show(dateEt);
                }
            }
        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the procedure name is required. The error is shown on that field, focus moves
            // there, and nothing is sent.
            if (procedureNameEt.getText().toString().isEmpty()) {
                procedureNameEt.setError(Objects.requireNonNull(getActivity()).getResources().getString(R.string.please_enter_encounter));

                procedureNameEt.setFocusable(true);
                procedureNameEt.requestFocus();
                return;
            }

            if (isEditMode) {
                EditProcedure();
            } else {
                addNewProcedure();
            }
        }
    };

    private void addNewProcedure() {

        // Repeats the non-empty check from saveClickListener, so a call with an empty name sends
        // nothing.
        if (procedureNameEt.getText().length() > 0) {
            HashMap<String, Object> parameters = createServerParameters();
            String methodPath;
            if (!Utility.isDoctorApp(mContext)) {
                methodPath = getResources().getString(R.string.mp_surgical_procedure_post_v2_route);
            } else {
                methodPath = String.format(getResources().getString(R.string.ms_surgical_procedure_post_v2_route), AppSharedPref.getDoctorPatient(mContext));
            }
            String token = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            // The POST shares editCallback with the PUT path, and that callback tells them apart
            // through isEditMode.
            MyProfileWebService.getInstance(getActivity()).postData(false, editCallback, token, getActivity(), methodPath, parameters);
        }
    }

    private void EditProcedure() {
        // requireNonNull throws if the arguments lack an id, while an empty id skips the request
        // without any message.
        if (Objects.requireNonNull(getArguments().getString("id")).length() > 0 && procedureNameEt.getText().length() > 0) {
            HashMap<String, Object> parameters = createServerParameters();
            String methodPath;
            if (!Utility.isDoctorApp(mContext)) {
                methodPath = String.format(getResources().getString(R.string.mp_procedure_put_v2_route), getArguments().getString("id"));
            } else {
                methodPath = String.format(getResources().getString(R.string.ms_procedure_put_v2_route), getArguments().getString("id"), AppSharedPref.getDoctorPatient(mContext));
            }
            String token = UserPreference.getUserData(getActivity()).getSessionToken();
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(getActivity()).putData(false, editCallback, token, getActivity(), methodPath, parameters);
        }
    }

    private final WebServiceV2.WebServiceCallback editCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // A detached fragment drops the response, and a result without success code 1 only
            // hides the progress bar.
            if (!isAdded()) return;
            hideProgressBar();
            if (result != null && result.optInt(Constants.SUCCESS_KEY) == 1) {
                Utils.showCustomToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                if (!Utility.isDoctorApp(mContext)) {
                    if (listener != null) {
                        listener.resetData();
                    }
                    backHandler();
                } else {
                    // In edit mode the returned record is rebuilt from the on-screen fields. It
                    // takes the id from setData and converts the date from display to server
                    // format, matching what was just sent.
                    if (isEditMode) {
                        SurgicalProcedure procedure = new SurgicalProcedure();
                        procedure.setProcedure(procedureNameEt.getText().toString());
                        procedure.setDoctor(doctorEt.getText().toString());
                        procedure.setFacility(facilityEt.getText().toString());
                        String selectedDateString = dateEt.getText().toString();
                        String serverDate = DateUtils.convertMediumFormatToServerFormat(selectedDateString);
                        procedure.setDate(serverDate);
                        procedure.setNote(noteEt.getText().toString());
                        procedure.setId(encounterId);
                        Intent intent = new Intent();
                        intent.putExtra("encounterAdded", false);
                        intent.putExtra("encounterResult", procedure);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        // A new record is read from the response's message object, and if it has
                        // no id its procedure id is copied in so the caller finds an id in one
                        // place. A malformed message throws JSONException, which is only logged,
                        // and the activity stays open.
                        try {
                            Gson gson = new Gson();
                            SurgicalProcedure surgicalProcedure = gson.fromJson(result.getJSONObject(Constants.MESSAGE_KEY).toString(), SurgicalProcedure.class);
                            if (surgicalProcedure.getId() == null) {
                                surgicalProcedure.setId(surgicalProcedure.getProcedureId());
                            }
                            Intent intent = new Intent();
                            intent.putExtra("encounterAdded", true);
                            intent.putExtra("encounterResult", surgicalProcedure);

                            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Procedure, doctor, facility and note are always sent, even as empty strings. Date is added
     * only when the field is non-empty, converted from the medium display format to the server
     * format.
     */
    private HashMap<String, Object> createServerParameters() {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("procedure", procedureNameEt.getText().toString());
        parameters.put("doctor", doctorEt.getText().toString());
        parameters.put("facility", facilityEt.getText().toString());
        String selectedDateString = dateEt.getText().toString();
        if (selectedDateString != null && !selectedDateString.equalsIgnoreCase("")) {
            String serverDate = DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(selectedDateString);
            parameters.put("date", serverDate);
        }
        parameters.put("note", noteEt.getText().toString());
        return parameters;
    }
}
