/*
 * Sets the subclass's layout and header title in onCreate. Subclasses must call super.onCreate
 * first, after which their views can be found.
 */
package com.prineVio.ichframework.inbox.views;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prineVio.ichframework.R;

/**
 * Base of the inbox's screens: the layout of setLayoutResource, and the title of getHeaderTitle in
 * its inbox_title view when it has one.
 */
public abstract class InboxBaseActivity extends AppCompatActivity {

    public abstract int setLayoutResource();

    public abstract String getHeaderTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResource());
        TextView title = findViewById(R.id.inbox_title);
        // Layouts without an inbox_title view skip the title instead of failing.
        if (title != null) {
            title.setText(getHeaderTitle());
        }
    }
}
