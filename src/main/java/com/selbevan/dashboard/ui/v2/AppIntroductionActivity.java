/*
 * Shows a swipeable introduction made of image slides, ending with a button that opens the home
 * screen. The slide list comes from ResourceManager and is kept in a static field, so that the
 * adapter's getCount and the static nested fragment can both read it. For each position the
 * adapter builds a fragment whose arguments carry the slide index, and the fragment shows that
 * slide's image. A page-change listener records the current position for the arrow buttons and
 * restyles the skip button: on the last slide it becomes a "done" button and the "don't show
 * again" checkbox appears. Skip or done starts the home screen and closes this activity.
 */
package com.selbevan.dashboard.ui.v2;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.CirclePageIndicator;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.UIController;
import com.selbevan.setting.ui.ModuleInfo;
import com.selbevan.setting.ui.ResourceManager;

import java.util.ArrayList;

public class AppIntroductionActivity extends BaseFrameworkActivity {
    private ViewPager mViewPager;
    /**
     * Static so the static AppIntroductionFragment can read it; getUiControls must fill it before
     * any fragment creates its view.
     */
    private static ArrayList<ModuleInfo> sliderResource;
    private CirclePageIndicator indicator;
    private ImageView rightSlide, leftSlide;
    private TextView skipSlider;
    private CheckBox skipSliderCheckbox;
    /**
     * Current page index, kept up to date by onPageSelected; the arrow listeners step relative to
     * it.
     */
    private int fragmentCounter = 0;

    /**
     * Tablets, as told by the IS_TABLET boolean resource, are locked to sensor landscape and
     * phones to sensor portrait.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introslider_layout);
        getUiControls();

    }

    private void getUiControls() {
        // The context is handed to ResourceManager before the slide list is read from it.
        ResourceManager.initializeContext(AppIntroductionActivity.this);
        sliderResource = ResourceManager.getSliders();
        indicator = findViewById(R.id.indicator);
        skipSlider = findViewById(R.id.skipslider);
        skipSliderCheckbox = findViewById(R.id.skipslidercheckbox);
        // Only a checked box is saved; unchecking it later writes nothing, so the preference stays
        // true once set.
        skipSliderCheckbox.setOnClickListener(view -> {
            if (skipSliderCheckbox.isChecked()) {
                AppSharedPref.setIntroSliderVisiblity(AppIntroductionActivity.this, true);
            }
        });
        leftSlide = findViewById(R.id.ivleft);
        rightSlide = findViewById(R.id.ivright);
        rightSlide.setOnClickListener(rightClickListener);
        leftSlide.setOnClickListener(leftClickListener);
        // Only the right arrow is made visible here; the left arrow keeps whatever visibility the
        // layout gives it.
        rightSlide.setVisibility(View.VISIBLE);
        mViewPager = findViewById(R.id.viewPager);
        skipSlider.setOnClickListener(skipClickListener);
        mViewPager.setAdapter(new AppIntroductionAdapter(getSupportFragmentManager()));
        indicator.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 is not handled below, so going back to the first slide keeps the styling
                // of the page left. With 4 slides, position 3 gets done styling and the checkbox,
                // while positions 1 and 2 get skip styling with the checkbox hidden.
                fragmentCounter = position;
                if (position != 0) {
                    if (position == (sliderResource.size() - 1)) {
                        setBackground(false);
                        skipSlider.setVisibility(View.VISIBLE);
                        skipSliderCheckbox.setVisibility(View.VISIBLE);
                    } else {
                        setBackground(true);
                        skipSlider.setVisibility(View.VISIBLE);
                        skipSliderCheckbox.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * false gives the done look: 26dp horizontal and 10dp vertical padding, a drawable background,
     * white text, and new layout params aligned to the parent's right with 10dp top and 20dp right
     * margins. true gives the skip look: 16dp padding, no background and app-colour text. The true
     * branch does not replace the layout params, so the margins from the done look remain after
     * the last slide has been shown.
     */
    private void setBackground(boolean set_background) {
        if (!set_background) {
            int padding = (int) Utils.convertDpToPixel(26, AppIntroductionActivity.this);
            int padding_screen_size = (int) Utils.convertDpToPixel(10, AppIntroductionActivity.this);
            int margin_top = (int) Utils.convertDpToPixel(10, AppIntroductionActivity.this);
            int margin_right = (int) Utils.convertDpToPixel(20, AppIntroductionActivity.this);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin_top, margin_right, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipSlider.setLayoutParams(params);
            skipSlider.setGravity(Gravity.TOP | Gravity.END);
            skipSlider.setBackground(getDrawable(R.drawable.bg_introslider_done));
            skipSlider.setText(getString(R.string.done));
            skipSlider.setPadding(padding, padding_screen_size, padding, padding_screen_size);
            skipSlider.setTextColor(Utils.getColor(AppIntroductionActivity.this, R.color.white));

        } else {
            int padding = (int) Utils.convertDpToPixel(16, AppIntroductionActivity.this);
            skipSlider.setPadding(padding, padding, padding, padding);
            skipSlider.setBackground(null);
            skipSlider.setGravity(Gravity.TOP | Gravity.END);
            skipSlider.setText(getString(R.string.skip));
            skipSlider.setTextColor(Utils.getColor(AppIntroductionActivity.this, R.color.app_color));
        }
    }

    private class AppIntroductionAdapter extends FragmentStatePagerAdapter {

        public AppIntroductionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            Fragment fragment = new AppIntroductionFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages, so the pager shows nothing rather than reading the
            // list.
            return sliderResource == null ? 0 : sliderResource.size();
        }

    }

    public static class AppIntroductionFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.app_introduction_fragment_view, container, false);
            ImageView imageView = rootView.findViewById(R.id.imageView);

            // The index comes from the arguments set in getItem, and the fragment keeps them if it
            // is recreated; it is used directly as an offset into the shared static list.
            int index = getArguments().getInt("index");
            imageView.setImageResource(sliderResource.get(index).getModuleImage());
            return rootView;
        }


    }

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On the first page this asks for -1, which ViewPager clamps to 0, so the press does
            // nothing there; likewise the right arrow on the last page stays put.
            mViewPager.setCurrentItem(fragmentCounter - 1);

        }
    };

    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(fragmentCounter + 1);
        }
    };

    /**
     * Skip and done are the same view and share this listener, so both open home and close the
     * introduction.
     */
    private View.OnClickListener skipClickListener = view -> {
        UIController.getInstance(AppIntroductionActivity.this).startActivity(UIController.SCREEN_HOME);
        finish();
    };

}
