package com.prineVio.ichframework.calendar.model;

/**
 * Media attached to a calendar event. The adapters that name it only declare a list of them.
 */
public class MediaInfoModel {
}
