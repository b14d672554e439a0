package com.oblaria.model;

/**
 * Mutable holder for a single name. It stays null until set.
 */
public class NameHolder {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
