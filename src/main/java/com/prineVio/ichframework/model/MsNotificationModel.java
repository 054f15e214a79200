/*
 * One notification's three delivery switches. The id, title and description are read-only, while
 * push, email and sms can be changed in place. MsSettingsWebService sends the containing
 * MsNotificationResponse back as JSON, so the changed switches travel with it.
 */
package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * One notification setting: which notification, and whether it comes by push, email and text
 * message.
 */
public class MsNotificationModel implements Serializable {

    private String id;
    private String title;
    private String description;
    private boolean push;
    private boolean email;
    private boolean sms;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }
}
