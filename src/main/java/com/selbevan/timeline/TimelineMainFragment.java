package com.selbevan.timeline;

import androidx.fragment.app.Fragment;

/**
 * The timeline panel that the tablet dashboard slides in; nothing in this code gives it content.
 */
public class TimelineMainFragment extends Fragment {
}
