package com.talbefen.moveon_android.model.beans;

import java.io.Serializable;

/**
 * The workout-history filter. Every field starts null, which means "no filter": a null category
 * is "All", and the dates (epoch milliseconds) are boxed so they can be cleared. Never JSON;
 * Serializable because it travels as the "filterParam" extra.
 */
public class FilterBean implements Serializable {

    private String category;
    private Long startDate;
    private Long endDate;
    private EventHistoryBean selectedEvent;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public EventHistoryBean getSelectedEvent() {
        return selectedEvent;
    }

    public void setSelectedEvent(EventHistoryBean selectedEvent) {
        this.selectedEvent = selectedEvent;
    }
}
