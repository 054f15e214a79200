/*
 * Holds one health tracker question together with its nested range and choice types. The user's
 * answer goes into scaleSelected or into answer, depending on the question type. Only those two
 * answer fields have setters here, so everything else keeps the values it was created with.
 * getOptions never returns null, so callers can loop over the choices of any question type.
 */
package com.prineVio.ichframework.healthtracker.model;

import java.util.ArrayList;

/**
 * One question of the health tracker, as the server sends it, with the user's answer: the scale
 * value for a "Scale" question, the answer text for the others.
 */
public class HTQuestion {

    /** A scale question's range, its step and the words under both ends. */
    public static class ScaleConstraint {
        private double min;
        private double max;
        private double increment;
        private String minText;
        private String maxText;

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }

        public double getIncrement() {
            return increment;
        }

        public String getMinText() {
            return minText;
        }

        public String getMaxText() {
            return maxText;
        }
    }

    /** A choice of a pick-list, body-type or image question; image choices show their picture. */
    public static class Option {
        private String text;
        private String imageUrl;

        public String getText() {
            return text;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    private String id;
    /** Boolean, Scale, PickList, BodyType, Number, FreeText or Image. */
    private String type;
    private String title;
    private String body;
    private ScaleConstraint scaleConstraint;
    private ArrayList<Option> options;
    /**
     * Boxed rather than a primitive double, so it can hold null; it stays null until
     * setScaleSelected is called.
     */
    private Double scaleSelected;
    private String answer;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public ScaleConstraint getScaleConstraint() {
        return scaleConstraint;
    }

    public ArrayList<Option> getOptions() {
        // When the list is missing, each call returns a new empty list that is not stored, so
        // adding to that result does not change the question.
        return options != null ? options : new ArrayList<>();
    }

    public Double getScaleSelected() {
        return scaleSelected;
    }

    public void setScaleSelected(Double scaleSelected) {
        this.scaleSelected = scaleSelected;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
