/*
 * Fills a details view for one pharmacy or hospital from one of two sources, chosen by the "tag"
 * argument. For a hospital, the details are fetched and passed to show. For a pharmacy, the JSON
 * from the arguments goes to show directly. Only the fetched path updates the header, reading the
 * name back from the view that show has just filled.
 */
package com.prineVio.ichframework.pharmacy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of a pharmacy's or a hospital's details. The "pharmacyJson" argument is the pharmacy's JSON,
 * or for a hospital ("tag" hospital_info) its id, whose details are loaded; setHeaderTitle is then
 * told the name.
 */
public class PharmacyHosptialDetailsBaseFragment extends ProfileBaseFragment {

    protected TextView pharmacyHospitalName;
    protected Context mContext;
    private TextView address, phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_pharmacy_hospital_details_view, container, false);
        mContext = getActivity();
        pharmacyHospitalName = view.findViewById(R.id.pharmacyHospitalName);
        address = view.findViewById(R.id.tv_address);
        phone = view.findViewById(R.id.tv_phone);
        setBackButton(view);
        setProgressBarLayout(view);
        // Holds either a JSON object's text or a hospital id, depending on the tag checked below.
        String data = requireArguments().getString("pharmacyJson");
        // getArguments is non-null here because requireArguments already succeeded above.
        if (getString(R.string.hospital_info).equals(getArguments().getString("tag"))) {
            MyProfileWebService.destroy();
            showProgressBar();
            MyProfileWebService.getInstance(mContext).getData(false, response -> {
                if (!isAdded()) return;
                hideProgressBar();
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    show(response.optJSONObject(Constants.MESSAGE_KEY));
                    // Must follow show, because the title is read from the name text that show
                    // sets.
                    setHeaderTitle(pharmacyHospitalName.getText().toString());
                }
            }, UserPreference.getSessionToken(mContext), mContext,
                    String.format(getString(R.string.mp_delete_hospital_v2_route), data));
        } else {
            // Text that is not valid JSON is only logged, so the views stay empty.
            try {
                show(new JSONObject(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void show(JSONObject details) {
        pharmacyHospitalName.setText(details.optString("name"));
        // For example, address1 "1 Main St" and city "Springfield" give "1 Main St, Springfield";
        // missing fields leave empty parts around the comma.
        address.setText(details.optString("address1") + ", " + details.optString("city"));
        phone.setText(Utils.phoneFormatter(details.optString("phone")));
    }

    /** The name, once loaded, as the screen's title. */
    public void setHeaderTitle(String title) {
        setHeaderName(title, mContext);
    }
}
