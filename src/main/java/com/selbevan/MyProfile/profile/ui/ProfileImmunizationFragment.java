/*
 * Shows the user's immunizations in a collapsible section, reusing ImmunizationFragment and
 * replacing its layout and row rendering. Tapping the header shows or hides the child layout and
 * flips the arrow icon. The edit icon opens AddImmunizationActivity, and a RESULT_OK return calls
 * getImmunizationData again. Each row's delete icon opens a confirmation dialog; confirming sends
 * a delete through MyProfileWebService, and a response with success 1 calls getImmunizationData.
 * The chosen record id waits in immunizationId between the dialog and the delete request.
 */
package com.selbevan.MyProfile.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prineVio.ichframework.medicalsummary.fragment.ImmunizationFragment;
import com.prineVio.ichframework.medicalsummary.model.Immunization;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.R;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ProfileImmunizationFragment extends ImmunizationFragment {
    /**
     * Links the edit launch to onActivityResult, which reloads only for results carrying this
     * code.
     */
    private static final int IMMUNIZATION_REQUEST_CODE = 55835;

    private LinearLayout immunizationChildLayout;
    private ImageView arrowIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is this screen's own, and mContext is taken from the hosting activity before
        // the controls are wired.
        View view = inflater.inflate(R.layout.mp_immunization_fragment_view, container, false);
        mContext = getActivity();
        getUiControls(view);
        return view;
    }

    @Override
    public void getUiControls(View view) {
        // The parent's control lookup runs first, then the progress bar, the header text and the
        // two click listeners bound to this layout.
        super.getUiControls(view);
        setProgressBarLayout(view);
        setHeaderText(view, getString(R.string.mp_immunization));
        ImageView editIv = view.findViewById(R.id.iv_immunization_edit);
        editIv.setOnClickListener(immunizationClickListener);
        RelativeLayout headerLayout = view.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(headerClickListener);
        // The section starts collapsed. If the lookup or setVisibility throws, the exception is
        // printed and setup still continues to the arrow lookup.
        try {
            immunizationChildLayout = view.findViewById(R.id.immunizationChildLayout);
            immunizationChildLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        arrowIv = view.findViewById(R.id.arrow);
    }

    /**
     * Chooses the next state from the current visibility: a visible section collapses and gets the
     * down arrow, anything else expands and gets the up arrow.
     */
    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (immunizationChildLayout.getVisibility() == View.VISIBLE) {
                immunizationChildLayout.setVisibility(View.GONE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
            } else {
                immunizationChildLayout.setVisibility(View.VISIBLE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);
            }
        }
    };
    private final View.OnClickListener immunizationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // requireNonNull throws if the fragment has no activity when the icon is tapped.
            intent.setClass(Objects.requireNonNull(getActivity()), AddImmunizationActivity.class);
            startActivityForResult(intent, IMMUNIZATION_REQUEST_CODE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result, or one with another request code, leaves the list as it is.
        if (requestCode == IMMUNIZATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getImmunizationData();
        }
    }

    @Override
    public void setData(final List<Immunization> list) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        // Clearing first lets repeated calls replace the rows instead of adding to them.
        if (immunizationContainer.getChildCount() > 0) {
            immunizationContainer.removeAllViews();
        }

        // An empty list leaves the container with no rows.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // The row layout comes from the framework's R, while the views inside it are
                // looked up with ids from the app's R.
                View view = layoutInflater.inflate(com.prineVio.ichframework.R.layout.ms_immunization_child_view, null);
                TextView nameTv = view.findViewById(R.id.nameTv);
                TextView dateTv = view.findViewById(R.id.dateTv);
                ImageView deleteIv = view.findViewById(R.id.iv_immunization_delete);
                // The loop index is copied into a final local so each delete listener reads its
                // own item from list when clicked.
                final int pos = i;
                // A null name or date leaves that TextView with the text the row layout gives it.
                if (list.get(i).getName() != null) {
                    nameTv.setText(list.get(i).getName());
                }
                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteImmunizationConfirmationDialog(list.get(pos).getId());
                    }
                });

                if (list.get(i).getDate() != null) {
                    dateTv.setText(DateUtils.getMediumFormatWithoutTimeZone(list.get(i).getDate()));
                }

                immunizationContainer.addView(view);


            }
        }

    }

    /**
     * A null id shows no dialog. Otherwise the id is stored in the field, which the dialog's
     * callback reads.
     */
    private void showDeleteImmunizationConfirmationDialog(String id) {
        if (id != null) {
            immunizationId = id;
            new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {

                // The labels are swapped against the callbacks: the positive button, labelled
                // "no", only dismisses, while the negative button, labelled "yes", runs the
                // delete.
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                    deleteImmunization(immunizationId);
                }
            })
                    .setTitle(getString(R.string.delete))
                    .setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?")
                    .setPositiveButton(getString(R.string.no))
                    .setNegativeButton(getString(R.string.yes))
                    .showDialog();
        }
    }

    /**
     * Responses that arrive after the fragment is detached, or are null, are ignored. optInt gives
     * 0 when "success" is missing, so only an explicit 1 triggers the reload.
     */
    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (isAdded() && result != null) {
                if (result.optInt("success") == 1) {
                    getImmunizationData();
                }
            }

        }
    };

    private void deleteImmunization(String id) {
        // The record id is put into the route resource's format placeholder.
        String route = String.format(getString(R.string.mp_immunization_delete_route), id);
        // The shared service is destroyed and then obtained again with this activity before the
        // delete is sent.
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).deleteData(true, deleteCallback, UserPreference.getSessionToken(getActivity()), getActivity(), route);
    }

    /**
     * Holds the id of the record being deleted between the confirmation dialog and
     * deleteImmunization.
     */
    private String immunizationId;
}
