/*
 * Callbacks that the edit fragments call after a successful save, just before going back: the
 * primary disease key and name, the server's cancer details, and the ticked condition models.
 */
package com.prineVio.ichframework.medicalsummary.edit.listener;

import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

/**
 * The edit-diagnosis screen, told what its sub-editors saved.
 */
public interface DiagnosisEditListener {
    void onPrimaryDiseaseSaved(String primaryDisease, String displayString);

    void onCancerTypeSaved(CancerInfo cancerInfo);

    void onAdditionalConditionsSaved(ArrayList<LookupModel> chronicConditions);
}
