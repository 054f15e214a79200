/*
 * Keeps the switched-on filter rows as a position set sorted in ascending order; adding a position
 * twice or removing an absent one leaves the set unchanged.
 */
package com.prineVio.ichframework.calendar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.TreeSet;

/**
 * The calendar screen. FilterAdapter reports to it which rows of the event-type filter are on.
 */
public class LayoutActivity extends AppCompatActivity {

    /** Positions of the filter rows that are switched on. */
    final TreeSet<Integer> filterPositions = new TreeSet<>();

    public void addFilterPosition(int position) {
        filterPositions.add(position);
    }

    public void removeFilterPosition(int position) {
        filterPositions.remove(position);
    }
}
