/*
 * Share entry built on DialPadKeyView that fills itself with the list_share_item_view layout and
 * binds it through an AndroidAnnotations OnViewChangedNotifier. Constructors register the view on
 * its private notifier; the first onFinishInflate inflates the layout and fires that notifier,
 * whose onViewChanged callback assigns the icon and label fields and then calls updateBackground.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareItemView_
        extends DialPadKeyView
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound once, even if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public ShareItemView_(Context context) {
        super(context);
        bindData();
    }

    public ShareItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindData();
    }

    public ShareItemView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindData();
    }

    public ShareItemView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindData();
    }

    // register this view on its own notifier, then restore the previous one
    private void bindData() {
        // Registers on viewBinder alone, then puts back whichever notifier was current before.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public void onViewChanged(HasViews viewHost) {
        // Either field is null if the layout lacks that id; the casts require an ImageView and a
        // TextView.
        iconView = (ImageView) viewHost.findViewById(R.id.share_icon);
        labelView = (TextView) viewHost.findViewById(R.id.text);
        // Runs after both fields are assigned, so it works on the inflated children.
        updateBackground();
    }

    @Override
    public void onFinishInflate() {
        if(!inflated) {
            inflated = true;
            // Inflating with this as root puts the children directly under this view before they
            // are looked up.
            inflate(getContext(), R.layout.list_share_item_view, this);
            viewBinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
