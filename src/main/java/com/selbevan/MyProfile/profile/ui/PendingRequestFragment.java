/*
 * Shows two groups of pending caregiver links in an expandable list: requests received from
 * caregivers, and invites this user has sent. Loading runs as a chain. getPendingInvites fetches
 * the sent invites, and its callback then fetches the received requests; that second callback
 * builds the group map and binds the adapter. Accept, resend and delete all call one caregiver
 * route, using PUT, POST or DELETE. After an accept or delete, isModified is set before reloading,
 * so the existing adapter is notified rather than replaced.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.adapter.PendingRequestExpandableListAdapter;
import com.selbevan.MyProfile.profile.fragmentinterface.PendingRequestInterface;
import com.selbevan.MyProfile.profile.model.Caretaker;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingRequestFragment extends ProfileBaseFragment implements PendingRequestInterface {
    private PendingRequestExpandableListAdapter expListAdapter;
    private ExpandableListView expandableListView;
    /**
     * Maps each group title to its rows. The LinkedHashMap keeps received requests first and sent
     * invites second, following groupList, and replacing a key's value keeps its position.
     */
    private Map<String, List<Caretaker>> pendingCollection;
    /**
     * Group titles in display order: index 0 is received caregiver requests and index 1 is sent
     * invites. Click handlers compare the adapter's group string against these entries.
     */
    private List<String> groupList;
    private ArrayList<Caretaker> pendingList;
    private ArrayList<Caretaker> pendingCareGiverList;
    /**
     * Holds the id chosen for removal between the confirmation prompt and the DELETE call in
     * clickListener, because the dialog listener receives no id.
     */
    private String careTakerId;
    /**
     * isModified makes the next createView notify the current adapter instead of building a new
     * one. isRefresh gates the reload after a successful resend.
     */
    private boolean isModified = false, isRefresh = false;
    private Context ctx;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.mp_pending_request_layout_new, container, false);
        getUiControls(view);
        return view;
    }

    private void createGroupList() {
        groupList = new ArrayList<>();
        groupList.add(getString(R.string.mp_caregiver_requests_received));
        groupList.add(getString(R.string.mp_invites_sent));
    }

    /**
     * Set up all the views here
     */
    private void getUiControls(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        assert getActivity() != null;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        pendingCollection = new LinkedHashMap<>();
        expandableListView = view.findViewById(R.id.pending_list);
        createGroupList();
        // ctx must be set before getPendingInvites, which reads the route and session token
        // through it.
        ctx=getActivity();
        setProgressBarLayout(view);
        // Starts the load chain. The received-requests call is issued from the sent-invites
        // callback, not here.
        getPendingInvites();
    }

    private void setExpandableAdapter() {
        // On the first load isModified is false, so a new adapter is built over groupList and
        // pendingCollection. After an accept or delete it is true, so the adapter is only
        // notified, and the flag is cleared again.
        if (!isModified) {
            expListAdapter = new PendingRequestExpandableListAdapter(getActivity(), groupList, pendingCollection, this);
            expandableListView.setAdapter(expListAdapter);
        } else {
            expListAdapter.notifyDataSetChanged();
            isModified = false;
        }
    }

    /**
     * Get Pending Invites sent to other users
     */
    private void getPendingInvites() {
        // The progress bar shown here stays up through both chained requests, because only the
        // received-requests callback hides it.
        showProgressBar();
        String route = ctx.getString(R.string.mp_pending_request_get_v2_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, callback, UserPreference.getUserData(ctx).getSessionToken(),
                ctx, route);
    }

    /**
     * Get pending Caregiver request received
     */
    private void getPendingCareGiverRequest() {
        String route = ctx.getString(R.string.mp_pending_caregiver_request_v2_get_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(ctx).getData(false, pendingCareGiverRequest,
                UserPreference.getUserData(ctx).getSessionToken(), ctx, route);
    }

    private void createView() {
        // Runs only after the received-requests response is parsed. The sent-invites list from the
        // earlier response is stored under the second group at the same time.
        pendingCollection.put(groupList.get(0), pendingCareGiverList);
        pendingCollection.put(groupList.get(1), pendingList);
        setExpandableAdapter();
    }

    /**
     * Call web service for resendCallback
     *
     * @param caregiverId Caregiver id
     */
    private void pendingRequestResend(String caregiverId) {
        // Resend uses the same caregiver route as accept and delete, with the id substituted by
        // String.format; here the method is POST.
        String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), caregiverId);
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).postData(false, resendCallback, sessionToken, ctx, route, null);
    }

    /**
     * Call web service to accept a pending caregiver request
     *
     * @param caregiverId Caregiver id
     */
    private void pendingAcceptanceConfirm(String caregiverId) {
        String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), caregiverId);
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).putData(false, clickCallback, sessionToken, ctx, route, null);
    }

    private void showDeleteCareTakerConfirmationDialog(String careTakerId) {
        // Kept in a field because the prompt's positive-button handler has no parameter to carry
        // the id.
        this.careTakerId = careTakerId;
        Utils.showPrompt(ctx, getString(R.string.delete), getActivity().getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?",
                getString(R.string.yes), getString(R.string.no), clickListener);
    }

    /**
     * Callback method to return confirm button click
     *
     * @param caregiverId Caregiver id
     */
    @Override
    public void confirmButtonClickListener(String group, String caregiverId) {
        // A group string matching neither title does nothing. For example, confirm under the
        // received group accepts via PUT, while confirm under the sent group resends via POST.
        if (group.equals(groupList.get(0))) {
            pendingAcceptanceConfirm(caregiverId);
        } else if (group.equals(groupList.get(1))) {
            pendingRequestResend(caregiverId);
        }

    }

    /**
     * Callback method to return reject button click
     *
     * @param caregiverId Caregiver id
     */
    @Override
    public void rejectButtonClickListener(String group, String caregiverId) {
        // Rejection in either group goes through the same removal prompt and DELETE call; the
        // group argument is not used.
        showDeleteCareTakerConfirmationDialog(caregiverId);

    }

    //==========Callbacks========================================================================
    private final WebServiceV2.WebServiceCallback pendingCareGiverRequest = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject message) {
            // Responses arriving after the fragment is detached are ignored.
            if (isAdded()) {
                hideProgressBar();
                if (message != null) {
                    try {
                        if (message.has("message")) {
                            JSONArray array = message.optJSONArray("message");
                            // The list is recreated on each response, so a reload replaces the
                            // earlier rows instead of appending to them.
                            pendingCareGiverList = new ArrayList<>();
                            // optJSONArray returns null when "message" is not an array. In that
                            // case length() throws, the outer catch shows the "message" value as a
                            // toast, and createView is skipped.
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        Caretaker pendingRequest = new Caretaker();
                                        JSONObject object = array.getJSONObject(i);
                                        pendingRequest.setCaregiverId(object.optString("id"));
                                        // A missing first or last name becomes an empty string,
                                        // leaving a leading or trailing space in the combined
                                        // name.
                                        pendingRequest.setName(object.optString("firstName") + " " + object.optString("lastName"));
                                        // getString throws when userName is missing, so that entry
                                        // is dropped by the inner catch while the other entries
                                        // still load.
                                        pendingRequest.setUserName(object.getString("userName"));
                                        pendingRequest.setInvitations(object.optString("userName"));
                                        pendingRequest.setImageUrl(object.optString("imageURL"));
                                        pendingCareGiverList.add(pendingRequest);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            createView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        String toastText = message.optString("message");
                        Utils.showCustomToast(ctx, "", toastText);
                    }
                }
            }
        }
    };

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject message) {
            // The received-requests request is issued before this response is parsed, even when
            // the response is null, so the second fetch always happens.
            getPendingCareGiverRequest();
            if (message != null) {
                try {
                    if (message.has("message")) {
                        JSONArray array = message.optJSONArray("message");
                        // pendingList is replaced only when "message" is present. Otherwise
                        // createView stores whatever it held before.
                        pendingList = new ArrayList<>();
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    Caretaker pendingRequest = new Caretaker();
                                    JSONObject object = array.getJSONObject(i);
                                    pendingRequest.setCaregiverId(object.optString("id"));
                                    // Sent invites use a single "name" field and an "invitation"
                                    // field, unlike received requests, which join firstName and
                                    // lastName.
                                    pendingRequest.setName(object.optString("name"));
                                    pendingRequest.setInvitations(object.optString("invitation"));
                                    pendingList.add(pendingRequest);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String toastText = message.optString("message");
                    Utils.showCustomToast(ctx, "", toastText);
                }
            }

        }
    };

    private final WebServiceV2.WebServiceCallback clickCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject message) {
            if (isAdded()) {
                hideProgressBar();
                if (message != null) {
                    try {
                        // getInt throws JSONException when "success" is missing or not numeric;
                        // the catch then skips both the toast and the reload.
                        int isSuccess = message.getInt("success");
                        if (isSuccess == 1) {
                            Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title),
                                    getString(R.string.record_updated_succesfully));
                            isModified = true;
                            // After an accept only the received-requests group is fetched again.
                            // Because isModified is set, createView notifies the existing adapter.
                            getPendingCareGiverRequest();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    private final Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            // careTakerId was stored by showDeleteCareTakerConfirmationDialog before this prompt
            // opened.
            String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), careTakerId);
            String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
            showProgressBar();
            MyProfileWebService.getInstance(ctx).deleteData(false, deleteCallback, sessionToken, ctx, route);
        }

        @Override
        public void onNegativeButtonClick() {

        }
    };

    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject message) {
            if (isAdded()) {
                hideProgressBar();
                if (message != null) {
                    try {
                        if (message.has("success")) {
                            // optString turns a numeric 1 into "1", so both string and numeric
                            // success values match.
                            if (message.optString("success").equalsIgnoreCase("1")) {
                                isModified = true;
                                // A successful delete reloads both groups through the full chain,
                                // since the removed entry may belong to either group.
                                getPendingInvites();
                            }
                            // The server's message is shown whenever "success" is present, whether
                            // or not the delete succeeded.
                            Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title),
                                    message.optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    private final WebServiceV2.WebServiceCallback resendCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject message) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    // A null response throws here and is caught, so nothing is shown. The toast
                    // needs both success 1 and a "message" key, and its text is a local string
                    // rather than the server's.
                    if (message.optInt("success") == 1) {
                        if (message.has("message")) {
                            String toastText = getString(R.string.mp_invite_success);
                            Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title),
                                    toastText);
                            // The list is reloaded only when isRefresh is set, and the flag is
                            // cleared once that reload starts.
                            if (isRefresh) {
                                isModified = true;
                                getPendingInvites();
                                isRefresh = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_pending_requeset_str), ctx);
    }
}
