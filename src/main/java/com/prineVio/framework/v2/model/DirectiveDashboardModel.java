/*
 * Read-only holder of one card's title, description text and redirection module name; the class
 * sets none of them, so each is null unless filled from outside it.
 */
package com.prineVio.framework.v2.model;

/**
 * One dashboard card ("your focus"): its title, a description ("done" once done) and the module it
 * leads to.
 */
public class DirectiveDashboardModel {
    private String title;
    private String descriptionText;
    private String redirectionModule;

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getRedirectionModule() {
        return redirectionModule;
    }
}
