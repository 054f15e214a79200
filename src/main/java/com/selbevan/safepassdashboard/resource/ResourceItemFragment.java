/*
 * Inflates the dashboard resources card and, for one resource type, gives it a click that sends a
 * local MODULE_LAUNCH_ACTION broadcast carrying a module_id extra. The type lives in the
 * fragment's arguments, so it survives the fragment being recreated. The listener is a plain field
 * and has to be set again after that.
 */
package com.selbevan.safepassdashboard.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Utility;
import com.selbevan.PatientApp.R;
import com.selbevan.cigna.callback.ILoaderCallback;

/**
 * The dashboard's resources card; a tap opens the module of its resource type (1: the education
 * resources, module 112).
 */
public class ResourceItemFragment extends Fragment {
    private static final String RESOURCE_TYPE = "resource_type";
    private ILoaderCallback listener;

    public static ResourceItemFragment newInstance(int resourceType) {
        ResourceItemFragment fragment = new ResourceItemFragment();
        Bundle args = new Bundle();
        args.putInt(RESOURCE_TYPE, resourceType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(ILoaderCallback listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_resource_item, container, false);
        // Any other resource type leaves the card with no click action.
        if (requireArguments().getInt(RESOURCE_TYPE) == 1) {
            view.findViewById(R.id.cardResource).setOnClickListener(v -> Utility.sendLocalBraodcast(requireContext(),
                    new Intent("MODULE_LAUNCH_ACTION").putExtra("module_id", 112)));
        }
        // Tells the listener loading is over once the card's view exists; with no listener set,
        // nothing is reported.
        if (listener != null) {
            listener.showLoading(false);
        }
        return view;
    }
}
