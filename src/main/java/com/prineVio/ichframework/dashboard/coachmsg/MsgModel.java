/*
 * Plain holder of four private message fields, with no accessors in this class.
 */
package com.prineVio.ichframework.dashboard.coachmsg;

/**
 * The newest unread inbox message, shown as the coach message of the dashboard.
 */
public class MsgModel {
    private String id;
    private String subject;
    private String message;
    private String fromName;
}
