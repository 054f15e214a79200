/*
 * Holds the advanced inbox search form's values and turns them into a URL query string. The shown
 * dates and the query dates have separate setters and are not derived from each other.
 * isFilterSelected looks only at the shown dates, while getAdvanceFilterParams sends only the
 * query dates. The to and from people are User objects and are sent by their ids.
 */
package com.prineVio.ichframework.inbox.model;

import com.prineVio.ichframework.inbox.viewmodel.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The advanced search form's filter. The dates are kept as shown (MM/DD/YYYY) and as sent
 * (YYYY-MM-DD).
 */
public class AdvanceFilter {
    private String subject;
    private String body;
    private String startDate;
    private String endDate;
    private String startDateQuery;
    private String endDateQuery;
    private User to;
    private User from;
    private boolean attention;
    private boolean unread;

    /** The filled fields as a search query, with the page of 15 results. */
    public String getAdvanceFilterParams(int page) {
        // Null or empty fields are skipped, so only the filled fields, the page and the fixed item
        // count appear. Example: subject "lab results", unread on and page 2 give
        // subject=lab+results&status=Unread&page=2&items=15.
        StringBuilder param = new StringBuilder();
        append(param, "subject", subject);
        append(param, "body", body);
        append(param, "from", from == null ? null : from.getId());
        append(param, "to", to == null ? null : to.getId());
        append(param, "startDate", startDateQuery);
        append(param, "endDate", endDateQuery);
        // A false flag passes null, so it is left out of the query instead of being sent as false.
        append(param, "attention", attention ? "true" : null);
        append(param, "status", unread ? "Unread" : null);
        append(param, "page", String.valueOf(page));
        append(param, "items", "15");
        return param.toString();
    }

    private static void append(StringBuilder param, String name, String value) {
        // Returning here keeps an empty field from producing a bare name= pair.
        if (value == null || value.isEmpty()) {
            return;
        }
        try {
            // An ampersand goes before every pair except the first; the first pair is recognised
            // by the builder still being empty.
            param.append(param.length() > 0 ? "&" : "").append(name).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this exception is not expected. It is wrapped as
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * True as soon as any one text field is filled, a person is chosen or a flag is on; the page
     * number plays no part.
     */
    public boolean isFilterSelected() {
        return !isEmpty(subject) || !isEmpty(body) || !isEmpty(startDate) || !isEmpty(endDate)
                || to != null || from != null || attention || unread;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDateQuery(String startDateQuery) {
        this.startDateQuery = startDateQuery;
    }

    public void setEndDateQuery(String endDateQuery) {
        this.endDateQuery = endDateQuery;
    }

    public User getTo() {
        return to;
    }

    public void setTo(User to) {
        this.to = to;
    }

    public User getFrom() {
        return from;
    }

    public void setFrom(User from) {
        this.from = from;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
