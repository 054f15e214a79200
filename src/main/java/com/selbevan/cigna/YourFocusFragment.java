/*
 * Lists the user's focus cards from the dashboard view model in a RecyclerView. Each response with
 * a message builds a new YourFocusListAdapter over that message's cards, and a response without
 * one keeps the current list. The loader callback, set only in newInstance, hears that loading is
 * over after each response, or right away when no LiveData exists.
 */
package com.selbevan.cigna;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.framework.v2.model.DashboardCardModel;
import com.prineVio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prineVio.ichframework.di.util.ApiResponse;
import com.prineVio.ichframework.di.util.ApiWrapperResponse;
import com.selbevan.PatientApp.R;
import com.selbevan.cigna.adapter.YourFocusListAdapter;
import com.selbevan.cigna.callback.ILoaderCallback;

/**
 * "Your focus": the user's dashboard cards from the server; a card opens its module.
 */
public class YourFocusFragment extends Fragment {
    private ILoaderCallback loaderCallback;

    public static Fragment newInstance(ILoaderCallback callback) {
        YourFocusFragment fragment = new YourFocusFragment();
        fragment.loaderCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_your_focus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.rvYourFocus);
        LiveData<ApiResponse<ApiWrapperResponse<DashboardCardModel>>> cards =
                new ViewModelProvider(this).get(CignaDashboardViewModel.class).getDashboardCards();
        // A null LiveData gives no response to end loading, so it ends here.
        if (cards == null) {
            loaded();
            return;
        }
        cards.observe(getViewLifecycleOwner(), response -> {
            if (response.getBody() != null && response.getBody().getMessage() != null) {
                // getCards() is passed straight to the adapter with no null or empty check.
                list.setAdapter(new YourFocusListAdapter(response.getBody().getMessage().getCards(), requireContext()));
            }
            // Runs whatever the response held, so the loader always stops.
            loaded();
        });
    }

    private void loaded() {
        if (loaderCallback != null) {
            loaderCallback.showLoading(false);
        }
    }
}
