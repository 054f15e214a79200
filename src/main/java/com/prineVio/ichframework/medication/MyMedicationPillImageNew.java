/*
 * The three ids are static, so each setImage call overwrites the previous result for every reader.
 */
package com.prineVio.ichframework.medication;

import android.content.Context;

import com.prineVio.ichframework.R;

/**
 * The picture of a pill by its form: the whole pill and its two halves, which the caller tints
 * with the medication's colours. setImage sets the ids that the caller reads right after.
 */
public class MyMedicationPillImageNew {

    public static int mainImageId;
    public static int topImageId;
    public static int bottomImageId;

    /** Capsules and tablets have halves to tint; any other form or route is drawn as a plain pill. */
    public static void setImage(String formKey, String route, String form, Context context) {
        // Matching ignores case, so "capsule" or "TABLET" also match; formKey must not be null.
        boolean capsule = formKey.equalsIgnoreCase("Capsule");
        if (capsule || formKey.equalsIgnoreCase("Tablet")) {
            mainImageId = capsule ? R.drawable.pill_capsule : R.drawable.pill_tablet;
            topImageId = R.drawable.pill_half;
            bottomImageId = R.drawable.pill_half;
        } else {
            mainImageId = R.drawable.pill_other;
            // 0 is never a valid resource id, so zero here marks that there are no halves to draw.
            topImageId = 0;
            bottomImageId = 0;
        }
    }
}
