/*
 * Lists the user's medical contacts from the server and handles opening, adding and deleting them.
 * onCreateView binds the views and requests the list. The response is turned into MedicalProvider
 * rows while the raw JSONArray is kept alongside, in the same order, so one row position indexes
 * both. Tapping a row passes that row's raw JSON as "contactJson" to the detail screen. Deletion
 * goes through a confirmation dialog and a DELETE request, and on success the same position is
 * removed from both lists. On tablets, screens replace a child of the parent fragment; on phones
 * the work is handed to the listener.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.pharmacy.ui.adapter.MedicalProviderAdapter;
import com.prineVio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prineVio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.prineVio.ichframework.pharmacy.ui.model.MedicalProvider;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MedicalContactInterface so the row adapter can call deleteMedicalContact.
 */
public class MedicalContactsFragment extends ProfileBaseFragment implements MedicalContactInterface {

    private Context mContext;
    private ListView listView;
    private MedicalProviderAdapter adapter;
    /**
     * Used only on phones. It must be set through setMedicalProviderListener before a row or the
     * add button is tapped there.
     */
    private MedicalProviderInterface listener;
    /**
     * Raw server rows in the same order as providerList. Tapping a row reads the JSON from here,
     * and a delete removes the same index from both lists.
     */
    private JSONArray json;
    private List<MedicalProvider> providerList;
    private TextView tv_noContacts;
    /**
     * Position of the contact whose deletion is pending. It is set when the delete is requested
     * and read in deleteContactCallback.
     */
    private int index;

