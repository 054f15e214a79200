/*
 * Lists invitations from caregivers and lets the user accept or decline each one. The fetch starts
 * from getUiControls once the context and progress layout are ready. Each "message" entry becomes
 * an Invitations row in an InvitationAdapter. The adapter calls onActionListener with an id, an
 * accept flag and a row position. The position is kept in `index`, the flag is PUT to the
 * invitation route, and the reply removes that row.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.adapter.InvitationAdapter;
import com.selbevan.MyProfile.profile.fragmentinterface.InvitationInterface;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationFragment extends ProfileBaseFragment implements InvitationInterface {
    private ListView invitationCaregiverList;
    private InvitationAdapter invitationAdapter;
    private ArrayList<Invitations> invitationsList;
    private Context ctx;
    private TextView noInvitationTv;
    /**
     * Position of the row being acted on; set by onActionListener and read by postCallback.
     */
    private int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myprofile_caretaker_manage_caretaker_layout, container, false);
        getUiControls(view);

        return view;
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        invitationCaregiverList = view.findViewById(R.id.managecaregiverlist);
        noInvitationTv = view.findViewById(R.id.no_caregiver);
        // The text is set here, and the view is made visible only when the list is or becomes
        // empty.
        noInvitationTv.setText(R.string.YoudonothaveanyInvitations);
        setProgressBarLayout(view);
        // Started only after ctx and the progress layout are set, because the request and its
        // callback use both.
        getValueFromServer();
    }

    private void getValueFromServer() {
        String route = ctx.getString(R.string.mp_invitation_get_v2_route);
        String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, callback, sessionToken, ctx, route);

    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (isAdded()) {
                hideProgressBar();

                if (response != null) {
                    try {
                        // If the response has no "message" key, nothing on screen changes, not
                        // even the empty-state text.
                        if (response.has("message")) {
                            JSONArray messageArray = response.getJSONArray("message");
                            invitationsList = new ArrayList<Invitations>();

                            // An empty array shows the empty-state text and installs no adapter.
                            if (messageArray.length() == 0) {
                                noInvitationTv.setVisibility(View.VISIBLE);

                            } else {

                                for (int i = 0; i < messageArray.length(); i++) {

                                    JSONObject jo = messageArray.getJSONObject(i);
                                    Invitations invitation = new Invitations();
                                    invitation.setId(jo.optString("id"));
                                    invitation.setImageUrl(jo.optString("imageUrl"));
                                    invitation.setFirstName(jo.optString("firstName"));
                                    invitation.setLastName(jo.optString("lastName"));
                                    invitation.setUserName(jo.optString("userName"));
                                    // For example, "Ann" and "Lee" give "Ann Lee"; a missing last
                                    // name gives "Ann " with a trailing space.
                                    invitation.setFullName(jo.optString("firstName") + " " + jo.optString("lastName"));
                                    invitationsList.add(invitation);
                                }

                                setAdapter();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void setAdapter() {
        invitationAdapter = new InvitationAdapter(ctx, invitationsList, this);
        invitationCaregiverList.setAdapter(invitationAdapter);
    }

    @Override
    public void onActionListener(String id, boolean actionPerform, int pos) {
        // Stored so that postCallback can remove the same row when the server replies.
        this.index = pos;
        actionOnCaregiver(id, actionPerform);
    }

    private void actionOnCaregiver(String caretakerId, boolean actionPerform) {
        if (caretakerId != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            String route = String.format(getResources().getString(R.string.mp_invitation_put_v2_route), caretakerId);
            String sessionStoken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            // The boolean is sent as-is under "accept", so true accepts and false declines through
            // the same route.
            params.put("accept", actionPerform);

            MyProfileWebService.destroy();
            MyProfileWebService.getInstance(getActivity()).putData(false, postCallback, sessionStoken, getActivity(),route, params);
        }else{
            // A null id sends nothing and only shows a "no data" toast.
            Toast.makeText(ctx,getString(R.string.no_data_found),Toast.LENGTH_SHORT).show();
        }
    }

    private final WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                // A null response throws here and is caught below, so the row stays in the list.
                String success = response.optString("success");
                LogUtils.LOGD("success", response.toString());

                // The row is removed for any non-null reply; the success toast appears only when
                // "success" is "1". For example, "0" removes the row and shows no toast.
                invitationsList.remove(index);
                invitationAdapter.notifyDataSetChanged();
                if (invitationsList.size() == 0) {
                    noInvitationTv.setVisibility(View.VISIBLE);
                }

                if (success.equalsIgnoreCase("1")) {
                    Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Sets the screen header on every resume.
        setHeaderName(getString(R.string.mp_invitation),ctx);
    }
}
