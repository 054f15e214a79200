/*
 * Holds one page of templates in the field message and the count over all pages; both can only be
 * read.
 */
package com.prineVio.ichframework.inbox.popup;

import java.util.List;

/**
 * One page of message templates, with the number of templates on all pages.
 */
public class MsgTemplateResponse {
    private List<MsgTemplate> message;
    private int totalMessageCount;

    public List<MsgTemplate> getMessage() {
        return message;
    }

    public int getTotalMessageCount() {
        return totalMessageCount;
    }
}
