/*
 * Single-method contract for objects that report whether they are currently available.
 */
package com.mimevan.android.common.broadcast;

public interface Availability {
    boolean isAvailable();
}
