/*
 * Shows a patient's inactive medications for a chosen look-back period, split into scheduled and
 * as-needed lists, with a drug monograph available on request. Choosing an item in the time
 * spinner maps it to a day count, fetches the list for the route from the "service" argument, and
 * hands the JSON to initInActiveMedicationModel. That method parses it into an InActiveModel,
 * picks the two-button or single-button segmented tab from the three counts, and binds a fresh
 * InActiveScheduledAdapter. The segment buttons then only switch headers and the adapter's view
 * type; they do not fetch again.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.prineVio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prineVio.ichframework.medicalsummary.adapter.InActiveScheduledAdapter;
import com.prineVio.ichframework.medicalsummary.model.InActiveModel;
import com.prineVio.ichframework.medication.webservices.MedicationWebservices;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class InActiveMedicationFragment extends MedicalSummaryBaseFragment {
    /**
     * Two-button tab, used when at least two of the pending, scheduled and as-needed counts are
     * non-zero.
     */
    private SegmentedTab segmentedTab;
    /**
     * Single-button tab, used when exactly one count is non-zero; its only button is btnRadio1.
     */
    private SegmentedTab segmentedTab1;
    private View emptyView;
    private View scheduleTypeHeader;
    private ViewGroup legendContainer;
    private View pendingTypeHeader;
    private MsRecycleView recyclerView;
    /**
     * Name of the medication whose monograph was last requested, kept for the monograph dialog
     * title.
     */
    private String medName;
    private Context ctx;
    private RadioButton buttonScheduled;
    private RadioButton buttonAsNeeded;
    private RadioButton btnRadio1;
    private TextView txtViewTitleHeader;
    /**
     * Service path without its first character, computed on the first fetch and reused by later
     * fetches.
     */
    private String route;
    private InActiveScheduledAdapter adapter;
    private Spinner timeSpinner;
    /**
     * Ignores responses that arrive after the fragment is detached, so no views are touched. A
     * missing response or a success value other than 1 shows the empty state.
     */
    private final WebServiceV2.WebServiceCallback inActiveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    initInActiveMedicationModel(response.optJSONObject(Constants.MESSAGE_KEY));
                } else {
                    showEmptyView();
                }
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_inactive_medication_view_new, container, false);
        getUiControls(view);
        return view;
    }

    /**
     * Must run before any fetch, because the callbacks and view handlers use these fields.
     * setTimeSpinnerAdapter comes last, since selecting a spinner item starts the first request.
     */
    private void getUiControls(View rootView) {
        ctx = getActivity();
        setProgressBarLayout(rootView);
        setCardViewBackground(ctx, rootView);
        setHeaderText(rootView, getArguments());
        pendingTypeHeader = rootView.findViewById(R.id.pendingHeader);
        scheduleTypeHeader = rootView.findViewById(R.id.inactiveScheduleHeader);
        TextView time_history = rootView.findViewById(R.id.time_history);
        time_history.setVisibility(View.INVISIBLE);
        buttonScheduled = rootView.findViewById(R.id.btn_scheduled);
        buttonAsNeeded = rootView.findViewById(R.id.btn_as_needed);
        btnRadio1 = rootView.findViewById(R.id.btn_radio1);
        segmentedTab = rootView.findViewById(R.id.ht_radio_tabs);
        segmentedTab1 = rootView.findViewById(R.id.ht_radio_tabs1);
        // The doctor app recolours both segmented tabs with the app colour.
        if(Utility.isDoctorApp(ctx)){
            segmentedTab.setColorTheme(R.color.app_color);
            segmentedTab1.setColorTheme(R.color.app_color);
        }
        txtViewTitleHeader = pendingTypeHeader.findViewById(R.id.txtviewHeaderStartOn);
        // onSegmentButtonClickListener reads these tags: 1 means scheduled and 2 means as-needed.
        buttonAsNeeded.setTag(2);
        buttonScheduled.setTag(1);

        buttonScheduled.setOnClickListener(onSegmentButtonClickListener);
        buttonAsNeeded.setOnClickListener(onSegmentButtonClickListener);
        recyclerView = rootView.findViewById(R.id.recycleview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = rootView.findViewById(R.id.list_empty);
        recyclerView.setEmptyView(emptyView);
        legendContainer = rootView.findViewById(R.id.legend);
        timeSpinner  = rootView.findViewById(R.id.time_spinner);
        // Selects the default period, and the listener's response starts the first load.
        setTimeSpinnerAdapter();
    }
    /**
     * Nothing is fetched when the arguments have no "service" entry; requireNonNull throws if
     * there are no arguments at all.
     */
    private void getInActiveInfo(int days) {
        Objects.requireNonNull(getArguments());
        if (getArguments().getString("service") != null) {
            showProgressBar();
            // Strip the leading character from the service path
            if (route == null) {
                // For example, a service of "/meds" is stored as "meds".
                String service = getArguments().getString("service");
                route = service;
                Objects.requireNonNull(service);
                route = service.substring(1, service.length());
            }
            // The local copy gets the days parameter, and the field keeps the bare path. This
            // stops parameters from piling up when the spinner changes again.
            String route = getRoute(this.route,days);
            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false,inActiveCallback, route);
        }
    }


    /**
     * The doctor app's route already has a query string, so the parameter is joined with "&";
     * otherwise it starts one with "?". For example, "meds" with 60 days gives "meds&days=60" or
     * "meds?days=60".
     */
    private String getRoute(String route, int days) {

        if(AppSharedPref.isDoctorApp(ctx)) {
            return route + "&days=" + days;
        }else {
            return route + "?days=" + days;
        }

    }

    /**
     * Shows the monograph HTML in a full-screen custom dialog, titled with the medication name.
     */
    private void showCustomDialogMonograph(final String medicationName, final String monography) {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater layoutInflater =
                (LayoutInflater) ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = Objects.requireNonNull(layoutInflater).inflate(
                R.layout.my_medication_cabinet_monograph_full_screen, null);
        TextView medName = customView
                .findViewById(R.id.mednameMono);
        WebView webView = customView.findViewById(R.id.webViewMonograph);
        medName.setText(medicationName);
        // The HTML is loaded from the string with an empty base URL, so it has no page address to
        // resolve relative links against.
        webView.loadDataWithBaseURL("", monography,
                "text/html", "UTF-8", "");

        CustomizeAlertDialog showDialog = new CustomizeAlertDialog(ctx,
                customView);
        showDialog.setTitle(medicationName);
        showDialog.setCloseIcon();
        showDialog.show();

    }
    /**
     * Hides both segment buttons, both headers and the list, leaving only the empty view.
     */
    private void showEmptyView(){
        buttonScheduled.setVisibility(View.GONE);
        buttonAsNeeded.setVisibility(View.GONE);
        scheduleTypeHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
    /**
     * Builds a new adapter for each response. A null message or model shows the empty state
     * instead.
     */
    private void initInActiveMedicationModel(JSONObject message) {
        if (message == null) {
            showEmptyView();
            return;
        }
        InActiveModel model = new Gson().fromJson(message.toString(), InActiveModel.class);

        if (model == null) {
            showEmptyView();
            return;
        }
        adapter = new InActiveScheduledAdapter(model, ctx);
        // True when at least two of the three counts are positive. For example, pending 2,
        // scheduled 3, as-needed 0 takes this branch.
        if ((model.getPendingCount() > 0 && model.getScheduledCount() > 0)
                || (model.getScheduledCount() > 0 && model.getAsNeededCount() > 0)
                || (model.getPendingCount() > 0 && model.getAsNeededCount() > 0)) {

            segmentedTab.setVisibility(View.VISIBLE);
            segmentedTab1.setVisibility(View.GONE);
            // With no scheduled items, the scheduled button, header and legend are hidden.
            // Otherwise scheduled is the checked default.
            if (model.getScheduledCount() == 0) {
                buttonScheduled.setVisibility(View.GONE);
                scheduleTypeHeader.setVisibility(View.GONE);
                legendContainer.setVisibility(View.GONE);
            } else {
                buttonScheduled.setVisibility(View.VISIBLE);
                scheduleTypeHeader.setVisibility(View.VISIBLE);
                buttonScheduled.setChecked(true);
                legendContainer.setVisibility(View.VISIBLE);
            }
            if (model.getAsNeededCount() == 0) {
                buttonAsNeeded.setVisibility(View.GONE);
                pendingTypeHeader.setVisibility(View.GONE);
            } else {
                buttonAsNeeded.setVisibility(View.VISIBLE);
                // As-needed becomes the checked default only when there is no scheduled button. In
                // that case the adapter's view type is not set here.
                if (model.getScheduledCount() == 0) {
                    pendingTypeHeader.setVisibility(View.VISIBLE);
                    buttonAsNeeded.setChecked(true);
                }
            }
        }else if (model.getPendingCount() > 0 || model.getScheduledCount() > 0 || model.getAsNeededCount() > 0) {
            segmentedTab1.setVisibility(View.VISIBLE);
            segmentedTab.setVisibility(View.GONE);
            // The single button is relabelled and retagged to scheduled, and the adapter is
            // switched to match.
            if (model.getScheduledCount() > 0) {
                scheduleTypeHeader.setVisibility(View.VISIBLE);
                btnRadio1.setChecked(true);
                legendContainer.setVisibility(View.VISIBLE);
                btnRadio1.setText(R.string.scheduled);
                btnRadio1.setTag(1);
                adapter.setViewType(1);

            }
            // The single button is relabelled and retagged to as-needed, and the header title is
            // set to the doses text.
            if (model.getAsNeededCount() > 0) {
                pendingTypeHeader.setVisibility(View.VISIBLE);
                if (txtViewTitleHeader != null) {
                    txtViewTitleHeader.setText(ctx.getString(R.string.doses1));
                }
                btnRadio1.setChecked(true);
                btnRadio1.setText(R.string.as_needed);
                btnRadio1.setTag(2);
                adapter.setViewType(2);
            }
        }
        // Runs in every case, including when all counts are zero and no visibility was changed.
        bindActiveAdapter();


    }
    private void bindActiveAdapter(){
        adapter.setActiveMedicationActionListener(action);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Row actions forwarded from the adapter.
     */
    private final InActiveScheduledAdapter.IActiveMedicationAction action = new InActiveScheduledAdapter.IActiveMedicationAction() {
        @Override
        public void onEditClick(Intent intent) {
            // Opens the edit screen with request code 1.
            startActivityForResult(intent, 1);
        }

        @Override
        public void onDeleteClick(String medicationId) {

        }

        @Override
        public void onInfoClickListener(String medicationId, String medName) {
            // Stores the name first, so the monograph callback can title its dialog. Offline, only
            // a network toast is shown.
            InActiveMedicationFragment.this.medName = medName;
            if (Utils.isOnline(ctx))
                MedicationWebservices.getInstance(ctx)
                        .getMonograph(true, UserPreference.getUserData(ctx).getSessionToken(), medicationMonograph, medicationId);
            else
                Toast.makeText(ctx, ctx.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onMissedClickListener(View view, ArrayList<MissedReasonActiveMedModel> missedReasonList) {
        }
    };
    /**
     * Handles the monograph reply. The two "no monograph" messages appear as a toast, and any
     * other message is treated as HTML for the dialog. A failed call, a null reply or a detached
     * fragment gives the generic no-monograph toast.
     */
    private final WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            if (jsonObject != null && isAdded()) {
                try {
                    if (jsonObject.getInt("success") == 1) {
                        final String monograph = jsonObject.getString("message");

                        // The comparison ignores case, so the server's exact capitalisation does
                        // not matter.
                        if (monograph.equalsIgnoreCase("No monograph found") || monograph.equalsIgnoreCase("No monograph available"))
                            Toast.makeText(ctx, monograph, Toast.LENGTH_SHORT).show();

                        else
                            showCustomDialogMonograph(medName, monograph);
                    } else
                        Toast.makeText(ctx, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(ctx, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Switches to as-needed: shows the pending header titled with the doses text, sets view type 2
     * and hides the legend.
     */
    private void handleAsNeededTypeView(){
        scheduleTypeHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        if (txtViewTitleHeader != null) {
            txtViewTitleHeader.setText(ctx.getString(R.string.doses1));
        }
        adapter.setViewType(2);
        legendContainer.setVisibility(View.GONE);
    }
    /**
     * Switches to scheduled: shows the schedule header, sets the end-date title, sets view type 1
     * and shows the legend. It needs an adapter, so it only works after a response has been bound.
     */
    private void handleScheduledTypeView(){
        pendingTypeHeader.setVisibility(View.GONE);
        scheduleTypeHeader.setVisibility(View.VISIBLE);
        txtViewTitleHeader.setText(ctx.getString(R.string.mdcn_endDate));
        adapter.setViewType(1);
        legendContainer.setVisibility(View.VISIBLE);
    }
    /**
     * The tags set in getUiControls decide which view applies; any other tag does nothing.
     */
    private final View.OnClickListener onSegmentButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (int) view.getTag();
            if (tag == 1) {
                handleScheduledTypeView();
            } else if (tag == 2) {
               handleAsNeededTypeView();
            }
        }
    };
    /**
     * Selects the entry matching response, ignoring case, shifted by one spinner position. If
     * nothing matches, index stays 0 and position 1 is selected. A response of one character or
     * less after trimming changes nothing. Any exception, such as a null response, is printed and
     * ignored.
     */
    @Override
    public void setSpinner(Spinner locationSpinner, String[] listLocations, String response) {
        try {
            int index = 0;
            if (response.trim().length() > 1) {
                for (int i = 0; i < listLocations.length; i++) {
                    if (listLocations[i].equalsIgnoreCase(response)) {
                        index = i;
                        break;
                    }
                }
                locationSpinner.setSelection(index + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * The spinner takes its options from a string array resource, wrapped in CustomSpinnerAdapter.
     */
    private void setTimeSpinnerAdapter() {
        String[] datas = ctx.getResources().getStringArray(R.array.inactive_medication_time_array);
        //Put them in a list.
        ArrayList<String> timeOptions = new ArrayList<String>(Arrays.asList(datas));
        //Create an adapter with the time options.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spinner_select_one_item,
                timeOptions);
        //Set the adapter to expand when the drop down is opened.
        adapter.setDropDownViewResource(R.layout.spinner_item_layout);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(adapter, R.layout.spinner_select_one_item, ctx);
        //Set the spinner adapter.
        timeSpinner.setAdapter(customSpinnerAdapter);
        timeSpinner.setOnItemSelectedListener(OnSelectedItem);
        //Set a Alert Dialog Title for the spinner.
        timeSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        //Select position 1 as the default value
        timeSpinner.setSelection(1);
    }
    /**
     * Each new selection starts a new fetch for the matching number of days.
     */
    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0,
                                   View arg1, int position, long id) {

            int days = getDaysFromAdapter(position);
            getInActiveInfo(days);
        }

        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * Maps positions 1 to 5 to 30, 60, 90, 180 and 360 days. Position 0 and any higher position
     * fall back to 30.
     */
    private int getDaysFromAdapter(int position){
        if(position == 1){
            return 30;
        }else if(position == 2){
            return 60;
        }else if(position == 3){
            return 90;
        }else if(position == 4){
            return 180;
        }else if(position == 5){
            return 360;
        }
        return 30;
    }
}
