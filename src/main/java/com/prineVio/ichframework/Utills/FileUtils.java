/*
 * Static helpers that take a file name from a URL, and a MIME type from a file's name alone, never
 * from its contents.
 */
package com.prineVio.ichframework.Utills;

import java.io.File;
import java.net.URLConnection;

/**
 * File names and types of attachments.
 */
public class FileUtils {

    /** The file name at the end of the address, e.g. "a.pdf" for "http://host/files/7/a.pdf". */
    public static String getName(String url) {
        // A URL with no slash comes back whole, since lastIndexOf gives -1 and the substring
        // starts at 0.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The MIME type of the file's name, e.g. "application/pdf"; null when unknown. */
    public static String getMimeType(File file) {
        return URLConnection.guessContentTypeFromName(file.getName());
    }
}
