/*
 * Builds the on-screen view for a scale question. It uses a seek bar whose step 0 means no answer
 * and whose later steps map to values from the question's minimum to its maximum, one increment
 * apart. The view is inflated and titled through the base helper, then the bar is sized and preset
 * from the question's stored selection. A listener turns each step back into a value: while the
 * user drags, it updates the value label, the end-circle tints and the next-button broadcast, and
 * when the touch ends it writes the value into the question. A delayed task then lines the minimum
 * markers up with the first real step.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prineVio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.PatientApp.R;
import com.selbevan.guided.session.model.HTmodule;

import java.text.NumberFormat;
import java.util.Locale;

public class ScaleQuestionHelper extends BaseQuestionHelper {
    /**
     * Multiplies both the numerator and the denominator in the step formulas below, so step counts
     * and positions are computed on values scaled by 1000.
     */
    private static final int SCALE_DECIMAL = 1000;

    public ScaleQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static ScaleQuestionHelper newInstance(Context ctx) {
        return new ScaleQuestionHelper(ctx);
    }

    //ScaleType Question that show on screen
    public View getScaleTypeQueView(final HTQuestion htQueItem, final HTmodule module) {
        View view = getView(R.layout.guided_ht_slider_type_que_new);
        setTitleAndBody(view, htQueItem);
        final View leftVLineView = view.findViewById(R.id.left_v_line_view);
        final TextView progressValueTv = view.findViewById(R.id.progress_tv);
        final TextView minValue = view.findViewById(R.id.min_value);
        final TextView maxValue = view.findViewById(R.id.max_value);
        final TextView minText = view.findViewById(R.id.min_text);
        final TextView maxText = view.findViewById(R.id.max_text);
        // Uses the same id as leftVLineView, so tinting the minimum circle tints the line that the
        // delayed task later moves.
        final View minCircleView = view.findViewById(R.id.left_v_line_view);
        final View maxCircleView = view.findViewById(R.id.right_v_line_view);
        final SeekBar seekBar = view.findViewById(R.id.slider);
        // The question is kept as the bar's tag so onStopTrackingTouch can read it back and store
        // the answer in it.
        seekBar.setTag(htQueItem);

        double maxValueDouble = htQueItem.getScaleConstraint().getMax();
        double minValueDouble = htQueItem.getScaleConstraint().getMin();

        //SET min,max label values
        minValue.setText(NumberFormat.getInstance().format(minValueDouble));
        maxValue.setText(NumberFormat.getInstance().format(maxValueDouble));

        double incBy = htQueItem.getScaleConstraint().getIncrement();

        //SET label min,max text (LEFT,RIGHT)
        minText.setText(htQueItem.getScaleConstraint().getMinText());
        maxText.setText(htQueItem.getScaleConstraint().getMaxText());

        //SET number of steps; step 0 stands for "nothing selected"
        seekBar.setMax((int) (((maxValueDouble - (minValueDouble - incBy)) * SCALE_DECIMAL) / (incBy * SCALE_DECIMAL)));


        //if selected value not null , set the progresbar
        if (htQueItem.getScaleSelected() == null || htQueItem.getScaleSelected().isNaN()) {
            maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
            minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
        } else {
            // Inverse of the value formula, (selected + increment - min) / increment, so with min
            // 0 and increment 1 a stored 4 gives progress 5.
            int progress = (int) ((((htQueItem.getScaleSelected() + incBy) * SCALE_DECIMAL) - (minValueDouble * SCALE_DECIMAL)) / (incBy * SCALE_DECIMAL));
            seekBar.setProgress(progress);
            progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(htQueItem.getScaleSelected()));
            maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_bright_sky));
            minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_bright_sky));
        }
        // A one-element array so the anonymous listener can change it; it records whether the
        // answered broadcast has been sent since the bar was last empty.
        final boolean[] hasSend = {false};

        //ONPROGRESS LISTENER Control the progresRange
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // value = progress × increment + min - increment; with min 0 and increment 1,
                // progress 0 gives -1, which is below min and counts as no selection.
                double realSelectValue = ((progress * (incBy * SCALE_DECIMAL) + (minValueDouble * SCALE_DECIMAL)) / SCALE_DECIMAL) - incBy;
                if (realSelectValue >= minValueDouble) {
                    progressValueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(realSelectValue));
                    minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_bright_sky));
                    // The max circle lights up only when the value reaches the maximum exactly.
                    if (realSelectValue == maxValueDouble) {
                        maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_bright_sky));
                    } else {
                        maxCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
                    }
                    // Sends the enable broadcast once per move away from empty; the else branch
                    // resets the flag, so a later move up sends it again.
                    if (!hasSend[0]) {
                        sendNextBtnRequiredBroadcast(htQueItem, true);
                        hasSend[0] = true;
                    }
                } else {
                    progressValueTv.setText("");
                    minCircleView.setBackgroundTintList(ctx.getResources().getColorStateList(R.color.cigna_grey_border));
                    // The disable broadcast is sent on every change that lands on step 0.
                    sendNextBtnRequiredBroadcast(htQueItem, false);
                    hasSend[0] = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //On stop touching, store the selected value in the question
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                HTQuestion tag = (HTQuestion) seekBar.getTag();
                double realSelectValue = ((seekBar.getProgress() * (incBy * SCALE_DECIMAL) + (minValueDouble * SCALE_DECIMAL)) / SCALE_DECIMAL) - incBy;
                if (realSelectValue >= minValueDouble) {
                    tag.setScaleSelected(realSelectValue);
                    // Only a valid value marks the module as modified; clearing the answer to null
                    // does not.
                    module.setModify(true);
                } else {
                    tag.setScaleSelected(null);
                }
            }
        });
        // Waits 500 ms so the bar and labels have been laid out and have nonzero widths.
        seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                float viewWidth = leftVLineView.getMeasuredWidth();
                float increasePer = (float) ((seekBar.getWidth() - (2 * seekBar.getThumbOffset())) / seekBar.getMax());
                // Puts the line one step past the bar's left edge, at the first real value; for
                // width 1000, thumb offset 50 and max 10, a step is 90 px.
                float xPoint = seekBar.getX() + (viewWidth / 2) + increasePer + seekBar.getThumbOffset();
                if (xPoint > 0) {
                    leftVLineView.setX(xPoint);
                }
                int eightDp = (int) ctx.getResources().getDimension(R.dimen.eight_dp);
                // Centres the minimum label and text under the moved line, shifted right by eight
                // dp, and skips either one when its position would not be positive.
                float minValuexPoint = leftVLineView.getX() - (minValue.getWidth() / 2);
                if (minValuexPoint > 0) {
                    minValue.setX(minValuexPoint + eightDp);
                }
                float minTxtxPoint = leftVLineView.getX() - (minText.getWidth() / 2);
                if (minTxtxPoint > 0) {
                    minText.setX(minTxtxPoint + eightDp);
                }
            }
        }, 500);
        return view;
    }
}
