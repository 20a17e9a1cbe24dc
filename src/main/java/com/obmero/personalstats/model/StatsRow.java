/*
 * Holds the data for one row of statistics: a super title, a list of titles, positive and negative
 * value lists, positive and negative super value lists, and a time flag. It is a plain object that
 * is not stored in Realm. The fields are public as well as having getters and setters, so they can
 * be changed directly. The setters keep the caller's list reference, so later changes to that list
 * show up in the row. With no constructor, every field starts as null until it is set.
 */
package com.obmero.personalstats.model;

import java.util.ArrayList;

public class StatsRow {
    public String superTitle;
    public ArrayList<String> titles;
    public ArrayList<Integer> positiveValues;
    public ArrayList<Integer> negativeValues;
    public ArrayList<Integer> positiveSuperValues;
    public ArrayList<Integer> negativeSuperValues;
    /**
     * Boxed Boolean, so it is null until setTime is called, and unboxing getTime() into a boolean
     * would throw then.
     */
    public Boolean isTime;


    public String getSuperTitle() {
        return superTitle;
    }

    public void setSuperTitle(String superTitle) {
        this.superTitle = superTitle;
    }

    public ArrayList<String> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    public ArrayList<Integer> getPositiveValues() {
        return positiveValues;
    }

    public void setPositiveValues(ArrayList<Integer> positiveValues) {
        this.positiveValues = positiveValues;
    }

    public ArrayList<Integer> getNegativeValues() {
        return negativeValues;
    }

    public void setNegativeValues(ArrayList<Integer> negativeValues) {
        this.negativeValues = negativeValues;
    }

    public ArrayList<Integer> getPositiveSuperValues() {
        return positiveSuperValues;
    }

    public void setPositiveSuperValues(ArrayList<Integer> positiveSuperValues) {
        this.positiveSuperValues = positiveSuperValues;
    }

    public ArrayList<Integer> getNegativeSuperValues() {
        return negativeSuperValues;
    }

    public void setNegativeSuperValues(ArrayList<Integer> negativeSuperValues) {
        this.negativeSuperValues = negativeSuperValues;
    }

    public Boolean getTime() {
        return isTime;
    }

    public void setTime(Boolean time) {
        isTime = time;
    }
}
