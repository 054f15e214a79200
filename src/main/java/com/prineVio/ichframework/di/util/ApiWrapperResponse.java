/*
 * Read-only envelope whose message field carries a result of any type T beside the success flag.
 */
package com.prineVio.ichframework.di.util;

/**
 * The server's envelope around a result: "success" (1 when done) and the result as "message".
 */
public class ApiWrapperResponse<T> {
    private int success;
    private T message;

    public int getSuccess() {
        return success;
    }

    public T getMessage() {
        return message;
    }
}
