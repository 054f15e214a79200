/*
 * Immutable pair for one call's result: the parsed body and an error message, both fixed at
 * construction and exposed only through getters.
 */
package com.prineVio.ichframework.di.util;

/**
 * The outcome of one server call: the parsed body, and an error message when it failed.
 */
public class ApiResponse<T> {
    private final T body;
    private final String errorMessage;

    public ApiResponse(T body, String errorMessage) {
        this.body = body;
        this.errorMessage = errorMessage;
    }

    public T getBody() {
        return body;
    }

    /** Null when the call succeeded. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
