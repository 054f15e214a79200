package com.prineVio.ichframework.medication.model;

/**
 * A medication of the pillbox. The guided session's medication step only declares a list of them.
 */
public class PillboxDetailModel {
}
