/*
 * Shows the care team's guidance title and tips from the dashboard view model's LiveData. It tells
 * the loader callback to stop loading once a response arrives, or at once when no LiveData exists.
 * The callback is set only through newInstance, so an instance the system creates after recreation
 * has none and loaded() does nothing.
 */
package com.selbevan.cigna;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.prineVio.framework.v2.model.CignaGuidanceModel;
import com.prineVio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prineVio.ichframework.di.util.ApiResponse;
import com.prineVio.ichframework.di.util.ApiWrapperResponse;
import com.selbevan.PatientApp.R;
import com.selbevan.cigna.callback.ILoaderCallback;

/**
 * The guidance tips that the user's care team gives, from the server.
 */
public class DashboardGuidanceFragment extends Fragment {
    private ILoaderCallback loaderCallback;

    public static Fragment newInstance(ILoaderCallback callback) {
        DashboardGuidanceFragment fragment = new DashboardGuidanceFragment();
        fragment.loaderCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_guidance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.tvGuidanceTitle);
        TextView tips = view.findViewById(R.id.tvGuidanceTips);
        LiveData<ApiResponse<ApiWrapperResponse<CignaGuidanceModel>>> guidance =
                new ViewModelProvider(this).get(CignaDashboardViewModel.class).getDashboardGuidance();
        // With no LiveData nothing would ever call loaded(), so the loader is cleared here.
        if (guidance == null) {
            loaded();
            return;
        }
        // Bound to the view lifecycle, so each new view gets its own observer and an old view
        // stops receiving.
        guidance.observe(getViewLifecycleOwner(), response -> {
            CignaGuidanceModel model = response.getBody() == null ? null : response.getBody().getMessage();
            if (model != null) {
                title.setText(model.getTitle());
                // Tips go one per line: tips Walk and Rest show as two lines, and null tips give
                // empty text.
                tips.setText(model.getTips() == null ? "" : TextUtils.join("\n", model.getTips()));
            }
            // Runs even when the body or message is null, so every response ends the loading.
            loaded();
        });
    }

    private void loaded() {
        if (loaderCallback != null) {
            loaderCallback.showLoading(false);
        }
    }
}
