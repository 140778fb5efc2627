/*
 * Three quality levels, kGOOD, kFAIR and kBAD, with integer keys 0, 1 and 2.
 */
package com.mimevan.api;

public enum Quality {
    kGOOD(0),
    kFAIR(1),
    kBAD(2);

    private int key;

    Quality(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
