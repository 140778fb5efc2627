/*
 * A CheckableCardView with no added behaviour; it only forwards the one-, two- and three-argument
 * constructors, so it has no four-argument form.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleCheckableCardView extends CheckableCardView {

    public SimpleCheckableCardView(Context context) {
        super(context);
    }

    public SimpleCheckableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCheckableCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