    public MedicalContactsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View myFragmentView = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);
        getUiControls(myFragmentView);
        // The list is fetched again on every view creation, for example when returning from the
        // detail or add screens.
        getDataFromWebService();
        return myFragmentView;
    }

    private void getUiControls(View view) {
        mContext = getActivity();
        listView = view.findViewById(R.id.listview);
        Button addButton = view.findViewById(R.id.addButton);
        // The header text view doubles as the empty-list message.
        tv_noContacts = view.findViewById(R.id.tv_header);
        tv_noContacts.setText(mContext.getString(R.string.no_medical_contact));
        addButton.setOnClickListener(addButtonClickLister);
        listView.setOnItemClickListener(detailsClickListener);
        setProgressBarLayout(view);
    }

    public void setMedicalProviderListener(MedicalProviderInterface listener) {
        this.listener = listener;
    }

    private void getDataFromWebService() {
        String MEDICAL_PROVIDER_API_ROUTE = getString(R.string.mp_careprovider_v2_route);
        // The shared web-service instance is destroyed and then rebuilt with this context before
        // the request.
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(mContext).getData(
                false, providerCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, MEDICAL_PROVIDER_API_ROUTE);
    }

    // Callbacks

    private final WebServiceV2.WebServiceCallback providerCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            // Skips all handling once the fragment is detached. A null response shows a network
            // error toast.
            if (isAdded()) {
                hideProgressBar();
                if (object != null) {
                    try {
                        refreshMedicalContact(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void refreshMedicalContact(JSONObject serverResponse) {
        try {
            LogUtils.LOGD("Provider json", serverResponse.toString());
            // "message" must be a JSON array. Any exception is caught below and printed, leaving
            // the previous list and adapter in place.
            json = serverResponse.getJSONArray("message");
            providerList = new ArrayList<>();
            for (int i = 0; i < json.length(); i++) {
                MedicalProvider model = getMedicalProvider(json.getJSONObject(i));
                providerList.add(model);
            }

            if (providerList.size() > 0) {
                tv_noContacts.setVisibility(View.GONE);
                // Passes this fragment so the adapter can report delete requests back through
                // deleteMedicalContact.
                adapter = new MedicalProviderAdapter(mContext, providerList, MedicalProviderAdapter.MEDICAL_CONTACT, this);
                listView.setAdapter(adapter);
            } else {
                tv_noContacts.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString returns "" for missing keys, so fullName for first "Ann" and last "Lee" is "Ann
     * Lee", and a single space when both are missing.
     */
    private MedicalProvider getMedicalProvider(JSONObject object) {
        MedicalProvider model = new MedicalProvider();
        try {
            model.salutation = object.optString("salutation");
            model.lastName = object.optString("lastName");
            model.id = object.optString("id");
            model.factualId = object.optString("factualId");
            model.fullName = object.optString("firstName") + " " + object.optString("lastName");
            // Joins entries with a bare comma: ["A","B"] becomes "A,B". If the array is absent,
            // optJSONArray returns null and length() throws. The catch then returns the model with
            // only the fields set before this line.
            JSONArray jsonArray = object.optJSONArray("mainPractice");
            StringBuilder mainPractice = new StringBuilder();
            for (int i = 0; i < jsonArray.length(); i++) {
                if (i == 0)
                    mainPractice = new StringBuilder(jsonArray.optString(i));
                else {
                    mainPractice.append(",");
                    mainPractice.append(jsonArray.optString(i));
                }
            }
            model.mainPractice = mainPractice.toString();
            model.firstName = object.optString("firstName");
            model.phone = object.optString("phone");
            // addressId takes the same "id" value as id.
            model.addressId = object.optString("id");
            model.address1 = object.optString("address1");
            model.address2 = object.optString("address2");
            model.country = object.optString("country");
            model.city = object.optString("city");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    private final AdapterView.OnItemClickListener detailsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();

            // json.opt(position) is correct only while json stays in the same order as the
            // adapter's rows.
            bundle.putString("contactJson", json.opt(position).toString());
            if (Utils.isTablet(mContext)) {
                openMedicalContactsDetailsFragment(bundle);
            } else {
                listener.loadMyMedicalContactsDetailsFragment(bundle);
            }
        }
    };

    @Override
    public void deleteMedicalContact(String id,int position) {
        // The position is stored for deleteContactCallback. It is read only after the server
        // replies, so setting it after the dialog is shown is still in time.
        showMedicalContactDialog(id);
        this.index = position;
    }

    private final View.OnClickListener addButtonClickLister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Utils.isTablet(mContext)) {
                openAddMedicalContactsFragment();
            } else {
                listener.addMedicalContact();
            }
        }
    };

    private void showMedicalContactDialog(final String id) {
        // The positive button, labelled "no", only dismisses. The negative button, labelled "yes",
        // starts the deletion.
        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                deleteMedicalContactWebService(id);
                customizeAlertDialog.dismiss();
            }
        });

        customizeAlertDialog.setTitle(getString(com.prineVio.ichframework.R.string.delete)).setSubTitle(mContext.getResources().getString(com.prineVio.ichframework.R.string.are_you_sure_you_want_to_remove) + " ?")
                .setPositiveButton(mContext.getString(R.string.no))
                .setNegativeButton(mContext.getString(R.string.yes))
                .showDialog();
    }

    private void deleteMedicalContactWebService(String id) {
        // The contact id is substituted into the delete route string resource with String.format.
        String MEDICAL_DELETE_API_ROUTE = String.format(getResources().getString(R.string.mp_medical_contact_delete_v2_route), id);
        String token = UserPreference.getUserData(getActivity()).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).deleteData(false, deleteContactCallback, token, getActivity(), MEDICAL_DELETE_API_ROUTE);
    }

    private final WebServiceV2.WebServiceCallback deleteContactCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (isAdded()) {
                hideProgressBar();
                // Lists change only when the server reports success == 1. A failure just hides the
                // progress bar.
                if (object != null && object.optInt("success") == 1) {
                    Utils.showCustomToast(getActivity(), getString(R.string.success_tag), object.optString("message"));
                    // Removes the row and its JSON at the stored position and redraws the list
                    // without fetching it again.
                    providerList.remove(index);
                    json.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void openMedicalContactsDetailsFragment(Bundle bundle) {
        MedicalContactsDetailFragment myMedicalDetail = new MedicalContactsDetailFragment();
        myMedicalDetail.setArguments(bundle);
        // Opens the detail screen in the parent fragment's child container. A missing parent makes
        // requireNonNull throw a NullPointerException.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(this.getParentFragment()), myMedicalDetail, R.id.fl_my_profile_child_container);
    }

    private void openAddMedicalContactsFragment() {
        AddMedicalContactFragment addMedicalContact = new AddMedicalContactFragment();
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(this.getParentFragment()), addMedicalContact, R.id.fl_my_profile_child_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header and tablet title are reset on every resume, because the detail screen changes
        // them to the contact's name.
        setHeaderName(getString(R.string.my_medical_contacts), mContext);
        changeTitle(getString(R.string.my_medical_contacts));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(mContext)) {
            CareTeamChildViewFragment parentFragment = (CareTeamChildViewFragment) getParentFragment();
            Objects.requireNonNull(parentFragment).changeTitle(title);
        }
    }

}
