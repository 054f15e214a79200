/*
 * Keeps the context and the fragment in final fields for subclasses to build their views with. The
 * fragment may be null when no fragment hosts the screen.
 */
package com.prineVio.ichframework.healthtracker.view;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the helpers that build the health tracker's question views, for a screen (the
 * fragment, if any) in the given context.
 */
public class HtViewHelper {

    protected final Context context;
    protected final Fragment fragment;

    public HtViewHelper(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }
}
