/*
 * Lists the latest vitals from the dashboard view model and offers a button to the vital graphs.
 * The observer filters each response through getFilteredVitals and builds a fresh
 * VitalListAdapter. The loader callback, set only in newInstance, hears that loading is over after
 * every response, or at once when no LiveData exists.
 */
package com.selbevan.cigna;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prineVio.ichframework.di.util.ApiResponse;
import com.prineVio.ichframework.di.util.ApiWrapperResponse;
import com.prineVio.ichframework.graph.ui.GraphListActivity;
import com.prineVio.vitals.model.VitalsDataModel;
import com.selbevan.PatientApp.R;
import com.selbevan.cigna.adapter.VitalListAdapter;
import com.selbevan.cigna.callback.ILoaderCallback;

import java.util.List;

/**
 * The user's latest vitals from the server (blood pressure as one row); "graphs" opens the vital
 * graphs.
 */
public class DashboardVitalFragment extends Fragment {
    private ILoaderCallback loaderCallback;

    public static Fragment newInstance(ILoaderCallback callback) {
        DashboardVitalFragment fragment = new DashboardVitalFragment();
        fragment.loaderCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_vitals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.btnVitalGraphs).setOnClickListener(v -> startActivity(
                new Intent(requireContext(), GraphListActivity.class).putExtra("graphtype", "vital")));
        RecyclerView list = view.findViewById(R.id.rvVitals);
        // Kept in a local so the observer below can call getFilteredVitals on the same instance.
        CignaDashboardViewModel viewModel = new ViewModelProvider(this).get(CignaDashboardViewModel.class);
        LiveData<ApiResponse<ApiWrapperResponse<List<VitalsDataModel>>>> vitals = viewModel.getDashboardVitals();
        // No LiveData means no response will come, so loading ends here.
        if (vitals == null) {
            loaded();
            return;
        }
        vitals.observe(getViewLifecycleOwner(), response -> {
            if (response.getBody() != null && response.getBody().getMessage() != null) {
                // Rows come from the filtered list, not the raw response, so whatever
                // getFilteredVitals drops never shows; each response replaces the whole adapter.
                list.setAdapter(new VitalListAdapter(viewModel.getFilteredVitals(response.getBody().getMessage()),
                        requireContext()));
            }
            // Reached for empty responses too, so the loader stops either way.
            loaded();
        });
    }

    private void loaded() {
        if (loaderCallback != null) {
            loaderCallback.showLoading(false);
        }
    }
}
