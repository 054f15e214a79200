/*
 * Gson fills one step from the session JSON, and getModuleStep and getAnswer pick whichever of
 * vital, medication and question is set, with vital first. completed comes from the server and is
 * also set on the device after a successful save. modify tracks edits on the device that have not
 * been saved yet.
 */
package com.selbevan.guided.session.model;

import com.prineVio.ichframework.healthtracker.model.HTQuestion;

/**
 * One step of a guided session: a vital to record ("vitals"), the medications coming up
 * ("medication") or a question ("question"). The server sends the step under its kind's name.
 */
public class HTmodule {

    private String stepId;
    private String stepKey;
    private String module;
    private String title;
    private boolean completed;
    /**
     * Being transient, it is skipped by Gson, so it always starts false after parsing.
     */
    private transient boolean modify;
    private HTVitalStep vital;
    private HTMedicationStep medication;
    private HTQuestion question;

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public void setStepKey(String stepKey) {
        this.stepKey = stepKey;
    }

    public String getModule() {
        return module;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /** The user changed the step's answer since it was shown. */
    public void setModify(boolean modify) {
        this.modify = modify;
    }

    /** The step itself: an HTVitalStep, HTMedicationStep or HTQuestion. */
    public Object getModuleStep() {
        // If more than one kind was sent, the vital wins, then the medication step.
        return vital != null ? vital : medication != null ? medication : question;
    }

    /** What the user entered: the vital's value or the question's answer; null for medications. */
    public String getAnswer() {
        if (vital != null) {
            return vital.getValue();
        }
        // A selected scale value takes precedence over a text answer; for example, a scale of 4
        // gives "4".
        if (question != null && question.getScaleSelected() != null) {
            return String.valueOf(question.getScaleSelected());
        }
        return question != null ? question.getAnswer() : null;
    }
}
