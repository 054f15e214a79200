package com.prineVio.ichframework.planofcare.model;

/**
 * Base of the plan-of-care records (problems, goals, tasks) that the poc_* rows show.
 */
public class Base {
}
