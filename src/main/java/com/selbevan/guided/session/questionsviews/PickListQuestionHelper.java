/*
 * Shows the question's options as radio buttons. The answer is the checked option's text, which is
 * also compared with the stored answer to show it checked again.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;

import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.guided.session.model.HTmodule;

/**
 * Builds a question with one answer picked from its options.
 */
public class PickListQuestionHelper extends BaseQuestionHelper {

    public PickListQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static PickListQuestionHelper newInstance(Context ctx) {
        return new PickListQuestionHelper(ctx);
    }

    public View getPickListQueView(HTQuestion question, HTmodule module) {
        return getChoiceView(question, module, texts(question), false);
    }
}
