/*
 * Success brings an untyped result that the caller must cast; onError's message may be null.
 */
package com.prineVio.ichframework.dashboard.helper;

/**
 * The result of a dashboard request.
 */
public interface IDashboardCallback {

    void onResponseRecieved(Object result);

    void onError(String msg);
}
