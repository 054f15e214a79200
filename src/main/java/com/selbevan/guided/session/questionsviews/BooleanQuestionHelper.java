/*
 * Shows two radio buttons with the app's yes and no strings. The stored answer is that string as
 * shown on the device, and a stored word that differs from both shows neither button checked.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;

import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTmodule;

import java.util.Arrays;

/**
 * Builds a yes-or-no question; the answer is the word chosen.
 */
public class BooleanQuestionHelper extends BaseQuestionHelper {

    public BooleanQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static BooleanQuestionHelper newInstance(Context ctx) {
        return new BooleanQuestionHelper(ctx);
    }

    public View getBooleanTypeQuesView(HTQuestion question, HTmodule module) {
        return getChoiceView(question, module, Arrays.asList(ctx.getString(R.string.yes), ctx.getString(R.string.no)), false);
    }
}
