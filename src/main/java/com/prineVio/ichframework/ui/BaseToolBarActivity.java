/*
 * Gives subclass activities a shared toolbar layout with an up button and a single container,
 * fl_my_profile_container, into which fragments are added with their class name as tag. The up
 * button and the back key both end in backHandler. Back therefore steps through fragments added
 * with a stack entry before it finishes the activity. The dialog helpers do nothing on phones.
 */
package com.prineVio.ichframework.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;

/**
 * A screen with a toolbar over one fragment container: the toolbar's title and colour, the
 * fragments it shows, and the way back (the toolbar's up button and the back key). On tablets such
 * a screen can be a dialog at the right side: setAsDialog before super.onCreate, setRightToDialog
 * after it.
 */
public abstract class BaseToolBarActivity extends BaseFrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar lives in this layout, so the content must be set before setSupportActionBar
        // can find it, and getSupportActionBar relies on that call.
        setContentView(R.layout.activity_base_toolbar);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            // Phones keep the activity's own theme and show the screen full size.
            setTheme(R.style.ToolBarDialog);
        }
    }

    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            getWindow().setGravity(Gravity.END);
            // For example, a 1600-pixel-wide display gives an 800-pixel window at full height
            // along the end edge.
            getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setColor(int colorRes) {
        findViewById(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * No back stack entry, so back does not remove this fragment; it goes only when the activity
     * finishes.
     */
    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_my_profile_container, fragment, fragment.getClass().getName()).commit();
    }

    /**
     * The class name serves as both the tag and the stack entry name, so two fragments of one
     * class share them.
     */
    public void addFragmentWithStack(Fragment fragment) {
        String tag = fragment.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_my_profile_container, fragment, tag).addToBackStack(tag).commit();
    }

    /** Back closes the fragment last added with a back stack entry, or else the screen. */
    public void backHandler() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The pop runs synchronously, so the fragment is gone before backHandler returns. For
            // example, with one entry back pops it, and with none it finishes the activity.
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backHandler();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            backHandler();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
