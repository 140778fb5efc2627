/*
 * Holds a context for a BaseFactory subclass that can be built only through create, since the
 * constructor is private; init does nothing.
 */
package com.mimevan.android.adapters;

import android.content.Context;

public final class ViewFactory extends BaseFactory {

    private Context context;

    public static ViewFactory create(Context context) {
        return new ViewFactory(context);
    }

    private ViewFactory(Context context) {
        this.context = context;
        init();
    }

    private void init() {
    }
}
