/*
 * Builds the single-choice button list for the options, then puts each option's image, loaded from
 * its URL at a fixed square size, just before its button. Tapping an image clicks its button.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTmodule;

/**
 * Builds a question answered by picking a picture: each option's image above its words; a tap
 * on either picks it.
 */
public class ImageQuestionHelper extends BaseQuestionHelper {

    public ImageQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static ImageQuestionHelper newInstance(Context ctx) {
        return new ImageQuestionHelper(ctx);
    }

    /** The session's fragment manager is not needed for a choice of pictures. */
    public View getImageTypeQueView(HTQuestion question, HTmodule module, FragmentManager fragmentManager) {
        View view = getChoiceView(question, module, texts(question), false);
        ViewGroup answers = view.findViewById(R.id.answer_container);
        int size = ctx.getResources().getDimensionPixelSize(R.dimen.guided_image_choice);
        // Going from the last option down keeps index i pointing at button i while images are
        // inserted. With buttons B0 and B1 this gives I0, B0, I1, B1.
        for (int i = question.getOptions().size() - 1; i >= 0; i--) {
            ImageView image = new ImageView(ctx);
            Utils.urlLoadImage(ctx, image, question.getOptions().get(i).getImageUrl());
            View button = answers.getChildAt(i);
            // performClick checks the button through its own listener, so the answer is stored
            // exactly as for a direct tap.
            image.setOnClickListener(v -> button.performClick());
            answers.addView(image, i, new RadioGroup.LayoutParams(size, size));
        }
        return view;
    }
}
