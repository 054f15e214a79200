/*
 * Read-only holder of a plain server reply: an integer success flag and a message text.
 */
package com.prineVio.ichframework.di;

/**
 * The server's plain answer: "success" (1 when done) and its "message".
 */
public class TestApiResponse {
    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
