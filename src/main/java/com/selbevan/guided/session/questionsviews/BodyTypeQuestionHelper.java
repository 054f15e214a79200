/*
 * Shows the question's options as check boxes. The answer is the checked texts joined by ", ", or
 * null when none is checked.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;

import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.guided.session.model.HTmodule;

/**
 * Builds a question on the parts of the body (its options) that are concerned; any number of them may be chosen.
 */
public class BodyTypeQuestionHelper extends BaseQuestionHelper {

    public BodyTypeQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static BodyTypeQuestionHelper newInstance(Context ctx) {
        return new BodyTypeQuestionHelper(ctx);
    }

    public View getBodyTypeQueView(HTQuestion question, HTmodule module) {
        return getChoiceView(question, module, texts(question), true);
    }
}
