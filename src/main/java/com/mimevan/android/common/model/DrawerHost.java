/*
 * Exposes a host's drawer layout and the action bar toggle tied to it.
 */
package com.mimevan.android.common.model;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

public interface DrawerHost {
    DrawerLayout getDrawerLayout();
    ActionBarDrawerToggle getDrawerToggle();
}
