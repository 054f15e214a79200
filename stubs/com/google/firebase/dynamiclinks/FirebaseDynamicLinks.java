/*
 * Stand-in for Firebase Dynamic Links (not served by the registries here; the real service resolves
 * links on Google's servers). A link arrives as the data of the launch intent, as a resolved link
 * would; it stays pending for the next screen that asks without a link of its own, once.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private Uri pendingLink;

    public static synchronized FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /** The link of the intent (kept pending), else the pending one (then gone); null when none. */
    public synchronized Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent != null ? intent.getData() : null;
        if (link != null) {
            pendingLink = link;
        } else {
            link = pendingLink;
            pendingLink = null;
        }
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }
}
