/*
 * Fetches a patient's allergy list from a route passed in the fragment arguments, turns the JSON
 * into Allergies objects with Gson and draws one row per allergy in a container layout. Add and
 * edit open AddEditAllergyActivity with request code 1, and onActivityResult refetches the list
 * when that screen reports success. Delete and deactivate go through a confirmation dialog that
 * stores the row position in a field. The matching web callback removes that position from the
 * in-memory list and redraws the rows. In the doctor app the add, edit, delete and deactivate
 * controls are shown; otherwise they are hidden.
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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.activities.AddEditAllergyActivity;
import com.prineVio.ichframework.medicalsummary.model.Allergies;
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

/**
 * This class is responsible for add and display allergies data.
 */
public class AllergiesFragment extends MedicalSummaryBaseFragment {

    /**
     * Container that setData clears and refills with one inflated row per allergy.
     */
    private LinearLayout allergiesChildLayout;
    private Context ctx;
    /**
     * Parsed allergies backing the rows; null until the first successful parse, and row positions
     * in listeners index into it.
     */
    private List<Allergies> list = null;
    private TextView noDataAvailable;
    /**
     * Id and list position of the row awaiting delete or deactivate confirmation; the response
     * callbacks remove list entry index, so it must still match the drawn rows.
     */
    private String selectedAllergyId;
    private int index;
    /**
     * Set when any fetched entry had a plain-string symptom; it then hides the edit controls on
     * every row, not just that entry, and only the add-result path clears it.
     */
    private boolean isNoKnownAllergy = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_allergies_view, container, false);
        getUiControls(view);
        return view;
    }

    /**
     * Binds the header and add and history buttons. The outer edit controls are visible only when
     * AppSharedPref reports the doctor app.
     */
    private void getUiControls(View view) {
        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        setHeaderText(view, getArguments());
        allergiesChildLayout = view.findViewById(R.id.alleriesChildLayout);
        ImageView addAllergy = view.findViewById(R.id.iv_add_allergy);
        addAllergy.setOnClickListener(addAllergyClickListener);
        ImageView showAllergyHistory = view.findViewById(R.id.iv_allergy_history);
        showAllergyHistory.setOnClickListener(allergyHistoryClickListener);
        LinearLayout editLayout = view.findViewById(R.id.editLayout);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
        boolean isDoctorApp = AppSharedPref.isDoctorApp(ctx);
        if (isDoctorApp)
            editLayout.setVisibility(View.VISIBLE);
        else
            editLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getAllergiesInfo();
    }

    /**
     * Starts the list fetch; nothing is requested when the arguments carry no "service" value, and
     * requireNonNull throws if the fragment has no arguments at all.
     */
    private void getAllergiesInfo() {
        ctx = getActivity();
        if (Objects.requireNonNull(getArguments()).getString("service") != null) {
            showProgressBar();
            // Drops the first character of the service value, so "/allergies" becomes the route
            // "allergies".
            String route = Objects.requireNonNull(getArguments().getString("service")).substring(1,
                    Objects.requireNonNull(getArguments().getString("service")).length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(),
                    false, allergiesCallback, route);
        }
    }

    /**
     * Normalises each entry so "symptom" is always an array before Gson maps the whole array into
     * list, then redraws.
     */
    private void setAllergiesData(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // An entry without a "symptom" key throws here; the catch below then skips the
                // Gson step, so list keeps its previous contents.
                Object value = jsonObject.get("symptom");
                // A plain string symptom marks a "no known allergy" entry
                if (value instanceof String) {
                    jsonObject.put("symptom", new JSONArray());
                    jsonArray.put(i, jsonObject);
                    isNoKnownAllergy = true;
                }
            }

            // Gson needs the TypeToken to keep the generic List<Allergies> element type that
            // erasure would otherwise lose.
            Gson gson = new Gson();
            Type token = new TypeToken<List<Allergies>>() {}.getType();
            list = gson.fromJson(jsonArray.toString(), token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, redrawing from whatever list currently holds.
        setData();
    }

    /**
     * Rebuilds every row from list. An empty list shows the no-data text, while a null list leaves
     * that text as it was.
     */
    private void setData() {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        if (allergiesChildLayout.getChildCount() > 0)
            allergiesChildLayout.removeAllViews();

        if (list != null && list.size() > 0) {
            noDataAvailable.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                View view = inflater.inflate(R.layout.ms_alleries_child_view, null);
                TextView alleriesNames = view.findViewById(R.id.alleriesSymptoms);
                View editLayout = view.findViewById(R.id.editLayout);
                ImageView editAllergy = view.findViewById(R.id.edit_allergy);
                ImageView deleteAllergy = view.findViewById(R.id.delete_allergy);
                ImageView deactivateAllergy = view.findViewById(R.id.deactivate_allergy);

                // Row edit controls need both the doctor app and no "no known allergy" entry in
                // the last fetch.
                boolean isDoctorApp = AppSharedPref.isDoctorApp(ctx);
                if (isDoctorApp && !isNoKnownAllergy)
                    editLayout.setVisibility(View.VISIBLE);
                else
                    editLayout.setVisibility(View.GONE);

                // Name and symptoms are passed separately; a null name contributes nothing. For
                // name "Peanut" and symptoms ["Rash","Hives"], allergyName is "Peanut - " and the
                // builder yields "Rash,Hives,".
                String allergyName = "";
                if (list.get(i).getName() != null)
                    allergyName = list.get(i).getName() + " - ";
                StringBuilder allerySymptoms = new StringBuilder();
                if (list.get(i).getSymptom() != null && list.get(i).getSymptom().size() > 0 &&
                        list.get(i).getSymptom() != null && list.get(i).getSymptom().size() > 0) {
                    try {
                        for (int j = 0; j < list.get(i).getSymptom().size(); j++) {
                            allerySymptoms.append(list.get(i).getSymptom().get(j));
                            allerySymptoms.append(",");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This copy keeps the trailing comma and is what the edit screen receives as
                // "symptom"; only the displayed text goes through removeCommaFromLastIndex.
                String sym = allerySymptoms.toString();
                setHtmlFormattedString(ctx, alleriesNames,
                        allergyName, removeCommaFromLastIndex(allerySymptoms.toString()), null);

                // Copies the loop index into an effectively final local so each row's anonymous
                // listeners capture their own position.
                int pos = i;
                editAllergy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Edit launch: the type string marks edit mode and the bundle carries the
                        // row's current name, symptom text and id.
                        Intent addAllergyIntent = new Intent();
                        addAllergyIntent.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
                        addAllergyIntent.setType(getString(R.string.ms_edit_allergy));
                        Bundle bundle = new Bundle();
                        bundle.putString("name", list.get(pos).getName());
                        bundle.putString("symptom", sym);
                        bundle.putString("id", list.get(pos).getId());
                        addAllergyIntent.putExtra("editdata", bundle);
                        // Shares request code 1 with the add button, so onActivityResult tells the
                        // two apart by the "isEdit" extra.
                        startActivityForResult(addAllergyIntent, 1);
                    }
                });

                deleteAllergy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAllergyConfirmationDialog(list.get(pos).getId(), pos);
                    }
                });

                deactivateAllergy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeactivateAllergyDialog(list.get(pos).getId(), pos);
                    }
                });
                allergiesChildLayout.addView(view);
            }
        } else if (list != null)
            noDataAvailable.setVisibility(View.VISIBLE);
    }

    /**
     * Appends the single allergy returned by the add screen, clears the no-known flag and then
     * refetches; the fetch result replaces list, so the appended entry lasts only until the
     * response arrives.
     */
    private void setAllergiesData(JSONObject jsonObject) {
        if (jsonObject != null) {
            Gson gson = new Gson();
            Type token = new TypeToken<Allergies>() {}.getType();
            Allergies allergies = gson.fromJson(jsonObject.toString(), token);
            if (list != null)
                list.add(allergies);
            else {
                list = new ArrayList<>();
                list.add(allergies);
            }
            isNoKnownAllergy = false;
            getAllergiesInfo();
        } else
            getAllergiesInfo();
    }

    /**
     * Acts only for request code 1 with RESULT_OK and a "result" extra whose JSON has success 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The add/edit screen returns its server response as a JSON string; a
                        // malformed string lands in the JSONException catch and nothing is
                        // refreshed.
                        JSONObject jsonObject = new JSONObject(extras.getString("result"));
                        if (jsonObject.optInt(Constants.SUCCESS_KEY) == 1) {
                            // An edit just refetches; an add passes the message object on, which
                            // refetches in turn, including when that object is null.
                            if (extras.getBoolean("isEdit"))
                                getAllergiesInfo();
                            else
                                setAllergiesData(jsonObject.optJSONObject(Constants.MESSAGE_KEY));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records pos and id in fields before showing the dialog, because the delete callback later
     * removes list entry index. A null id shows no dialog, although index is still updated.
     */
    private void showAllergyConfirmationDialog(String id, int pos) {
        index = pos;
        if (id != null) {
            selectedAllergyId = id;
            CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    deleteAllergiesWebService(selectedAllergyId);
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }
            }).setTitle(getString(R.string.delete));
            dialog.setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.ms_delete_allergy))
                    .setPositiveButton()
                    .setNegativeButton()
                    .showDialog();
        }
    }

    /**
     * Builds the delete route from a format string: the patient app fills in only the allergy id,
     * while the doctor app also fills in the selected doctor patient value.
     */
    private void deleteAllergiesWebService(String id) {
        String route;
        if (!AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity())))
            route = String.format(getResources().getString(R.string.mp_allergy_put_v2_route), id);
        else
            route = String.format(getResources().getString(R.string.ms_allergy_put_v2_route), id,
                    AppSharedPref.getDoctorPatient(getActivity()));
        // The session token from stored user data is sent with the delete request; the progress
        // bar shown here is hidden in deleteAllergyCallback.
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).deleteData(false, deleteAllergyCallback, sessionToken,
                getActivity(), route);
    }

    /**
     * Same flow as delete but without a null-id check; index and selectedAllergyId are
     * overwritten, so the last dialog opened decides which row the callback removes.
     */
    private void showDeactivateAllergyDialog(String id, int pos) {
        selectedAllergyId = id;
        index = pos;
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                callDeactivateAllergy(id);
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        }).setTitle(getString(R.string.deactivate));
        dialog.setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_deactivation_of_allery))
                .setPositiveButton()
                .setNegativeButton()
                .showDialog();
    }

    /**
     * Sends the deactivation with the allergy id and the stored session token, answered by
     * deactivateCallback.
     */
    private void callDeactivateAllergy(String id) {
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).deactivateAllery(true,
                deactivateCallback, UserPreference.getSessionToken(ctx), ctx, id);
    }

    /**
     * Handles the list fetch. isAdded guards against using views or resources after the fragment
     * is detached, and only success 1 with an array under the message key leads to a redraw.
     */
    private final WebServiceV2.WebServiceCallback allergiesCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()) {
                hideProgressBar();
                if (jsonObject != null) {
                    int jsonStatus;
                    jsonStatus = jsonObject.optInt(Constants.SUCCESS_KEY);
                    if (jsonStatus == 1) {
                        final JSONArray allergiesArray = jsonObject.optJSONArray(Constants.MESSAGE_KEY);
                        setAllergiesData(allergiesArray);
                    }
                }
            }
        }
    };

    /**
     * Add launch: the same bundle keys as edit but all null, so the add screen starts empty, and
     * request code 1 routes its result to onActivityResult.
     */
    private final View.OnClickListener addAllergyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent addAllergyIntent = new Intent();
            addAllergyIntent.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
            addAllergyIntent.setType(getString(R.string.ms_allergy));
            Bundle bundle = new Bundle();
            bundle.putString("name", null);
            bundle.putString("symptom", null);
            bundle.putString("id", null);
            addAllergyIntent.putExtra("editdata", bundle);
            startActivityForResult(addAllergyIntent, 1);
        }
    };

    /**
     * Opens the history mode of the same activity with startActivity, so no result comes back to
     * this fragment.
     */
    private final View.OnClickListener allergyHistoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent addAllergyIntent = new Intent();
            addAllergyIntent.setClass(Objects.requireNonNull(getActivity()), AddEditAllergyActivity.class);
            addAllergyIntent.setType(getString(R.string.ms_allergy_history));
            startActivity(addAllergyIntent);
        }
    };

    /**
     * On success shows two confirmations and drops the stored index from the local list, then
     * redraws without refetching.
     */
    private final WebServiceV2.WebServiceCallback deactivateCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null && isAdded()) {
                int jsonStatus = jsonObject.optInt(Constants.SUCCESS_KEY);
                if (jsonStatus == 1) {
                    Toast.makeText(ctx, "Deactivated allergy", Toast.LENGTH_SHORT).show();
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    // Relies on index still naming the deactivated row; list and index are not
                    // checked here.
                    list.remove(index);
                    setData();
                }
            }
        }
    };

    /**
     * On success removes the stored position locally and redraws rather than refetching, so the
     * rows match the server only while list still mirrors the last fetch.
     */
    private final WebServiceV2.WebServiceCallback deleteAllergyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()) {
                hideProgressBar();
                int jsonStatus;
                jsonStatus = (jsonObject).optInt(Constants.SUCCESS_KEY);
                if (jsonStatus == 1) {
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    list.remove(index);
                    setData();
                }
            }
        }
    };

}
