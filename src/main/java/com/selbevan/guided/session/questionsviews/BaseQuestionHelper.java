/*
 * Gives the question helpers two ready-made views: a list of check or radio buttons, and a text
 * field. Both are built on the guided_ht_question layout with the question's title and body. Every
 * change by the user goes through answer, which stores it in the HTQuestion, flags the HTmodule as
 * changed and broadcasts GUIDED_REQUIRED_QUESTION_UPDATE with the question id and whether an
 * answer exists. Stored answers are shown before any listener is attached, so merely showing a
 * question never marks it changed.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTmodule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the helpers that build a guided-session question's view. The views store the answer
 * in the question as the user gives it, flag the step as changed and tell the session whether
 * the question is answered.
 */
public abstract class BaseQuestionHelper {

    /** What a text field's text answers; null for no answer. */
    protected interface TextAnswer {
        String of(String text);
    }

    protected Context ctx;

    public BaseQuestionHelper(Context ctx) {
        this.ctx = ctx;
    }

    public View getView(@LayoutRes int layout) {
        // Inflated without a parent, so the caller decides where the view goes, and the root's XML
        // layout params are not applied.
        return LayoutInflater.from(ctx).inflate(layout, null, false);
    }

    public void setTitleAndBody(View view, HTQuestion question) {
        ((TextView) view.findViewById(R.id.txtQuestionTitle)).setText(question.getTitle());
        ((TextView) view.findViewById(R.id.txtQuestionBody)).setText(question.getBody());
    }

    public void sendNextBtnRequiredBroadcast(HTQuestion question, boolean answered) {
        // Sent through LocalBroadcastManager, so only receivers inside this app get it.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent(Utility.GUIDED_REQUIRED_QUESTION_UPDATE)
                .putExtra("questionId", question.getId()).putExtra("answered", answered));
    }

    protected void answer(HTQuestion question, HTmodule module, String answer) {
        question.setAnswer(answer);
        module.setModify(true);
        // A null answer reports the question as unanswered, for example when every choice is
        // unchecked or the text is blank.
        sendNextBtnRequiredBroadcast(question, answer != null);
    }

    /** One button a choice; the answer is the chosen one, or the chosen ones joined by ", ". */
    protected View getChoiceView(HTQuestion question, HTmodule module, List<String> choices, boolean multiple) {
        View view = getView(R.layout.guided_ht_question);
        setTitleAndBody(view, question);
        ViewGroup answers = view.findViewById(R.id.answer_container);
        List<String> chosen = new ArrayList<>();
        if (question.getAnswer() != null) {
            // A stored answer is split back into choices on ", ", the same separator used to join
            // them below.
            chosen.addAll(Arrays.asList(question.getAnswer().split(", ")));
        }
        for (String choice : choices) {
            CompoundButton button = multiple ? new CheckBox(ctx) : new RadioButton(ctx);
            button.setText(choice);
            // Checking the button before the listener is set keeps the stored answer from being
            // sent again.
            button.setChecked(chosen.contains(choice));
            button.setOnCheckedChangeListener((changed, checked) -> {
                if (checked) {
                    // Choices are joined in the order the user checked them. For example, checking
                    // "Knee" then "Back" gives "Knee, Back", and unchecking both then gives null.
                    chosen.add(choice);
                } else {
                    chosen.remove(choice);
                }
                answer(question, module, chosen.isEmpty() ? null : TextUtils.join(", ", chosen));
            });
            answers.addView(button);
        }
        return view;
    }

    /** A text field that shows the given text; typing answers what the text makes. */
    protected View getTextView(HTQuestion question, HTmodule module, int inputType, String shown, TextAnswer textAnswer) {
        View view = getView(R.layout.guided_ht_question);
        setTitleAndBody(view, question);
        EditText field = view.findViewById(R.id.edtAnswer);
        field.setVisibility(View.VISIBLE);
        field.setInputType(inputType);
        // The text is set before the watcher is added, so showing the stored answer does not call
        // answer.
        field.setText(shown);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs after every edit, so the question always holds the answer for the latest
                // text.
                answer(question, module, textAnswer.of(text.toString()));
            }
        });
        return view;
    }

    /**
     * Option texts come in the question's order, so button i matches option i, which the image
     * helper relies on.
     */
    protected static List<String> texts(HTQuestion question) {
        List<String> texts = new ArrayList<>();
        for (HTQuestion.Option option : question.getOptions()) {
            texts.add(option.getText());
        }
        return texts;
    }
}
