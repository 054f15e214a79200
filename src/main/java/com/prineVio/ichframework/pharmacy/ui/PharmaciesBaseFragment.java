/*
 * Shows the user's pharmacies. onCreateView loads them and keeps two parallel copies of the
 * answer: the raw JSONArray, whose row JSON goes to the listener, and a MedicalProvider list for
 * the adapter. A delete returns here through MedicalContactInterface and asks for confirmation. It
 * then calls the delete route with the row's id and, on success, removes the same position from
 * both lists and rebuilds the adapter. The add button and row clicks both dereference
 * eventListener, so it must be set before either is clicked.
 */
package com.prineVio.ichframework.pharmacy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.pharmacy.ui.adapter.MedicalProviderAdapter;
import com.prineVio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prineVio.ichframework.pharmacy.ui.model.MedicalProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the pharmacies list: the user's pharmacies, each deleted after a confirmation. The add
 * button and a row (its JSON) go to the OnPharmaciesEventListener, which setPharmaciesListener
 * registers before the list shows.
 */
public class PharmaciesBaseFragment extends ProfileBaseFragment implements MedicalContactInterface {

    public interface OnPharmaciesEventListener {
        void addButtonClick();

        void detailsClick(String json);
    }

    protected Context mContext;
    private OnPharmaciesEventListener eventListener;
    private ListView list;
    private TextView noPharmacies;
    /**
     * Raw server array, kept in the same order and length as providers so that a row position
     * finds its JSON here.
     */
    private JSONArray pharmacies;
    /**
     * Final and cleared on each load, so the adapter always receives this same list instance.
     */
    private final ArrayList<MedicalProvider> providers = new ArrayList<>();

    public void setOnPharmaciesEventListener(OnPharmaciesEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Registers the event listener. */
    public void setPharmaciesListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);
        mContext = getActivity();
        // Runs before the click listeners below are attached, so anything it sets up is in place
        // before the first click.
        setPharmaciesListener();
        list = view.findViewById(R.id.listview);
        noPharmacies = view.findViewById(R.id.tv_header);
        noPharmacies.setText(R.string.no_pharmacy);
        Button add = view.findViewById(R.id.addButton);
        add.setText(R.string.add_pharmacy);
        add.setOnClickListener(v -> eventListener.addButtonClick());
        // position indexes the JSONArray, which matches the adapter's rows because both lists are
        // filled and trimmed together.
        list.setOnItemClickListener((parent, row, position, id) ->
                eventListener.detailsClick(pharmacies.optJSONObject(position).toString()));
        setProgressBarLayout(view);
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(mContext).getData(false, response -> {
            if (!isAdded()) return;
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                // On success MESSAGE_KEY holds the array of pharmacies, not a text message.
                pharmacies = response.optJSONArray(Constants.MESSAGE_KEY);
                providers.clear();
                // Each entry yields a provider with only id, name, city and phone. Its other
                // fields stay null, which the pharmacy layout of the adapter never reads.
                for (int i = 0; i < pharmacies.length(); i++) {
                    JSONObject pharmacy = pharmacies.optJSONObject(i);
                    MedicalProvider provider = new MedicalProvider();
                    provider.id = pharmacy.optString("id");
                    provider.name = pharmacy.optString("name");
                    provider.city = pharmacy.optString("city");
                    provider.phone = pharmacy.optString("phone");
                    providers.add(provider);
                }
                // Runs only on success; otherwise the list stays without an adapter and the header
                // keeps its visibility from the layout.
                showList();
            }
        }, UserPreference.getSessionToken(mContext), mContext, getString(R.string.mp_pharmacy_v2_route));
        return view;
    }

    private void showList() {
        // Type 2 is not MEDICAL_CONTACT, so each row shows the name, then the city and the
        // formatted phone.
        list.setAdapter(new MedicalProviderAdapter(mContext, providers, 2, this));
        // For example, zero pharmacies show the no_pharmacy text, and three hide it.
        noPharmacies.setVisibility(providers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The id fills the delete route; position is the row's index from the adapter and is used to
     * trim both lists.
     */
    @Override
    public void deleteMedicalContact(String id, int position) {
        Utils.showPrompt(mContext, getString(R.string.delete), getString(R.string.are_you_sure_you_want_to_remove) + " ?",
                getString(R.string.yes), getString(R.string.no), new Utils.DialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        MyProfileWebService.destroy();
                        MyProfileWebService.getInstance(mContext).deleteData(true, response -> {
                            // The list changes only on confirmed success while the fragment is
                            // attached; any other answer leaves the row in place.
                            if (isAdded() && response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                                // Both lists lose the same index so that they stay aligned. A new
                                // adapter is then built rather than notifying the old one.
                                providers.remove(position);
                                pharmacies.remove(position);
                                showList();
                            }
                        }, UserPreference.getSessionToken(mContext), mContext,
                                String.format(getString(R.string.mp_delete_pharmacy_v2_route), id));
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                });
    }
}
