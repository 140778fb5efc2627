/*
 * Holds one mutable name string. The field is package-visible, so classes in this package can
 * change it without the setter.
 */
package com.mimevan.android.model;

/**
 * Holder
 */
public class NameHolder {
    String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
