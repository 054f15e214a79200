/*
 * Holds the summary of one conversation for the inbox list. It keeps the subject, the sender, the
 * participants as strings and the unread state.
 */
package com.prineVio.ichframework.inbox.model;

import java.util.ArrayList;

/**
 * One conversation of the inbox list, as the server sends it in "message".
 */
public class InboxMessage {
    private String id;
    private String subject;
    private String from;
    /** The text of the conversation's last message. */
    private String message;
    private ArrayList<String> participants;
    private boolean unread;
    /**
     * The number of unread comments in the conversation. Unlike the unread flag, it can be changed
     * through a setter.
     */
    private int commentCountUnread;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<String> getParticipants() {
        return participants;
    }

    public boolean isUnread() {
        return unread;
    }

    public int getCommentCountUnread() {
        return commentCountUnread;
    }

    public void setCommentCountUnread(int commentCountUnread) {
        this.commentCountUnread = commentCountUnread;
    }
}
