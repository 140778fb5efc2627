/*
 * Broadcast action names, each starting with the app's package name and a dot so the actions
 * belong to this app. The prefix is read from the application context when the interface is first
 * used, so the application must exist by then.
 */
package com.mimevan.android.common.broadcast;

import com.mimevan.android.common.application.BaseApplication;

public interface ActionConstants {
    /**
     * Interface fields are initialized once, on first access, so getAppContext() must already
     * return the context at that point.
     */
    String packagePrefix = BaseApplication.getAppContext().getPackageName() + ".";

    String showFragmentAction = packagePrefix + "action.SHOW_FRAGMENT";
    String showDrawerFragmentAction = packagePrefix + "action.SHOW_DRAWER_FRAGMENT";
    String showSeparatedFragmentAction = packagePrefix + "action.SHOW_SEPARATED_FRAGMENT";
}
