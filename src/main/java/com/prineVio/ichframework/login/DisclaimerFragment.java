/*
 * Lists the disclaimers of a registration and sends the registration when the user accepts them.
 * The host calls initFragment before the view is built, because onCreateView reads the list it
 * stores. Accept joins the disclaimer ids with commas and registers through UserWebService. The
 * reply's message is shown as a toast, and on success the fragment returns to the login section;
 * decline returns at once. The host activity must be a BaseLoginActivity for the return to work.
 */
package com.prineVio.ichframework.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.model.Disclaimer;
import com.prineVio.ichframework.model.RegistationModel;
import com.prineVio.ichframework.network.UserWebService;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows the disclaimers of a registration; accepting them completes the registration with the
 * server and returns to the login section.
 */
public class DisclaimerFragment extends Fragment {

    private RegistationModel registationModel;
    private boolean statusUpdated;
    private ArrayList<Disclaimer> disclaimers;
    private BaseLoginActivity.RegistrationType registrationType;

    public void initFragment(RegistationModel registationModel, boolean statusUpdated,
                             ArrayList<Disclaimer> disclaimers,
                             BaseLoginActivity.RegistrationType registrationType) {
        this.registationModel = registationModel;
        this.statusUpdated = statusUpdated;
        // A null list becomes empty, so the view shows no rows and register sends an empty id
        // string instead of failing.
        this.disclaimers = disclaimers != null ? disclaimers : new ArrayList<>();
        this.registrationType = registrationType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_disclaimer, container, false);
        LinearLayout list = view.findViewById(R.id.disclaimerList);
        // One disclaimer_row is added per disclaimer, in list order.
        for (Disclaimer disclaimer : disclaimers) {
            View row = inflater.inflate(R.layout.disclaimer_row, list, false);
            ((TextView) row.findViewById(R.id.disclaimerTitle)).setText(disclaimer.getTitle());
            ((TextView) row.findViewById(R.id.disclaimerText)).setText(disclaimer.getText());
            list.addView(row);
        }
        view.findViewById(R.id.acceptDisclaimer).setOnClickListener(v -> register());
        view.findViewById(R.id.declineDisclaimer).setOnClickListener(v -> backToLogin());
        return view;
    }

    private void register() {
        StringBuilder ids = new StringBuilder();
        for (Disclaimer disclaimer : disclaimers) {
            // The comma goes before every id except the first, for example ids 4, 9 and 12 give
            // "4,9,12".
            ids.append(ids.length() > 0 ? "," : "").append(disclaimer.getId());
        }
        UserWebService.getInstance(getActivity()).register(true, this::onRegistered, registationModel,
                ids.toString());
    }

    private void onRegistered(JSONObject response) {
        // The reply may arrive after the fragment has left its activity; then nothing is shown.
        if (!isAdded())
            return;
        if (response == null) {
            Toast.makeText(getActivity(), R.string.error_network_unreachable, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(getActivity(), response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
        // The server's message is shown either way, but only a success of 1 leaves the
        // disclaimers; otherwise the user stays here to accept again or decline.
        if (response.optInt(Constants.SUCCESS_KEY) == 1) {
            backToLogin();
        }
    }

    private void backToLogin() {
        ((BaseLoginActivity) getActivity()).visibleLoginSection();
    }
}
