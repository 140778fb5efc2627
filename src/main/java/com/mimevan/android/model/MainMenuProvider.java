/*
 * Builds a menu provider through the create factory, keeping the context. The menu list is
 * inherited from MenuItemProvider, and init adds nothing.
 */
package com.mimevan.android.model;

import android.content.Context;

public final class MainMenuProvider extends MenuItemProvider {
    private Context context;

    private MainMenuProvider(final Context context) {
        super();
        this.context = context;
        init();
    }

    public static MainMenuProvider create(final Context context) {
        return new MainMenuProvider(context);
    }

    private void init() {

    }
}
