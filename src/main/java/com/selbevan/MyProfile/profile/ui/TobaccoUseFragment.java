/*
 * Lets the user view and change their smoking status with a spinner. Loading runs in a fixed
 * order: onCreateView wires the controls and requests the lookup list. Its callback fills
 * tobaccoList and the adapter, and only then fetches the saved status, so setSpinner matches that
 * status against a filled list. Saving sends the selected item as "status" with a PUT to the same
 * route used for reading. Header and tablet title are set on resume, and the header goes back to
 * social history when the view is destroyed.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.prineVio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TobaccoUseFragment extends ProfileBaseFragment {

    private Spinner smokingStatusSpinner;
    /**
     * Set in getUiControls, which must run before getTobaccoLookup because that request reads
     * context.
     */
    private Context context;
    /**
     * Empty until the lookup callback replaces it with a new list.
     */
    private List<String> tobaccoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_tobacco_use_fragment_new, container, false);

        // Controls must exist first, because the lookup's callback fills the spinner found here.
        getUiControls(view);
        getTobaccoLookup();
        return view;
    }

    private void getTobaccoLookup() {
        // The progress bar shown here is hidden only when the saved-status response arrives.
        showProgressBar();
        String route = getString(com.prineVio.ichframework.R.string.mp_tobacco_lookup);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(context).getData(false, tobaccoCallback, UserPreference.getUserData(context).getSessionToken(), context, route);
    }

    private void getTobaccoUseData() {
        String route = getString(R.string.mp_tobaccouse_v2_get_webservice);
        // Called only from setTobaccoList, so it always runs after the spinner already has its
        // items.
        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity())).getData(false, callback, UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), route);
    }

    private void getUiControls(View view) {
        context = getActivity();
        setBackButton(view);
        Button saveChangesBtn = view.findViewById(R.id.saveChanges);
        saveChangesBtn.setOnClickListener(saveChangesClickListener);
        smokingStatusSpinner = view.findViewById(R.id.smoking_status_spinner);
        setProgressBarLayout(view);
    }

    private void setTobaccoList() {
        // The ArrayAdapter provides the items and the drop-down layout, and it is wrapped in
        // CustomSpinnerAdapter with the select-one item layout before being set.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.spinner_select_one_item, tobaccoList);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        smokingStatusSpinner.setAdapter(new CustomSpinnerAdapter(arrayAdapter, R.layout.spinner_select_one_item, context));
        smokingStatusSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        // The saved status is requested only now, so setSpinner can find it among the loaded
        // items.
        getTobaccoUseData();

    }

    private final WebServiceV2.WebServiceCallback tobaccoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // If the result is null or has no message array, setTobaccoList still runs and keeps
            // whatever tobaccoList held before.
            if (!isAdded()) return;
            // setTobaccoList still runs when result is null or has no message array, keeping
            // whatever tobaccoList held before.
            if (result != null && result.optJSONArray("message") != null) {
                JSONArray jsonArray = result.optJSONArray("message");
                tobaccoList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optString converts each element to a string, and the new list replaces the
                    // old one instead of adding to it.
                    tobaccoList.add(jsonArray.optString(i));
                }
            }
            setTobaccoList();
        }
    };

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                // A null response or a missing message object leaves the spinner on its default. A
                // missing status field gives an empty string.
                if (result != null && result.optJSONObject("message") != null) {

                    String status = result.optJSONObject("message").optString("status");
                    setSpinner(smokingStatusSpinner, tobaccoList, status);
                }
            }
        }
    };

    private final View.OnClickListener saveChangesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            HashMap<String, Object> map = new HashMap<>();
            // With nothing selected, a toast asks the user to choose a status and no request is
            // sent.
            if (smokingStatusSpinner.getSelectedItem() != null) {
                map.put("status", smokingStatusSpinner.getSelectedItem().toString());


                // Writes to the same route the status is read from, using putData.
                String route = getResources().getString(R.string.mp_tobaccouse_v2_get_webservice);
                String sessionToken = UserPreference.getUserData(context).getSessionToken();
                MyProfileWebService.destroy();
                showProgressBar();
                MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, sessionToken, getActivity(), route, map);
            } else {
                Utils.showCustomToast(getActivity(), "", context.getString(R.string.choose_smoking_status));

            }
        }
    };

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    // getInt throws if "success" is missing, and that exception is caught and
                    // printed. Any value other than 1 shows no message.
                    if (result.getInt("success") == 1) {
                        Utils.showCustomToast(Objects.requireNonNull(getActivity()), getActivity().getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen resets both the header and the tablet
        // title.
        setHeaderName(getString(R.string.tobacco_use), getActivity());
        changeTitle(getString(R.string.tobacco_use));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Puts the header back to the social history heading when this view is torn down.
        setHeaderName(getString(R.string.social_history), getActivity());
    }

    private void changeTitle(String title) {
        // On tablets the parent fragment is cast to MedicalHistoryChildViewFragment to change its
        // title. On other devices nothing happens.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }
}
