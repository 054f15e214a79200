/*
 * Shows the inspirational message from the dashboard view model's LiveData in one TextView. It
 * tells the loader callback, set only by newInstance, to stop loading after each response, or
 * immediately when no LiveData exists.
 */
package com.selbevan.cigna;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.prineVio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prineVio.ichframework.di.util.ApiResponse;
import com.prineVio.ichframework.di.util.ApiWrapperResponse;
import com.selbevan.PatientApp.R;
import com.selbevan.cigna.callback.ILoaderCallback;

/**
 * The dashboard's quote: the inspirational message of the day from the server.
 */
public class UserProfileFragment extends Fragment {
    private ILoaderCallback loaderCallback;

    public static Fragment newInstance(ILoaderCallback callback) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.loaderCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView quote = view.findViewById(R.id.tvQuote);
        LiveData<ApiResponse<ApiWrapperResponse<String>>> message =
                new ViewModelProvider(this).get(CignaDashboardViewModel.class).getInspirationalMsg();
        // Without LiveData nothing will arrive, so the loader is cleared here.
        if (message == null) {
            loaded();
            return;
        }
        // Observed on the view lifecycle, so a recreated view registers afresh and the old one
        // stops getting updates.
        message.observe(getViewLifecycleOwner(), response -> {
            if (response.getBody() != null) {
                // Only a null body leaves the old text; a null message inside a body clears the
                // quote.
                quote.setText(response.getBody().getMessage());
            }
            // Called for every response, so loading ends even without a body.
            loaded();
        });
    }

    private void loaded() {
        if (loaderCallback != null) {
            loaderCallback.showLoading(false);
        }
    }
}
