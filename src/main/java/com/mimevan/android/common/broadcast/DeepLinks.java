/*
 * Deep link prefix built from the settings scheme. Appending a screen name gives a URL such as
 * "<scheme>://?action=open_screen&screen_name=<name>".
 */
package com.mimevan.android.common.broadcast;

import com.mimevan.android.common.application.BaseApplication;

public interface DeepLinks extends ActionConstants {
    String openScreenUrl = BaseApplication.getSettings().deepLinkScheme + "://?" + "action=open_screen&screen_name=";
}
