/*
 * Shows the family members returned by the family history route, one text row each, with an
 * empty-state header when there are none. The add button and row taps are handed to the
 * OnFamilyMemberListener, which must be set before the user interacts. A tapped row passes that
 * member's JSON under "memberJson". getFamilyDataFromWebService shows the progress bar, requests
 * the list, and rebuilds the adapter on success.
 */
package com.prineVio.ichframework.familyhistory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.callback.OnFamilyMemberListener;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prineVio.ichframework.network.MyProfileWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the family history list: the family members the server holds (relation and conditions).
 * The add button and a row go to the OnFamilyMemberListener; the phone's host is the listener.
 */
public class FamilyHistoryBaseFragment extends ProfileBaseFragment {

    protected Context ctx;
    protected MedicalHistroyInterface listener;
    private OnFamilyMemberListener familyMemberListener;
    private ListView list;
    private TextView noMembers;
    /**
     * The last successful reply's array. Row positions index into it because rows are built in the
     * same order.
     */
    private JSONArray members;

    public void setMedicalHistoryListener(MedicalHistroyInterface listener) {
        this.listener = listener;
    }

    public void setOnFamilyMemberListener(OnFamilyMemberListener familyMemberListener) {
        this.familyMemberListener = familyMemberListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_medical_provider_list_fragment, container, false);
        ctx = getActivity();
        list = view.findViewById(R.id.listview);
        noMembers = view.findViewById(R.id.tv_header);
        noMembers.setText(R.string.no_family_member);
        Button add = view.findViewById(R.id.addButton);
        add.setText(R.string.add_family_member);
        add.setOnClickListener(v -> familyMemberListener.onFamilyMemberClick());
        list.setOnItemClickListener((parent, row, position, id) -> {
            Bundle bundle = new Bundle();
            // The whole member object is passed as text, so the detail form gets relation,
            // conditions and id without another request.
            bundle.putString("memberJson", members.optJSONObject(position).toString());
            familyMemberListener.openFamilyDetailsItemClick(bundle);
        });
        setProgressBarLayout(view);
        getFamilyDataFromWebService();
        return view;
    }

    /**
     * Public so the list can be reloaded. Each call replaces the adapter and header state only
     * when the reply succeeds.
     */
    public void getFamilyDataFromWebService() {
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, response -> {
            if (!isAdded()) return;
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                members = response.optJSONArray(Constants.MESSAGE_KEY);
                ArrayList<String> rows = new ArrayList<>();
                for (int i = 0; i < members.length(); i++) {
                    JSONObject member = members.optJSONObject(i);
                    String conditions = member.optString("conditions");
                    // For example, relation "Father" with conditions "Asthma" shows "Father -
                    // Asthma"; with empty conditions only "Father" shows.
                    rows.add(conditions.isEmpty() ? member.optString("relation")
                            : member.optString("relation") + " - " + conditions);
                }
                list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, rows));
                // The header text was set to the no-members message at creation, so it shows only
                // for an empty list.
                noMembers.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, UserPreference.getSessionToken(ctx), ctx, getString(R.string.mp_family_history_v2_route));
    }
}
