/*
 * Stand-in for Firebase's Kotlin entry point (not served here): the receiver of the ktx extensions.
 */
package com.google.firebase.ktx

object Firebase
