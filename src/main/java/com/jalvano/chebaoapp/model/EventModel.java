/*
 * Carries one flag, isGridView, which is fixed by the constructor and exposed only through its
 * getter.
 */
package com.jalvano.chebaoapp.model;

public class EventModel {

    private boolean isGridView;

    public EventModel(boolean isGridView) {
        this.isGridView = isGridView;
    }

    public boolean isGridView() {
        return isGridView;
    }
}
