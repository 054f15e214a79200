/*
 * Shows a decimal number field prefilled with the stored answer in the device's number format, and
 * stores the typed text converted back to the server's format.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.guided.session.model.HTmodule;

/**
 * Builds a question answered with a number, typed in the device's format and kept in the
 * server's ("7.5"); text that is no number is no answer.
 */
public class NumberQuestionHelper extends BaseQuestionHelper {

    public NumberQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static NumberQuestionHelper newInstance(Context ctx) {
        return new NumberQuestionHelper(ctx);
    }

    public View getNumberTypeQueView(HTQuestion question, HTmodule module) {
        String shown = question.getAnswer() == null ? "" : Utils.localNumberFormat(question.getAnswer());
        return getTextView(question, module, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, shown, text -> {
            try {
                // Text that the conversion rejects with a NumberFormatException stores null, which
                // reports the question as unanswered.
                return String.valueOf(Utils.convertLocaleStringToServerNumber(text));
            } catch (NumberFormatException e) {
                return null;
            }
        });
    }
}
