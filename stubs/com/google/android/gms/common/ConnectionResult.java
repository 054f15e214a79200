/*
 * Stand-in for Google Play services' ConnectionResult (see GoogleApiClient): why a connection
 * failed.
 */
package com.google.android.gms.common;

/**
 * This stub is empty, unlike the library's class, which carries an error code and a resolution.
 */
public class ConnectionResult {
}
