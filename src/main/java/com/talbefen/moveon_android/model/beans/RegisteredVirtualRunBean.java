/*
 * Holds an id, a name and a checked flag for one entry, with chainable setters; the flag starts
 * false and changes only through setChecked.
 */
package com.talbefen.moveon_android.model.beans;

public class RegisteredVirtualRunBean {
    private String name;
    private boolean isChecked;
    private int id;

    public int getId() {
        return id;
    }

    public RegisteredVirtualRunBean setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public RegisteredVirtualRunBean setName(String name) {
        this.name = name;
        return this;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public RegisteredVirtualRunBean setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }
}
