/*
 * Shows the signed-in user's allergy list, fetching it from the allergies route when the view is
 * created and again whenever resetData is called. The response's "message" array is parsed into
 * AllergiesModel items and given to AllergyAdapter, which calls back into this fragment for
 * delete, deactivate and edit. Delete and deactivate first ask for confirmation and store the row
 * position in index. On a success response they remove that row locally rather than reloading.
 * Add, edit and history screens open as child fragments of the parent on tablets, and go through
 * the MedicalHistroyInterface listener on other devices.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.msinterface.AllergyInterface;
import com.prineVio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.adapter.AllergyAdapter;
import com.selbevan.MyProfile.profile.model.AllergiesModel;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's AllergyInterface and as the RefreshDetailsListener passed to the
 * add/edit and history screens on phones.
 */
public class AllergyFragmentNew extends ProfileBaseFragment implements AllergyInterface, RefreshDetailsListener {

    private ListView allergiesList;
    private View view;
    private Context ctx;
    private ArrayList<AllergiesModel> allergyList;
    private AllergyAdapter allergyAdapter;
    /**
     * Position of the row awaiting a delete or deactivate answer. Both success callbacks remove
     * this position, so it must still match allergyList when the response arrives.
     */
    private int index;
    /**
     * Mode flags for loadAddAllergyFragment: only editTag fills the argument bundle, and addTag
     * leaves it empty.
     */
    private final static int addTag = 1;
    public final static int editTag = 2;
    private TextView noDataAvailable;
    /**
     * Set while parsing symptoms and passed to each new AllergyAdapter.
     */
    private boolean isNoKnownAllergy;
    /**
     * Needed on non-tablet devices: the add, edit and history handlers call it without a null
     * check, so it must be set before any such click.
     */
    private MedicalHistroyInterface listener;
    /**
     * Created on the first history open and reused for every later one.
     */
    private AllergyHistoryFragment allergyHistoryFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.mp_allergies_frament_new, container, false);
        // Controls must be bound before the request, because the callback writes to allergiesList
        // and noDataAvailable.
        getUiControls(view);
        getAllergiesDataFromWebService();
        return view;
    }

    /*
     * get allergies data from web service-------
     */
    private void getAllergiesDataFromWebService() {
        String url = getString(R.string.mp_allergies_v2_get_route);
        // requireNonNull throws if the fragment is not attached to an activity at this point.
        String sessionToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        // The progress bar is hidden only in the callback, and only while the fragment is still
        // added.
        showProgressBar();
        MyProfileWebService.getInstance(getActivity())
                .getData(false, callback, sessionToken, getActivity(), url);
    }

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    private final WebServiceV2.WebServiceCallback
            callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jobj) {
            // A response arriving after the fragment is detached is ignored entirely, including
            // hiding the progress bar.
            if (isAdded()) {
                hideProgressBar();
                // A null response, or one without "message", leaves the list and the no-data text
                // as they were.
                if (jobj != null) {
                    if (jobj.has("message")) {
                        JSONArray allergiesListJson = jobj.optJSONArray("message");
                        allergyList = getAllergyList(allergiesListJson);
                        if (allergyList != null && !allergyList.isEmpty()) {
                            // A new adapter is built on each load, so later notifyDataSetChanged
                            // calls act on the list from the latest fetch.
                            allergyAdapter = new AllergyAdapter(ctx, allergyList, AllergyFragmentNew.this, isNoKnownAllergy);
                            allergiesList.setAdapter(allergyAdapter);
                            allergiesList.setVisibility(View.VISIBLE);
                            noDataAvailable.setVisibility(View.GONE);
                        } else {
                            allergiesList.setVisibility(View.GONE);
                            noDataAvailable.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
        }
    };

    /*
     * Get allergy list
     * */
    private ArrayList<AllergiesModel> getAllergyList(JSONArray allergylistJson) {
        // Returns an empty list when the array is null. A JSONException, including one from a
        // missing "symptom" key, stops the loop and returns the items built so far.
        ArrayList<AllergiesModel> parseList = new ArrayList<>();
        if (allergylistJson != null) {
            try {
                for (int i = 0; i < allergylistJson.length(); i++) {
                    AllergiesModel allergies = new AllergiesModel();
                    JSONObject jobj = allergylistJson.getJSONObject(i);
                    allergies.setAllergyId(jobj.optString("id"));
                    allergies.setAllergyName(jobj.optString("name"));
                    // a string symptom value means no known allergy; replace it with an empty array
                    if (jobj.get("symptom") instanceof String) {
                        // The empty array is written back into jobj and the input array, so the
                        // getJSONArray call below reads this item like any other.
                        jobj.put("symptom", new JSONArray());
                        allergylistJson.put(i, jobj);
                        // The flag is overwritten for each item, so the adapter receives the value
                        // set by the last item parsed.
                        isNoKnownAllergy = true;
                    } else {
                        isNoKnownAllergy = false;
                    }
                    JSONArray allergySymptomListJson = jobj.getJSONArray("symptom");
                    StringBuilder data = new StringBuilder();
                    // Each symptom is followed by ", ". For example, ["Rash", "Itch"] builds
                    // "Rash, Itch, " before removeCommaFromLastIndex is applied.
                    for (int j = 0; j < allergySymptomListJson.length(); j++) {
                        data.append(allergySymptomListJson.getString(j)).append(", ");
                    }
                    allergies.setAllergySymptomList(removeCommaFromLastIndex(data.toString()));
                    parseList.add(allergies);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parseList;
    }


    /*
     * get ui control initialize----------
     * */
    private void getUiControls(View row) {
        ctx = getActivity();
        // view and row are the same object here, because onCreateView passes the field.
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
        allergiesList = row.findViewById(R.id.allergiesList);
        TextView addMoreAllergiesButton = row.findViewById(R.id.addMoreAllergies);
        addMoreAllergiesButton.setOnClickListener(addMoreAllergiesClickListener);
        TextView allergyHistoryButton = row.findViewById(R.id.allergyHistoryButton);
        allergyHistoryButton.setOnClickListener(historyAllergiesClickListener);
        setProgressBarLayout(row);
    }

    /**
     * Click listener overridden methods---------------
     */

    /*
     * on delete allergy click this click will open a alert dialog------------
     * **/
    @Override
    public void deleteAllergies(String allergyId, int position) {
        // The position is saved before the dialog opens, because the success callback reads it
        // after the network round trip.
        index = position;
        showDeleteAllergyDialog(allergyId);
    }

    @Override
    public void editAllergySymptoms(int position, String name, String symptom, String allergyId) {
        // Tablets open the edit screen with name, symptom and id as arguments. Other devices hand
        // the same values, plus this fragment, to the listener.
        if (Utils.isTablet(getActivity())) {
            loadAddAllergyFragment(AllergyFragmentNew.editTag, name, symptom, allergyId);
        } else {
            listener.loadAddAllergyFragment(editTag, name, symptom, allergyId, this);
        }
    }

    @Override
    public void deactivateAllergy(int index, String allergyId) {
        this.index = index;
        showDeactivateAllergyDialog(allergyId);
    }

    private void showDeactivateAllergyDialog(String allergyId) {
        // The positive button is labelled no and only dismisses. The negative button is labelled
        // yes and sends the deactivation, so confirmation always runs through
        // onDialogNegativeButtonClick.
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog clickedDialog) {
                clickedDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog clickedDialog) {
                clickedDialog.dismiss();
                callDeactivateAllergy(allergyId);
            }
        });
        dialog.setTitle(getString(R.string.deactivate));
        dialog.setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_deactivation_of_allery))
                .setPositiveButton(getString(R.string.no)).setNegativeButton(getString(R.string.yes))
                .showDialog();
    }

    /*case: Delete allergy click------------
     * show alert for deleting allergy------------
     * */
    private void showDeleteAllergyDialog(final String allergyId) {
        // The buttons are wired as in the deactivate dialog: negative ("yes") performs the delete,
        // and positive ("no") only dismisses.
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog clickedDialog) {
                clickedDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog clickedDialog) {
                clickedDialog.dismiss();
                deleteAllergiesWebService(allergyId);
            }
        });
        dialog.setTitle(getString(R.string.delete));
        dialog.setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?").setPositiveButton(getString(R.string.no)).setNegativeButton(getString(R.string.yes))
                .showDialog();
    }

    /*
     * Delete allergy web service------------------
     * **/
    private void deleteAllergiesWebService(String allergyId) {
        // The allergy id is formatted into the route string.
        String url = String.format(getResources().getString(R.string.mp_allergy_put_v2_route), allergyId);
        String sessionToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
        // The shared service is destroyed and fetched again before the request, the same order
        // used by the deactivate and chronic-condition save paths.
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity())
                .deleteData(false, deleteAllergyCallback, sessionToken, getActivity(), url);
    }

    private final WebServiceV2.WebServiceCallback
            deleteAllergyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jobj) {
            if (isAdded()) {
                hideProgressBar();
                // A null response counts as failure; optInt also yields 0 when "success" is
                // missing.
                int success = jobj != null ? jobj.optInt("success") : 0;
                if (success == 1) {
                    Utils.showCustomToast(getActivity(),
                            getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    // The row at the saved index is removed locally instead of refetching the
                    // list.
                    allergyList.remove(index);
                    allergyAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    /**
     * Check for add more allergies button click
     */
    private final View.OnClickListener addMoreAllergiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isTablet(getActivity())) {
                // Add mode passes no values, so the add screen receives an empty bundle.
                loadAddAllergyFragment(addTag, null, null, null);
            } else {
                listener.loadAddAllergyFragment(addTag, null, null, null, AllergyFragmentNew.this);
            }
        }
    };

    /**
     * check for allergies history button click--------------
     */
    private final View.OnClickListener historyAllergiesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isTablet(getActivity())) {
                openAllergiesHistoryFragment();
            } else {
                listener.loadAllergyHistoryFragment(AllergyFragmentNew.this);
            }
        }
    };


    /**
     * function to open allergies history fragment--------------------
     */
    private void openAllergiesHistoryFragment() {
        if (allergyHistoryFragment == null) {
            allergyHistoryFragment = new AllergyHistoryFragment();
        }
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()),
                allergyHistoryFragment, R.id.fl_my_profile_child_container);
    }


    /**
     * function to replace add allergies fragment--------------------
     */
    private void loadAddAllergyFragment(int tag, String name, String symptom, String id) {
        AddAllergyFragment addAllergyfragment = new AddAllergyFragment();
        Bundle bundle = new Bundle();
        // Only edit mode sets the "name", "symptom" and "id" keys; add mode leaves the bundle
        // empty.
        if (tag == editTag) {
            bundle.putString("name", name);
            bundle.putString("symptom", symptom);
            bundle.putString("id", id);
        }
        addAllergyfragment.setArguments(bundle);
        // The screen replaces the parent's child container, so getParentFragment must not be null
        // here.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()),
                addAllergyfragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header and title are set on every resume, so returning from a child screen restores
        // them.
        setHeaderName(getString(R.string.allergies), getActivity());
        changeTitle(getString(R.string.allergies));
    }

    private void changeTitle(String title) {
        // On tablets the parent must be a MedicalHistoryChildViewFragment; any other parent makes
        // the cast throw.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

    private void callDeactivateAllergy(String allergyId) {
        MyProfileWebService.destroy();
        // Unlike the fetch and delete paths, this call uses ctx and reads the token through
        // UserPreference.getSessionToken, and it shows no progress bar of its own.
        MyProfileWebService.getInstance(ctx)
                .deactivateAllery(
                        true,
                        deactivateCallback,
                        UserPreference.getSessionToken(ctx),
                        ctx, allergyId);
    }

    private final WebServiceV2.WebServiceCallback
            deactivateCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jobj) {
            // Null responses and responses that arrive after the fragment is detached are ignored.
            if (jobj != null && isAdded()) {
                int success = jobj.optInt("success");
                if (success == 1) {
                    // On success both a short Toast and the custom success toast are shown, then
                    // the row at index is removed as in the delete path.
                    Toast.makeText(ctx, R.string.deactivated_allergy, Toast.LENGTH_SHORT).show();
                    Utils.showCustomToast(getActivity(),
                            getString(R.string.success_tag), getString(R.string.data_saved_sucessfully_));
                    allergyList.remove(index);
                    allergyAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving this screen hands the header back to the medical history title.
        setHeaderName(getString(R.string.mp_history_title), getActivity());
    }

    @Override
    public void resetData() {
        // Re-fetches the whole list, replacing allergyList and the adapter. It runs when a holder
        // of this fragment as RefreshDetailsListener calls resetData.
        getAllergiesDataFromWebService();
    }
}
