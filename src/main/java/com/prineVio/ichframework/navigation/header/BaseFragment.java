/*
 * A module screen that finds the activity's header fragment and pushes its icon, title and colour
 * to it.
 */
package com.prineVio.ichframework.navigation.header;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * A screen of the home screen's module area, which sets the header.
 */
public class BaseFragment extends Fragment {

    /** Sets the header's icon, title and colour (a colour value). */
    public void setHeader(int icon, String title, int color) {
        // With no activity, or no fragment in headerContainer, the update is skipped; the fragment
        // found there is cast to AppHeader.
        AppHeader header = getActivity() == null ? null
                : (AppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
        if (header != null) {
            header.setHeader(icon, title, color);
            // A subclass that implements HeaderMenuActions also becomes the header's listener.
            if (this instanceof HeaderMenuActions) {
                header.setListener((HeaderMenuActions) this);
            }
        }
    }

    public void onHeaderInfoSelected(View view) {
    }
}
