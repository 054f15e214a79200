/*
 * Stand-in for Google Fit's Fitness entry point (play-services-fitness, not served here; see
 * GoogleApiClient): the APIs a client adds.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

public class Fitness {

    public static final Api RECORDING_API = new Api("Fitness.RECORDING_API");
    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
}
