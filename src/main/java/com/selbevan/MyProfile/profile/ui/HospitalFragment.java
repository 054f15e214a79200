/*
 * Loads the user's hospitals from a web service, turns the "message" array into MedicalProvider
 * rows for a ListView, and shows an empty-state text when there are none. The adapter calls
 * deleteMedicalContact with a provider id and a row position. The position is stored in `index`
 * and the id is deleted after the user confirms. When the server reports success, the delete
 * callback removes that same row. Adding a hospital or tapping a row opens another screen. On
 * tablets this replaces a child fragment inside the parent fragment; on phones it is handed to the
 * listener set through setMedicalProviderListener.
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalFragment extends ProfileBaseFragment implements MedicalContactInterface {

    /**
     * Rebuilt on each refreshHospitals call, and kept in the same order as the adapter rows, so a
     * row position is also an index into this list.
     */
    private ArrayList<MedicalProvider>providerList;
    private Context mContext;
    private ListView listView;
    private MedicalProviderAdapter adapter;
    /**
     * Raw array from the last parsed response; the item click handler only checks that it is
     * non-null, as a sign that data has been loaded.
     */
    private JSONArray json;
    /**
     * Row position saved by deleteMedicalContact and read later by deleteHospitalCallback to
     * remove the matching entry.
     */
    private int index;
    private TextView tv_noContacts;

    /**
     * Used only on the phone path of the add and item-click handlers.
     */
    private MedicalProviderInterface listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);

        // getUiControls must run first because it sets mContext, which getDataFromWebService and
        // its callback use.
        getUiControls(view);
        getDataFromWebService();
        return view;
    }

    private void getUiControls(View view) {
        mContext = getActivity();
        listView = view.findViewById(R.id.listview);

        Button addButton = view.findViewById(R.id.addButton);
        addButton.setOnClickListener(addButtonClickLister);

        listView.setOnItemClickListener(detailsClickListener);

        tv_noContacts = view.findViewById(R.id.tv_header);
        // The header view doubles as the empty-state message; its text is fixed here and only its
        // visibility changes later.
        tv_noContacts.setText(mContext.getString(R.string.no_hospital));

        setProgressBarLayout(view);
    }

    public void setMedicalProviderListener(MedicalProviderInterface listener){
        this.listener = listener;

    }

    private void getDataFromWebService(){
        String route = getString(R.string.mp_hospital_v2_route);

        // The shared service instance is destroyed and fetched again with this fragment's context
        // before each request.
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(mContext).getData(false,hospitalCallback, UserPreference.getUserData(mContext).getSessionToken(),mContext, route);

    }

    private final WebServiceV2.WebServiceCallback hospitalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            // Skips all UI work if the fragment is no longer attached when the response arrives.
            if (isAdded()) {
               hideProgressBar();
                if (response != null){
                    try{
                        refreshHospitals(response);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // A null response is reported to the user as an unreachable network.
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private void refreshHospitals(JSONObject object){
        try{
            LogUtils.LOGD("Provider json", object.toString());
            // Expects {"message":[{...},...]}; if the key is missing, getJSONArray throws, the
            // exception is caught below, and the list shown on screen stays as it was.
            json = object.getJSONArray("message");
            providerList = new ArrayList<>();
            for (int i=0; i<json.length(); i++){
                MedicalProvider provider = getMedicalProvider(json.getJSONObject(i));
                providerList.add(provider);
            }

            // For example, two entries hide the empty text and install a new adapter; zero entries
            // show the empty text and leave the list view's adapter untouched.
            if (providerList.size()>0) {
                tv_noContacts.setVisibility(View.GONE);
                adapter = new MedicalProviderAdapter(mContext, providerList, 3, this);
                listView.setAdapter(adapter);
            }else{
                tv_noContacts.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * optString returns an empty string for a missing key, so each field ends up as text, never
     * null.
     */
    private MedicalProvider getMedicalProvider(JSONObject object) {
        MedicalProvider provider = new MedicalProvider();
        try{
            provider.id = object.optString("id");
            provider.name = object.optString("name");
            provider.city = object.optString("city");
            provider.phone = object.optString("phone");

        }catch (Exception e){
            e.printStackTrace();
        }
        return provider;
    }

    //Interface function where delete is done
    @Override
    public void deleteMedicalContact(String id, int position) {
        // Saved before the dialog opens because the server reply, not this call, is what removes
        // the row.
        index = position;
        showHospitalRemoveDialog(id);
    }

    private void showHospitalRemoveDialog(final String id) {
        // The buttons are swapped: the positive button, labelled "no", only dismisses, while the
        // negative button, labelled "yes", sends the delete request.
        CustomizeAlertDialog removeDialog = new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                deleteHospitalWebService(id);
                customizeAlertDialog.dismiss();
            }
        });
        removeDialog.setTitle(getString(com.prineVio.ichframework.R.string.delete)).setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(com.prineVio.ichframework.R.string.are_you_sure_you_want_to_remove) + " ?").setPositiveButton(mContext.getString(R.string.no)).setNegativeButton(mContext.getString(R.string.yes)).showDialog();
    }

    private void deleteHospitalWebService(String id) {
        // With a null id no request is sent and nothing is shown.
        if (id!= null) {
            // The route resource is a format string, and the provider id fills its placeholder.
            String route = String.format(getResources().getString(R.string.mp_delete_hospital_v2_route),id);
            String sessionStoken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(getActivity()).deleteData(true,deleteHospitalCallback, sessionStoken, getActivity(),route);
        }
    }

    private final WebServiceV2.WebServiceCallback deleteHospitalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            // optInt returns 0 when "success" is absent, so only an explicit 1 removes the row.
            if (isAdded() && object != null && object.optInt("success") == 1) {
                Utils.showCustomToast(getActivity(),getString(R.string.success_tag),object.optString("message"));
                // For example, deleting position 1 of three rows leaves two; when the last row
                // goes, the empty-state text reappears.
                providerList.remove(index);
                adapter.notifyDataSetChanged();

                if (providerList.size() == 0){
                    tv_noContacts.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private  final View.OnClickListener addButtonClickLister=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tablets open the add screen inside the parent fragment; phones delegate to the
            // listener.
            if (Utils.isTablet(mContext)){
                addPharmacyHospitalFragment(getResources().getString(R.string.add_hospital));
            }else {
                listener.addPharmacyHospital(getResources().getString(R.string.add_hospital));
            }
        }
    };

    private void addPharmacyHospitalFragment(String tag) {
        AddPharmacyHospitalFragment fragment = new AddPharmacyHospitalFragment();
        Bundle bundle = new Bundle();
        // The add_hospital string is passed to the new fragment under the "tag" key.
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        // Throws if this fragment has no parent fragment; the new screen replaces the content of
        // the parent's child container.
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    private final AdapterView.OnItemClickListener detailsClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
            if (json != null){
                Bundle bundle  = new Bundle();
                // Only the tapped provider's id is passed, under the key "pharmacyJson", along
                // with the hospital_info tag.
                bundle.putString("pharmacyJson", providerList.get(pos).id);
                bundle.putString("tag", getResources().getString(R.string.hospital_info));

                if (Utils.isTablet(mContext)){
                    openPharmacyHospitalDetailsFragment(bundle);
                }else {
                    listener.loadMyPharmacyDetailFragment(bundle);
                }
            }
        }
    };

    private void openPharmacyHospitalDetailsFragment(Bundle bundle) {
        PharmacyHospitalDetailsFragment fragment = new PharmacyHospitalDetailsFragment();

        if (bundle != null){
            fragment.setArguments(bundle);
        }
        FragmentUtils.replaceChildFragment(Objects.requireNonNull(getParentFragment()), fragment, R.id.fl_my_profile_child_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header and the tablet title are set again when the user
        // returns from a child screen.
        setHeaderName(getString(R.string.my_hospitals), mContext);
        changeTitle(getString(R.string.my_hospitals));
    }

    private void changeTitle(String title){
        // On tablets the parent fragment must be a CareTeamChildViewFragment, otherwise the cast
        // throws.
        if (Utils.isTablet(mContext)){
            ((CareTeamChildViewFragment)getParentFragment()).changeTitle(title);
        }
    }

}
