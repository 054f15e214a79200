/*
 * Read-only holder of a heading and its tip strings; nothing in the class sets either field, so
 * both start null.
 */
package com.prineVio.framework.v2.model;

import java.util.List;

/**
 * The guidance section of the dashboard: a heading and its tips.
 */
public class CignaGuidanceModel {
    private String title;
    private List<String> tips;

    public String getTitle() {
        return title;
    }

    public List<String> getTips() {
        return tips;
    }
}
