/*
 * Holds one message of a thread: its text, the sender's id and name, the creation time and the
 * attachments. The sender picture and status fields (fromURL, fromURLSmall, fromAOR, fromActive)
 * have only setters here, so they can be filled but not read through this class.
 */
package com.prineVio.ichframework.inbox.model;

import java.util.ArrayList;

/**
 * One message of a conversation's thread.
 */
public class MessageThread {
    private String id;
    private String message;
    private String from;
    private String fromName;
    private String created;
    /** The addresses of the message's attached files. */
    private ArrayList<String> attachment;
    private String fromURL;
    private String fromURLSmall;
    private String fromAOR;
    private boolean fromActive;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    /**
     * Reads the created field, although the method is named createdDate.
     */
    public String getCreatedDate() {
        return created;
    }

    public void setCreatedDate(String created) {
        this.created = created;
    }

    /**
     * Null until set, since the field has no initial value and nothing here replaces a missing
     * list.
     */
    public ArrayList<String> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<String> attachment) {
        this.attachment = attachment;
    }

    public void setFromURL(String fromURL) {
        this.fromURL = fromURL;
    }

    public void setFromURLSmall(String fromURLSmall) {
        this.fromURLSmall = fromURLSmall;
    }

    public void setFromAOR(String fromAOR) {
        this.fromAOR = fromAOR;
    }

    public void setFromActive(boolean fromActive) {
        this.fromActive = fromActive;
    }
}
