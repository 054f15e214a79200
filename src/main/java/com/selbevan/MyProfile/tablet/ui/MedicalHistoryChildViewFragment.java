/*
 * Frame fragment that newInstance creates with a screen class name in its arguments. When the view
 * is first created, it instantiates that class through the child fragment manager's factory and
 * places it in the child container. Screens inside the frame can change the title through
 * changeTitle once the view exists.
 */
package com.selbevan.MyProfile.tablet.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selbevan.PatientApp.R;

/**
 * Tablet frame of a medical-history screen (named by class in the "screen" argument): its title
 * and fl_my_profile_child_container, where the screen and the screens it opens are placed.
 */
public class MedicalHistoryChildViewFragment extends Fragment {

    private static final String SCREEN = "screen";
    private TextView title;

    public static MedicalHistoryChildViewFragment newInstance(String screen) {
        return withScreen(new MedicalHistoryChildViewFragment(), screen);
    }

    /**
     * Package-private and generic, so a subclass's newInstance returns its own type while sharing
     * the argument key.
     */
    static <T extends Fragment> T withScreen(T frame, String screen) {
        Bundle arguments = new Bundle();
        arguments.putString(SCREEN, screen);
        frame.setArguments(arguments);
        return frame;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_child_view, container, false);
        title = view.findViewById(R.id.tv_child_title);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only on first creation. After a restore the child manager brings the screen
        // back itself, and replacing it again would reset it.
        if (savedInstanceState == null) {
            Fragment screen = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), requireArguments().getString(SCREEN));
            getChildFragmentManager().beginTransaction().replace(R.id.fl_my_profile_child_container, screen).commit();
        }
    }

    /**
     * title is assigned in onCreateView, so calling this before the view exists throws a
     * NullPointerException.
     */
    public void changeTitle(String text) {
        title.setText(text);
    }
}
