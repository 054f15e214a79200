/*
 * Builds the view for each kind of health-tracker question inside a guided session, one method per
 * question type. Each method creates a new type-specific helper with newInstance(ctx) and passes
 * it the question and its owning module, returning that helper's view. The image question also
 * needs a FragmentManager. The parent HtViewHelper is built with the context and a null second
 * argument, and the layout inflater is taken from the same context when the helper is made.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.prineVio.ichframework.healthtracker.view.HtViewHelper;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.guided.session.questionsviews.BodyTypeQuestionHelper;
import com.selbevan.guided.session.questionsviews.BooleanQuestionHelper;
import com.selbevan.guided.session.questionsviews.FreeTextQuestionHelper;
import com.selbevan.guided.session.questionsviews.ImageQuestionHelper;
import com.selbevan.guided.session.questionsviews.NumberQuestionHelper;
import com.selbevan.guided.session.questionsviews.PickListQuestionHelper;
import com.selbevan.guided.session.questionsviews.ScaleQuestionHelper;

public class GuidedSessionViewHelper extends HtViewHelper {

    private static final int SCALE_DECIMAL = 1000;
    /**
     * Each per-type helper is created from this context on every call, so no helper is kept
     * between views.
     */
    private final Context ctx;

    private final LayoutInflater inflater;

    public GuidedSessionViewHelper(Context ctx){
        super(ctx,null);
        this.ctx = ctx;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getBooleanTypeQuesView(HTQuestion question, HTmodule module) {
       return BooleanQuestionHelper.newInstance(ctx).getBooleanTypeQuesView(question, module);
    }

    public  View getScaleTypeQueView(HTQuestion question, HTmodule module) {
        return ScaleQuestionHelper.newInstance(ctx).getScaleTypeQueView(question, module);
    }


    public  View getPickListQueView(HTQuestion question, HTmodule module) {
       return PickListQuestionHelper.newInstance(ctx).getPickListQueView(question, module);
    }


    /**
     * GetBodyType Questions View
     */
    public View getBodyTypeQueView(HTQuestion question, HTmodule module) {
       return BodyTypeQuestionHelper.newInstance(ctx).getBodyTypeQueView(question, module);
    }

    public View getNumberTypeQueView(HTQuestion question, HTmodule module) {
       return NumberQuestionHelper.newInstance(ctx).getNumberTypeQueView(question, module);
    }

    public View getFreeTextTypeQueView(HTQuestion question, HTmodule module) {
        return FreeTextQuestionHelper.newInstance(ctx).getFreeTextTypeQueView(question, module);
    }

    /**
     * Only this question type takes a FragmentManager, which is passed straight on to
     * ImageQuestionHelper.
     */
    public View getImageTypeQueView(HTQuestion question, HTmodule module, FragmentManager mFragmentManager) {
        return ImageQuestionHelper.newInstance(ctx).getImageTypeQueView(question, module, mFragmentManager);
    }

}
