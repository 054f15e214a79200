/*
 * Runs the picker's two-step save. getUpdatedChronicJson takes the selected entry from
 * chronicModel and drops its name from additonalChronicModelList. saveChanges splits that JSON
 * into two bodies and sends the primary disease first. Only when primaryCallback sees success does
 * it send the stored secondaryDisease body. secondaryCallback then passes that answer to the
 * overridable secondaryDiseaseCallback. Subclasses must set ctx, both routes and the progress-bar
 * layout before saveChanges runs.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the primary-disease picker: saves the picked disease to primaryDiseaseRoute, then the
 * additional conditions without it to secondaryDiseaseRoute, whose answer goes to
 * secondaryDiseaseCallback.
 */
public class PrimaryDiseaseBaseFragment extends ProfileBaseFragment {

    protected Context ctx;
    protected String primaryDiseaseKey = "";
    /** Names of the additional (chronic) conditions. */
    protected ArrayList<String> additonalChronicModelList = new ArrayList<>();
    protected String primaryDiseaseRoute;
    protected String secondaryDiseaseRoute;
    /** The grid's conditions; the selected one is the primary disease. */
    protected List<LookupModel> chronicModel = new ArrayList<>();
    /**
     * Holds the second body between the two requests; each saveChanges replaces it.
     */
    private JSONObject secondaryDisease;

    /** The grid's adapter: one condition can be picked. */
    public static class ChronicConditionsAdapter extends ChronicAdapter {
        public ChronicConditionsAdapter(Context context, List<LookupModel> conditions) {
            // The adapter gets a new list holding the same LookupModel objects, so ticks made in
            // the grid show up in chronicModel.
            super(context, new ArrayList<>(conditions), true);
        }
    }

    /** {"primaryDisease": the picked key, "secondaryDisease": the other conditions' names}. */
    public JSONObject getUpdatedChronicJson() {
        JSONObject json = new JSONObject();
        try {
            String key = "";
            String name = null;
            // If several entries are selected, the last one wins. With none selected, key stays
            // empty and name stays null.
            for (LookupModel condition : chronicModel) {
                if (condition.isSelected()) {
                    key = condition.getJsonKey();
                    name = condition.getName();
                }
            }
            JSONArray others = new JSONArray();
            for (String condition : additonalChronicModelList) {
                // A null name keeps every condition, because equals(null) is false. For example,
                // primary "Asthma" with ["Asthma", "Diabetes"] sends ["Diabetes"].
                if (!condition.equals(name)) {
                    others.put(condition);
                }
            }
            json.put("primaryDisease", key);
            json.put("secondaryDisease", others);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void saveChanges(JSONObject json) {
        try {
            // opt returns null for a missing key; a map from getUpdatedChronicJson always holds
            // both keys.
            secondaryDisease = new JSONObject().put("secondaryDisease", json.opt("secondaryDisease"));
            send(primaryDiseaseRoute, new JSONObject().put("primaryDisease", json.opt("primaryDisease")), primaryCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The answer to the save of the additional conditions, the last step of saveChanges. */
    public void secondaryDiseaseCallback(JSONObject response) {
    }

    private final WebServiceV2.WebServiceCallback primaryCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) return;
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                // A failed first request stops here, so the second request is never sent and
                // secondaryDiseaseCallback is not called.
                send(secondaryDiseaseRoute, secondaryDisease, secondaryCallback);
            }
        }
    };

    private final WebServiceV2.WebServiceCallback secondaryCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) return;
            // The bar is hidden after each of the two answers; send shows it again in between for
            // the second request.
            hideProgressBar();
            secondaryDiseaseCallback(response);
        }
    };

    private void send(String route, JSONObject body, WebServiceV2.WebServiceCallback callback) {
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).putData(false, callback, UserPreference.getSessionToken(ctx), ctx, route, body);
    }
}
