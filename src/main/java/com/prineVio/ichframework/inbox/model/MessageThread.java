package com.prineVio.ichframework.inbox.model;

/**
 * One message of a conversation's thread.
 */
public class MessageThread {
    private String id;
    private String message;
    private String from;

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
}
