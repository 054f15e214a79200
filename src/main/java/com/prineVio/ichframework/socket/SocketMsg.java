/*
 * A read-only holder for one pushed chat message. It has no setters or constructor, so its fields
 * come from deserialization and are null, or false for fromActive, when the JSON lacks them.
 */
package com.prineVio.ichframework.socket;

import java.util.ArrayList;

/**
 * A chat message pushed by the socket (JSON), for the conversation chatId.
 */
public class SocketMsg {
    private String chatId;
    private String from;
    private String message;
    private String created;
    private String fromImage;
    private String fromName;
    private String fromAOR;
    private String fromURL;
    /**
     * A second URL of the sender, alongside fromURL.
     */
    private String fromURL_small;
    private ArrayList<String> attachment;
    private boolean fromActive;

    public String getChatId() {
        return chatId;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated() {
        return created;
    }

    public String getFromImage() {
        return fromImage;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromAOR() {
        return fromAOR;
    }

    /**
     * Returns fromURL under the name getFromURLl, which callers must use as it stands.
     */
    public String getFromURLl() {
        return fromURL;
    }

    public String getFromURL_small() {
        return fromURL_small;
    }

    public ArrayList<String> getAttachment() {
        return attachment;
    }

    public boolean isFromActive() {
        return fromActive;
    }
}
