/*
 * Callbacks from the family history list to its host, on top of the inherited refresh callback.
 * Details receive a Bundle built by the list.
 */
package com.prineVio.ichframework.familyhistory.callback;

import android.os.Bundle;

import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;

/**
 * What the family history list asks of its screen: the add form, or a member's details (the
 * member's JSON in "memberJson").
 */
public interface OnFamilyMemberListener extends RefreshDetailsListener {
    void onFamilyMemberClick();

    void openFamilyDetailsItemClick(Bundle bundle);
}
