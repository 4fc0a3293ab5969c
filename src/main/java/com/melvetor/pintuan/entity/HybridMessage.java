/*
 * Serializable holder that pairs a name with a list of MainActivity objects, with bean-style
 * getters and setters and a toString that prints both fields.
 */
package com.melvetor.pintuan.entity;

import com.melvetor.pintuan.ui.activity.MainActivity;

import java.io.Serializable;
import java.util.List;

public class HybridMessage implements Serializable {
    private String name;
    private List<MainActivity> activities;

    public HybridMessage() {
    }

    /**
     * The constructor and the setter keep the caller's list reference, so later changes to that
     * list show through getActivities.
     */
    public HybridMessage(String name, List<MainActivity> activities) {
        this.name = name;
        this.activities = activities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<MainActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<MainActivity> activities) {
        this.activities = activities;
    }

    @Override
    public String toString() {
        return "HybridMessage{" +
                "name='" + name + '\'' +
                ", activities=" + activities +
                '}';
    }
}
