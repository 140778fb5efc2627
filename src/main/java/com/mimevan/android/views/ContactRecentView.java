package com.mimevan.android.views;

import android.content.Context;
import android.widget.TextView;

import com.mimevan.android.R;

import org.a.a.c.a_2;
import org.a.a.c.b;
import org.a.a.c.c;

public final class ContactRecentView extends CallHistoryItemView implements a_2, b {

    private final c viewRegistry;
    private boolean inflated = false;

    {
        viewRegistry = new c();
    }

    public ContactRecentView(Context context) {
        super(context);
        register();
    }

    /**
     * Built in code, so onFinishInflate is called by hand. The inflated flag stops a second call
     * from inflating the layout twice.
     */
    public static CallHistoryItemView create(Context context) {
        ContactRecentView view = new ContactRecentView(context);
        view.onFinishInflate();
        return view;
    }

    private void register() {
        // The value returned here is passed back by the third call, so these three calls stay
        // together and in this order.
        c removeable = c.a(viewRegistry);
        c.a((b) this);
        c.a(removeable);
    }

    @Override
    public void a(final a_2 host) {
        // Both ids must exist in view_contact_recent.
        typeView = (TextView) host.findViewById(R.id.type);
        dateView = (TextView) host.findViewById(R.id.date);

    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_contact_recent, this);
            viewRegistry.a((a_2) this);
        }
        super.onFinishInflate();
    }
}
