/*
 * Callback contract that a vitals list uses toward its hosting screen, passing every value as a
 * plain string.
 */
package com.selbevan.vitals.vitalInterface;

/**
 * What a vitals list reports to its screen: a vital saved with its value (localized, blood
 * pressure as "sys/dia") and unit, a vital's graph asked for, a vital to measure again.
 */
public interface DynamicVitalInterface {

    void vitalCallback(String vital, String value, String unit);

    void vitalGraphCallback(String title);

    void remeasureVitals(String vital);
}
