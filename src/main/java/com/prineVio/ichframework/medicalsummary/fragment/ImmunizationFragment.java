/*
 * Shows a card listing a patient's immunizations, each as a name and date row with a delete icon.
 * Data is fetched once the activity is created. The doctor build uses the service path passed in
 * the arguments and the patient build a fixed route. immunizationCallback then parses the
 * response's message array into the list field with Gson, and setData redraws the rows. Deleting
 * asks for confirmation, calls the server and reloads the whole list on success. In the doctor
 * build an add icon opens AddImmunizationActivity, and the record it returns is appended to the
 * same list without a reload.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prineVio.ichframework.medicalsummary.model.Immunization;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationFragment extends MedicalSummaryBaseFragment {
    public LinearLayout immunizationContainer;
    /**
     * Shared by the fetch, delete-row and add-result paths. It stays null until the first
     * successful fetch or added record.
     */
    private List<Immunization> list = null;
    public Context mContext;
    public static final int IMMUNIZATION_RESULT_CODE = 55835;
    private TextView noDataAvailable;
    /**
     * Holds the id of the row awaiting delete confirmation, set just before the dialog is shown.
     */
    private String immunizationId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_immunization_card_view,
                container, false);
        mContext = getActivity();
        getUiControls(view);

        return view;
    }

    public void getUiControls(View view) {
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        setHeaderText(view, getArguments());
        // Only the doctor build shows the add icon and wires it to open the add screen.
        if (AppSharedPref.isDoctorApp(mContext)) {
            ImageView iv_add = view.findViewById(R.id.iv_add_immunization);
            iv_add.setOnClickListener(addImmunizationClickListener);
            iv_add.setVisibility(View.VISIBLE);
        }
        immunizationContainer = view.findViewById(R.id.immunizationChildLayout);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after getUiControls has bound the container the results are drawn
        // into.
        getImmunizationData();
    }

    public void getImmunizationData() {
        if (AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity()))) {
            // The doctor build needs a service argument. Without one nothing is requested and no
            // progress bar appears. The first character of the path is dropped before use, so
            // "/a/b" is sent as "a/b".
            if (getArguments().getSerializable("service") != null) {
                showProgressBar();
                String serviceUrl = getArguments().getString("service");
                Objects.requireNonNull(serviceUrl);
                String service = serviceUrl.substring(1, serviceUrl.length());
                MedicalSummaryWebServices.getInstance(getActivity()).getImmunizationInfo(getActivity(), false, immunizationCallback, service);
            }
        } else {
            showProgressBar();
            String service = getString(R.string.mp_immunization_route);
            MedicalSummaryWebServices.getInstance(getActivity()).getImmunizationInfo(getActivity(), false, immunizationCallback, service);
        }
    }

    /**
     * Replaces the list wholesale with the parsed array. A null parse leaves the previous rows on
     * screen.
     */
    private void setImmunizationData(JSONArray result) {
        Gson gson = new Gson();
        Type listOfAllImmunization = new TypeToken<List<Immunization>>() {
        }.getType();
        list = gson.fromJson(result.toString(), listOfAllImmunization);
        if (list != null) {
            setData(list);
        }
    }

    /**
     * Clears and rebuilds every row on each call, so calling it again with a grown list does not
     * duplicate rows. An empty list shows the no-data text instead.
     */
    public void setData(final List<Immunization> list) {
        if (immunizationContainer.getChildCount() > 0) {
            immunizationContainer.removeAllViews();
        }
        TextView nameTv, dateTv;
        ImageView deleteIcon;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view;
        if (list.size() > 0) {
            noDataAvailable.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                view = inflater.inflate(R.layout.ms_immunization_child_view, null);

                nameTv = view.findViewById(R.id.nameTv);
                dateTv = view.findViewById(R.id.dateTv);
                deleteIcon = view.findViewById(R.id.iv_immunization_delete);

                // Each delete icon captures its own index, so a tap looks up that row's id in the
                // list passed to this call.
                final int pos = i;
                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteImmunizationConfirmationDialog(list.get(pos).getId());
                    }
                });

                // A null name or date leaves the text view as inflated. Dates are reformatted from
                // the stored string to the medium display format.
                if (list.get(i).getName() != null) {
                    nameTv.setText(list.get(i).getName());
                }
                if (list.get(i).getDate() != null) {
                    String dateTime = DateUtils.getMediumFormatWithoutTimeZone(list.get(i).getDate());
                    dateTv.setText(dateTime);
                }
                immunizationContainer.addView(view);
            }
        } else {
            noDataAvailable.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteImmunizationConfirmationDialog(String id) {
        // A record with no id gets no dialog, so it cannot be deleted from here.
        if (id != null) {
            this.immunizationId = id;
            new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    deleteImmunization(immunizationId);
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }
            }).setTitle(getString(R.string.delete))
                    .setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.ms_delete_immunization))
                    .setPositiveButton().setNegativeButton().showDialog();
        }
    }

    /**
     * Always uses the doctor-side delete route, with the record id and the patient held in shared
     * preferences as placeholders. Unlike the fetch, it shows no progress bar.
     */
    private void deleteImmunization(String id) {
        String methodPath = String.format(getString(R.string.mp_immunization_delete_frome_doctor_route), id, AppSharedPref.getDoctorPatient(mContext));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).deleteData(true, deleteCallback, UserPreference.getSessionToken(getActivity()), getActivity(), methodPath);
    }

    /**
     * On success the list is fetched again instead of removing the row locally. Any other response
     * leaves the screen unchanged.
     */
    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded() && result != null) {
                if (result.optInt(Constants.SUCCESS_KEY) == 1) {
                    getImmunizationData();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used by addImmunizationClickListener. The add screen
        // returns the raw server response as a JSON string under result. When its success code is
        // 1, its message object is appended to the list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                JSONObject object = new JSONObject(data.getStringExtra("result"));
                if (object.optInt(Constants.SUCCESS_KEY) == 1) {
                    setImmunizationData(object.optJSONObject(Constants.MESSAGE_KEY));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the parsed record and redraws. A null or empty list is first replaced by a new
     * ArrayList holding only this record.
     */
    private void setImmunizationData(JSONObject object) {
        Gson gson = new Gson();
        Immunization immunization = gson.fromJson(object.toString(), Immunization.class);
        if (immunization != null) {
            if (list != null && list.size() > 0) {
                list.add(immunization);
            } else {
                 list = new ArrayList<Immunization>();
                list.add(immunization);
            }
            setData(list);
        }
    }

    private final WebServiceV2.WebServiceCallback immunizationCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // A detached fragment ignores the response. Any code other than 1 only hides the
            // progress bar and keeps the current rows.
            if (isAdded()) {
            hideProgressBar();
            if (result != null) {
                int serverCode = result.optInt(Constants.SUCCESS_KEY);
                if (serverCode == 1) {
                    setImmunizationData(result.optJSONArray(Constants.MESSAGE_KEY));
                }
            }
        }}
    };

    private final View.OnClickListener addImmunizationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent addEditIntent = new Intent();
            addEditIntent.setClass(Objects.requireNonNull(getActivity()), AddImmunizationActivity.class);
            startActivityForResult(addEditIntent, 1);
        }
    };
}
