/*
 * Shows a multi-line text field prefilled with the stored answer, or empty when there is none, and
 * stores what the user types.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.guided.session.model.HTmodule;

/**
 * Builds a question answered in the user's own words; blank text is no answer.
 */
public class FreeTextQuestionHelper extends BaseQuestionHelper {

    public FreeTextQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static FreeTextQuestionHelper newInstance(Context ctx) {
        return new FreeTextQuestionHelper(ctx);
    }

    public View getFreeTextTypeQueView(HTQuestion question, HTmodule module) {
        String shown = question.getAnswer() == null ? "" : question.getAnswer();
        return getTextView(question, module, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, shown,
                text -> text.trim().isEmpty() ? null : text);
    }
}
