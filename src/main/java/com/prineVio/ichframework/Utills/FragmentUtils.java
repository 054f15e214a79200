/*
 * Wraps fragment transactions on an activity's manager or a parent fragment's child manager. Each
 * method commits right away. Only replaceFragment and replaceChildFragment record a back stack
 * entry.
 */
package com.prineVio.ichframework.Utills;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Places fragments in an activity's containers.
 */
public class FragmentUtils {

    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        // Adds on top of whatever the container already holds, so repeated calls stack fragments
        // in one container. commit runs later, not before this returns, and committing after the
        // activity saved its state throws.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    public static void replaceFragmentWithoutStack(FragmentActivity activity, Fragment fragment, int containerId) {
        // With no back stack entry, Back cannot bring back the replaced fragment.
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /** Shows the fragment in the activity's container; Back returns to what was there. */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(null).commit();
    }

    /** Shows the fragment in the parent's container; Back returns to what was there. */
    public static void replaceChildFragment(Fragment parent, Fragment fragment, int containerId) {
        parent.getChildFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(null).commit();
    }

    public static void replaceChildFragmentWithoutStack(Fragment parent, Fragment fragment, int containerId) {
        // Goes through the parent's child manager, so the new fragment is tied to the parent
        // fragment's lifecycle.
        parent.getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
