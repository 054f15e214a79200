/*
 * Builds the form that adds a pharmacy or a hospital. On save it checks the fields, sends them as
 * a map to the route that matches the tag, and goes back once the server reports success. A failed
 * save leaves the form open with the spinner hidden and no message from this code.
 */
package com.prineVio.ichframework.pharmacy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;

import java.util.HashMap;

/**
 * Base of the add pharmacy / add hospital form (the "tag" argument: add_pharmacy or add_hospital;
 * tagName shows which): name, address, city and phone. The name is required, and a phone, when
 * given, must be valid.
 */
public class AddPharmacyHospitalBaseFragment extends ProfileBaseFragment {

    protected TextView tagName;
    protected Context ctx;
    private EditText name, address, city, phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_add_pharmacy_hospital_view, container, false);
        ctx = getActivity();
        // Hospital only when the tag equals the add_hospital string exactly; any other tag means
        // pharmacy. A missing tag also means pharmacy, but a missing arguments bundle makes
        // requireArguments throw.
        boolean hospital = getString(R.string.add_hospital).equals(requireArguments().getString("tag"));
        tagName = view.findViewById(R.id.tagName);
        tagName.setText(hospital ? R.string.hospital : R.string.pharmacy);
        name = view.findViewById(R.id.name_et);
        address = view.findViewById(R.id.address_et);
        city = view.findViewById(R.id.city_et);
        phone = view.findViewById(R.id.phone_et);
        // The field shows a formatted number; save strips that formatting again with
        // phoneUnFormatter before sending.
        Utils.setPhoneNumberFormatter(phone);
        view.findViewById(R.id.save_button).setOnClickListener(v -> save(hospital));
        setBackButton(view);
        setProgressBarLayout(view);
        return view;
    }

    private void save(boolean hospital) {
        // trim makes a name of only spaces count as empty, so the error is set on the name field
        // and nothing is sent.
        if (name.getText().toString().trim().isEmpty()) {
            name.setError(getString(R.string.enter_name));
            return;
        }
        // An empty phone skips the check, so a phone is optional. A non-empty one that fails
        // isValidPhoneNo stops the save here.
        if (phone.getText().length() > 0 && !Utils.isValidPhoneNo(ctx, phone)) {
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", ValueAftercheckForNullInEditText(name));
        body.put("address1", ValueAftercheckForNullInEditText(address));
        body.put("city", ValueAftercheckForNullInEditText(city));
        body.put("phone", Utils.phoneUnFormatter(phone));
        // The shared service is cleared before getInstance is asked for it again. Every call in
        // these screens follows this same order.
        MyProfileWebService.destroy();
        showProgressBar();
        // The route comes from the same hospital flag chosen in onCreateView, so the form and the
        // endpoint always agree.
        MyProfileWebService.getInstance(ctx).postData(false, response -> {
            // The answer can arrive after the fragment is detached. getString and backHandler need
            // it attached, so such an answer is ignored.
            if (!isAdded()) return;
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                Utils.showCustomToast(ctx, getString(R.string.mp_dialog_title), getString(R.string.record_saved));
                backHandler();
            }
        }, UserPreference.getSessionToken(ctx), ctx,
                getString(hospital ? R.string.mp_hospital_v2_route : R.string.mp_pharmacy_v2_route), body);
    }
}
