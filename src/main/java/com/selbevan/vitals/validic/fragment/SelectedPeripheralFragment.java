/*
 * Changes only the list source and the follow-up after a click in SelectPeripheralFragment. The
 * list comes from two serialized argument lists rather than from a device type.
 */
package com.selbevan.vitals.validic.fragment;

import com.validic.mobile.Peripheral;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices of the "peripheral_list" argument, those of "past_peripheral_list" (the
 * user's earlier devices) first; picking one opens its reading screen and, when required, closes
 * the hosting screen.
 */
public class SelectedPeripheralFragment extends SelectPeripheralFragment {

    /**
     * Set by the host through isVitalActivityFinishRequired; it stays false unless set.
     */
    private boolean finishRequired;

    public void isVitalActivityFinishRequired(boolean finishRequired) {
        this.finishRequired = finishRequired;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected List<Peripheral> getPeripherals() {
        List<Peripheral> peripherals = (List<Peripheral>) getArguments().getSerializable("peripheral_list");
        List<Peripheral> past = (List<Peripheral>) getArguments().getSerializable("past_peripheral_list");
        List<Peripheral> ordered = new ArrayList<>();
        // Past devices keep their own order but are included only if still offered, and a missing
        // past list counts as empty. For example, offered [A,B,C] with past [C,X] gives [C,A,B].
        for (Peripheral peripheral : past == null ? new ArrayList<Peripheral>() : past) {
            if (peripherals.contains(peripheral)) {
                ordered.add(peripheral);
            }
        }
        for (Peripheral peripheral : peripherals) {
            // This contains check keeps a past device from appearing twice.
            if (!ordered.contains(peripheral)) {
                ordered.add(peripheral);
            }
        }
        return ordered;
    }

    @Override
    public void onClick(Peripheral peripheral) {
        super.onClick(peripheral);
        if (finishRequired) {
            getActivity().finish();
        }
    }
}
