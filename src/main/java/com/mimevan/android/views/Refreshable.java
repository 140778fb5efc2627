/*
 * Contract for views that can reload their content when refresh is called.
 */
package com.mimevan.android.views;

public interface Refreshable {
    void refresh();
}
