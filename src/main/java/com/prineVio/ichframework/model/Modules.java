/*
 * A module entry that the dashboard sorts by the order the server gives and copies under a numeric
 * id of its own.
 */
package com.prineVio.ichframework.model;

/**
 * A module the user may open (from the user's data); the dashboard wraps it with its numeric id.
 */
public class Modules implements Comparable<Modules> {

    private int id;
    private String key;
    private String title;
    private String description;
    private boolean dashboardTile;
    private int order;

    /**
     * Copies every field of the given module except the id, which is replaced, so the copy sorts
     * and reads like its source.
     */
    public Modules(int id, Modules module) {
        this.id = id;
        this.key = module.key;
        this.title = module.title;
        this.description = module.description;
        this.dashboardTile = module.dashboardTile;
        this.order = module.order;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDashboardTile() {
        return dashboardTile;
    }

    /** In the order the server gives the modules. */
    @Override
    public int compareTo(Modules other) {
        // Sorts ascending by order: orders 2 and 5 give a negative result, so the module with
        // order 2 comes first. Equal orders compare as 0 whatever their keys.
        return Integer.compare(order, other.order);
    }
}
