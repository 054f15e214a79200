/*
 * Holds shared state and helpers for the medical-history screens; subclasses bind the protected
 * views, set ctx and call the helpers. chronicConditionLookup requests the condition lookup.
 * lookupCallback parses the answer into LookupModel objects and stores them both by key and as a
 * list. It then calls setChronic, an empty hook that subclasses override to use them.
 * setPrimaryDisease records the key and shows or hides the cancer rows, and setCancerInfo fills
 * them.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of the medical-history views: primary disease (with the cancer details when it is cancer),
 * the lookup of chronic conditions and the collapsible list of surgical procedures.
 */
public class MedicalHistoryBaseFragment extends ProfileBaseFragment {

    /**
     * The subclass must set this before chronicConditionLookup, which uses it for the service
     * instance, the token and the route.
     */
    protected Context ctx;
    protected TextView primaryDiseaseTv;
    protected TextView cancerLabel;
    protected LinearLayout primaryDiseaseLayout;
    protected LinearLayout selectCancerType;
    protected TextView cancerType;
    protected TextView cancerStage;
    protected TextView cancerSubclassification;
    protected ListView surgicalProcedureListView;
    protected ImageView arrowIv;
    /**
     * Starts empty so that code reading it before setPrimaryDisease runs never sees null.
     */
    protected String primaryDiseaseKey = "";
    /** The chronic conditions by key, as the lookup lists them. */
    protected LinkedHashMap<String, LookupModel> chronicHashMap;
    /** The same conditions as a list. */
    protected ArrayList<LookupModel> lookupChronicModel = new ArrayList<>();

    /**
     * Visibility is read on each click, so the list and arrow stay in step from whatever state the
     * layout starts in. A list that is GONE or INVISIBLE counts as hidden and becomes VISIBLE with
     * the up arrow.
     */
    protected final View.OnClickListener surgicalHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean shown = surgicalProcedureListView.getVisibility() == View.VISIBLE;
            surgicalProcedureListView.setVisibility(shown ? View.GONE : View.VISIBLE);
            arrowIv.setImageResource(shown ? R.drawable.ic_keyboard_arrow_down_grey_24dp
                    : R.drawable.ic_keyboard_arrow_up_gray_24dp);
        }
    };

    private final WebServiceV2.WebServiceCallback lookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) return;
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                // Gson maps each element of the message array to a LookupModel by field name, so
                // elements need jsonKey and name fields.
                List<LookupModel> lookup = new Gson().fromJson(response.optJSONArray(Constants.MESSAGE_KEY).toString(),
                        new TypeToken<List<LookupModel>>() {
                        }.getType());
                // A new map replaces any earlier lookup. A duplicate key keeps its first position
                // in the order but takes the later model.
                chronicHashMap = new LinkedHashMap<>();
                for (LookupModel condition : lookup) {
                    chronicHashMap.put(condition.getJsonKey(), condition);
                }
                // This is a separate copy of the parsed list, so unlike the map it keeps entries
                // with duplicate keys.
                lookupChronicModel = new ArrayList<>(lookup);
                setChronic();
            }
        }
    };

    /** The title also goes to the toolbar of a toolbar screen when toolbar is set. */
    public void setHeaderName(String title, Context context, boolean toolbar) {
        setHeaderName(title, context);
        if (toolbar && context instanceof BaseToolBarActivity) {
            ((BaseToolBarActivity) context).setToolbarTitle(title);
        }
    }

    /** Shows the primary disease; the cancer details show only for cancer. */
    public void setPrimaryDisease(String key, String value) {
        primaryDiseaseKey = key;
        primaryDiseaseTv.setText(value);
        // The check ignores case, so "Cancer" or "CANCER" shows both cancer rows and any other key
        // hides them; primaryDiseaseLayout is left unchanged.
        int cancer = "cancer".equalsIgnoreCase(key) ? View.VISIBLE : View.GONE;
        cancerLabel.setVisibility(cancer);
        selectCancerType.setVisibility(cancer);
    }

    /** Loads the lookup of chronic conditions into chronicHashMap, then calls setChronic. */
    public void chronicConditionLookup() {
        // The callback hides the bar after any answer while the fragment is attached, including a
        // failure.
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, lookupCallback,
                UserPreference.getSessionToken(ctx), ctx, ctx.getString(R.string.mp_chronic_lookup_route));
    }

    /** Called once the lookup has arrived. */
    public void setChronic() {
    }

    public void setCancerInfo(CancerInfo cancerInfo) {
        // A null value leaves the rows' earlier text in place.
        if (cancerInfo != null) {
            cancerType.setText(cancerInfo.getType());
            cancerStage.setText(cancerInfo.getStage());
            cancerSubclassification.setText(cancerInfo.getSubclassification());
        }
    }
}
