/*
 * Builds the family member form. The view reads the optional member JSON, fills the relation
 * field, and loads the conditions lookup, ticking the names the member already has. Save checks
 * the relation and then sends the form; delete asks for confirmation first. send picks the request
 * from the member state: delete when asked, POST to the collection route when there is no member,
 * and PUT to the member's own route otherwise. On a successful reply it shows a toast and goes
 * back.
 */
package com.prineVio.ichframework.familyhistory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the family member form: the relation (etFamilyMember) and the member's conditions, ticked
 * in a grid of the conditions lookup. A "memberJson" argument makes it the member's detail screen,
 * which saves the changes or deletes the member.
 */
public class AddFamilyMemberBaseFragment extends ProfileBaseFragment {

    protected Context ctx;
    protected EditText etFamilyMember;
    private GridView grid;
    /**
     * Null in add mode. Otherwise it is the member being edited, whose relation and conditions
     * fill the form and whose id picks the request route.
     */
    private JSONObject member;
    /**
     * Starts empty and is replaced by the lookup result. ChronicAdapter ticks entries in this same
     * list, which send later reads.
     */
    private ArrayList<LookupModel> conditions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_family_member_view, container, false);
        ctx = getActivity();
        etFamilyMember = view.findViewById(R.id.etFamilyMember);
        grid = view.findViewById(R.id.gridview);
        try {
            member = getArguments() == null ? null : new JSONObject(getArguments().getString("memberJson"));
            etFamilyMember.setText(member == null ? "" : member.optString("relation"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        View delete = view.findViewById(R.id.deleteButton);
        // Delete applies only to an existing member, so the button is hidden in add mode.
        delete.setVisibility(member == null ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> Utils.showPrompt(ctx, getString(R.string.delete),
                getString(R.string.are_you_sure_you_want_to_remove) + " ?", getString(R.string.yes),
                getString(R.string.no), new Utils.DialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        send(false);
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                }));
        view.findViewById(R.id.save_button).setOnClickListener(v -> save());
        setBackButton(view);
        setProgressBarLayout(view);
        loadConditions();
        return view;
    }

    private void loadConditions() {
        // The member's conditions are stored as one string joined by comma and space. For example,
        // "Asthma, Diabetes" splits into two names, and each lookup entry is ticked only when its
        // name matches one exactly.
        List<String> had = Arrays.asList(member == null ? new String[0] : member.optString("conditions").split(", "));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, response -> {
            // A reply that arrives after the fragment is detached, or that failed, is ignored, so
            // the grid gets no adapter in that case.
            if (!isAdded() || response == null || response.optInt(Constants.SUCCESS_KEY) != 1) return;
            conditions = new Gson().fromJson(response.optJSONArray(Constants.MESSAGE_KEY).toString(),
                    new TypeToken<ArrayList<LookupModel>>() {
                    }.getType());
            for (LookupModel condition : conditions) {
                condition.setIsSelected(had.contains(condition.getName()));
            }
            // false selects multi-choice, so any number of conditions can be ticked.
            grid.setAdapter(new ChronicAdapter(ctx, conditions, false));
        }, UserPreference.getSessionToken(ctx), ctx, getString(R.string.mp_chronic_lookup_route));
    }

    private void save() {
        // An empty or all-blank relation stops the save with an error on the field and sends no
        // request.
        if (etFamilyMember.getText().toString().trim().isEmpty()) {
            etFamilyMember.setError(getString(R.string.enter_family_member));
            return;
        }
        send(true);
    }

    /** Saves the form (a new member, or the member's changes), or deletes the member. */
    private void send(boolean save) {
        // Collects ticked names in lookup order. These pass through the two inherited helpers
        // before being sent under "conditions".
        ArrayList<String> ticked = new ArrayList<>();
        for (LookupModel condition : conditions) {
            if (condition.isSelected()) {
                ticked.add(condition.getName());
            }
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("relation", ValueAftercheckForNullInEditText(etFamilyMember));
        body.put("conditions", removeCommaFromLastIndex(showListAsSperatedCommaString(ticked)));
        String route = member == null ? getString(R.string.mp_family_history_v2_route)
                : String.format(getString(R.string.mp_family_member_v2_route), member.optString("id"));
        WebServiceV2.WebServiceCallback callback = response -> {
            // The detached check comes first because getString needs an attached fragment. On
            // failure the progress bar is hidden and the form stays open.
            if (!isAdded()) return;
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                Utils.showCustomToast(ctx, getString(R.string.mp_dialog_title), getString(R.string.record_saved));
                backHandler();
            }
        };
        MyProfileWebService.destroy();
        showProgressBar();
        String token = UserPreference.getSessionToken(ctx);
        if (!save) {
            MyProfileWebService.getInstance(ctx).deleteData(false, callback, token, ctx, route);
        } else if (member == null) {
            MyProfileWebService.getInstance(ctx).postData(false, callback, token, ctx, route, body);
        } else {
            MyProfileWebService.getInstance(ctx).putData(false, callback, token, ctx, route, body);
        }
    }
}
