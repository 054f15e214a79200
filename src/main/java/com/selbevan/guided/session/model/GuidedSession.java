/*
 * Plain data holder that Gson fills from the session JSON in HTHelper. It has no setters, so its
 * fields change only through parsing.
 */
package com.selbevan.guided.session.model;

import android.text.TextUtils;

import java.util.List;

/**
 * The user's guided session as the server sends it: the welcome in front of it and its steps.
 */
public class GuidedSession {

    private String id;
    private List<String> sessionHeader;
    private String welcomeMessage;
    private boolean showWelcomeMessage;
    private boolean showNavigation;
    private List<HTmodule> modules;

    public String getId() {
        return id;
    }

    /** The header's lines, one under the other. */
    public CharSequence getSessionHeaderWithNewLine() {
        // A missing header gives empty text. For example, the lines "Good morning" and "Step 1 of
        // 3" become two lines joined by a single newline.
        return sessionHeader == null ? "" : TextUtils.join("\n", sessionHeader);
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public boolean isShowWelcomeMessage() {
        return showWelcomeMessage;
    }

    /** The list of steps is shown beside the step, so the user can go to any of them. */
    public boolean isShowNavigation() {
        return showNavigation;
    }

    public List<HTmodule> getModules() {
        return modules;
    }
}
