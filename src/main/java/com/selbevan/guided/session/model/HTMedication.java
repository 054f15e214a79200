/*
 * Read-only record of one scheduled dose, filled by Gson by field name from the medication step's
 * JSON. It has no setters, so its values change only by parsing again.
 */
package com.selbevan.guided.session.model;

/**
 * A dose coming up: the medication, when (server date), its status (Pending, Taken or Missed)
 * and how its pill looks (form, route and the colours of its two halves, "#RRGGBB").
 */
public class HTMedication {

    private String name;
    private String popupText;
    private String time;
    private String status;
    private String formKey;
    private String form;
    private String route;
    /**
     * Both colours are kept as the strings received; nothing here parses them.
     */
    private String color1;
    private String color2;

    public String getName() {
        return name;
    }

    /** The dose, e.g. "1 tablet". */
    public String getPopupText() {
        return popupText;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getFormKey() {
        return formKey;
    }

    public String getForm() {
        return form;
    }

    public String getRoute() {
        return route;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }
}
