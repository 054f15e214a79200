/*
 * Shows a menu of module tiles, each of which plays that module's training video. getControls
 * finds each tile and wires a click listener that calls ModuleTutorialUtils.startTrainingVideo
 * with the activity, a module key string and 0. The activity passed is the static instance set in
 * onCreate, so the listeners rely on onCreate having run first. The help tile is hidden unless the
 * live-help flag is set, and TutorialWebService.destroy is called both when the screen resumes and
 * when it is destroyed.
 */
package com.selbevan.dashboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.network.TutorialWebService;
import com.selbevan.PatientApp.BaseActivity;
import com.selbevan.PatientApp.R;
import com.selbevan.home.ui.header.ModuleTutorialUtils;

public class VideoTutorialActivity extends BaseActivity {
    /**
     * Assigned in onCreate and passed by every tile listener as the activity that starts the
     * video; being static, it holds whichever instance was created most recently.
     */
    private static VideoTutorialActivity instance;
    LinearLayout healthView, medicationView, nutritionView, scrapbookView, settingsView, diaryView, dasboardView,
            communityView, inboxView, calendarView, profileView, educationView, helpView;
    Context context;
    ImageView closeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorialmenu);
        // Must be set before getControls runs so that the listeners never pass a null activity.
        instance = VideoTutorialActivity.this;
        context = getApplicationContext();
        // Layout has to be inflated first, because getControls looks up every tile by id.
        getControls();
    }

    /**
     * Each tile is bound to a fixed module key, and the last argument is always 0; the scrapbook
     * and diary tiles pass the same key, so both open the same video.
     */
    private void getControls() {
        healthView = findViewById(R.id.healthNavMenu);
        healthView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "healthcheck", 0);
            }
        });
        medicationView = findViewById(R.id.medicationNavMenu);
        medicationView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "mymedication", 0);
            }
        });
        nutritionView = findViewById(R.id.nutritionNavMenu);
        nutritionView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "nutrition", 0);
            }
        });
        scrapbookView = findViewById(R.id.scrapbookNavMenu);
        scrapbookView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "medicaldiary", 0);
            }
        });

        inboxView = findViewById(R.id.inboxNavMenu);
        inboxView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "inbox", 0);
            }
        });
        diaryView = findViewById(R.id.diaryNavMenu);
        diaryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "medicaldiary", 0);
            }
        });
        helpView = findViewById(R.id.helpNavMenu);
        helpView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "video", 0);
            }
        });
        calendarView = findViewById(R.id.calendarNavMenu);
        calendarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "calendar", 0);
            }
        });
        communityView = findViewById(R.id.communityNavMenu);
        communityView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "community", 0);
            }
        });
        educationView = findViewById(R.id.educationNavMenu);
        educationView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "education", 0);
            }
        });
        profileView = findViewById(R.id.profileNavMenu);
        profileView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "myprofile", 0);
            }
        });
        settingsView = findViewById(R.id.settingsNavMenu);
        settingsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new ModuleTutorialUtils().startTrainingVideo(instance, "settings", 0);
            }
        });
        // The close icon only finishes this activity and starts nothing else.
        closeView = findViewById(R.id.closeImage);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The flag is read once, after the help listener is already attached, so changing the
        // preference while this screen is open has no effect until the screen is created again.
        if(!AppSharedPref.getLiveHelpFlag(context)){
            helpView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        // Runs before super.onResume on every resume, including the return from a video started
        // here.
        TutorialWebService.destroy();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Called again on teardown, so destroy runs whichever way the screen is left.
        TutorialWebService.destroy();
        super.onDestroy();
    }
}
