/*
 * A one-method callback; the parsed message arrives as a plain Object, so implementers cast it
 * themselves.
 */
package com.prineVio.ichframework.inbox.views.fragments;

/**
 * Told of each socket message that BaseInboxFragment receives: the parsed SocketMsg and its JSON
 * text.
 */
public interface SocketFragmentListener {
    void onSocketMsgUpdate(Object object, String msg);
}
