/*
 * Shows one image full-screen, loaded from a path passed in the launching intent, and closes on
 * the close button or on back. onCreate stores the shared ImageLoader in the static field before
 * LoadImage passes that loader, the image view and the path to Utils.urlLoadImage, so that order
 * must hold.
 */
package com.selbevan.PatientApp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prineVio.ichframework.Utills.Utils;
import com.selbevan.PatientApp.BaseActivity;
import com.selbevan.PatientApp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TutorialActivity extends BaseActivity {

    ImageView tutorialIMageView;
    private ImageView closeBtn;
    private String imagePath = "";
    /**
     * Key under which callers put the image path string in the intent extras.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_layout);
        imageLoader = ImageLoader.getInstance();
        if (getIntent() != null) {
            // Bundle.getString returns null when the key is absent, replacing the empty default.
            imagePath = getIntent().getExtras().getString(EXTRA_IMAGE_PATH);
            LoadImage();
        }

        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void LoadImage() {

        tutorialIMageView = findViewById(R.id.tutorialImageView);
        Utils.urlLoadImage(imageLoader, tutorialIMageView, imagePath);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        finish();
    }
}
