/*
 * Shows a read-only list of allergy names from the allergy-history route. The form part of the
 * shared layout is hidden, the request goes out with the session token, and listNames turns the
 * answer's message array into list rows. The isAdded check drops an answer that arrives after the
 * fragment has left its activity, so the view isn't touched then.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.MyProfileWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the allergy-history screen: the user's deactivated allergies.
 */
public class AllergyHistoryCommonFragment extends ProfileBaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_add_edit_allergy_view, container, false);
        setBackButton(view);
        view.findViewById(R.id.allergyForm).setVisibility(View.GONE);
        // The current MyProfileWebService instance is discarded before getInstance, the same pair
        // that every request in these screens uses.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, response -> {
            if (isAdded()) {
                listNames(view.findViewById(R.id.historyList), response);
            }
        }, UserPreference.getSessionToken(getActivity()), getActivity(), getString(R.string.mp_allergy_history_v2_route));
        return view;
    }

    /** Lists the names of the allergies in the answer's message. */
    public static void listNames(ListView list, JSONObject response) {
        // A null answer or a missing message array gives an empty list rather than an error.
        JSONArray allergies = response == null ? null : response.optJSONArray(Constants.MESSAGE_KEY);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; allergies != null && i < allergies.length(); i++) {
            // optString gives an empty string for an entry without a name, so such an entry shows
            // as a blank row.
            names.add(allergies.optJSONObject(i).optString("name"));
        }
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, names));
    }
}
