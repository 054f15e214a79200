package com.prineVio.ichframework.medicalsummary;

/**
 * A reason given for a missed dose of a medication.
 */
public class MissedReasonActiveMedModel {
}
