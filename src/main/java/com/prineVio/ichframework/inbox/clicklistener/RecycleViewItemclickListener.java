/*
 * A callback that receives the tapped item's data as an Object, which the receiver casts.
 */
package com.prineVio.ichframework.inbox.clicklistener;

/**
 * Told which item of a list was tapped.
 */
public interface RecycleViewItemclickListener {
    void cardClicked(Object data);
}
