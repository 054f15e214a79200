/*
 * Serializable holder for one message template: two identifier fields, body, subject, author,
 * topics and a suggestive flag, each with a getter but only subject and the flag with setters. The
 * adapter builds an empty instance for its loading row.
 */
package com.prineVio.ichframework.inbox.popup;

import java.io.Serializable;
import java.util.List;

public class MsgTemplate implements Serializable {

    private String _id ;

    private String body ;

    private String subject ;

    private String createdBy ;

    private String id;

    private List<String> topics ;

    /**
     * The adapter shows a section header where a non-suggestive item follows a suggestive one.
     */
    private boolean isSuggestive;

    public String get_id ()
    {
        return _id;
    }
    

    public String getBody ()
    {
        return body;
    }

    public String getSubject ()
    {
        return subject;
    }


    public String getCreatedBy ()
    {
        return createdBy;
    }


    public String getId ()
    {
        return id;
    }


    public List<String> getTopics ()
    {
        return topics;
    }



    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isSuggestive() {
        return isSuggestive;
    }

    public void setSuggestive(boolean suggestive) {
        isSuggestive = suggestive;
    }
}
