/*
 * Welcome-gift card that, on its first onFinishInflate, inflates its layout into itself and fires
 * its own notifier. onViewChanged then finds the title, value and icon, makes the OK button remove
 * the card from its parent, sets the title from an HTML string resource, and calls setupView last
 * so it sees every bound field. Every constructor runs init to register the view with its
 * notifier.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WelcomeGiftView_
    extends GiftWelcomeView
    implements HasViews, OnViewChangedListener
{

    private boolean isInflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public WelcomeGiftView_(Context context) {
        super(context);
        init();
    }

    public WelcomeGiftView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WelcomeGiftView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WelcomeGiftView_(Context context, AttributeSet attrs, int defStyleAttr, int defaultStyle) {
        super(context, attrs, defStyleAttr, defaultStyle);
        init();
    }

    /**
     * Swaps in this view's notifier while registering, then puts back the previous one so the
     * listener lands on this instance alone.
     */
    private void init() {
        final OnViewChangedNotifier _injector_prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(_injector_prev);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        titleView = ((TextView) host.findViewById(R.id.welcome_gift_title));
        valueView = ((TextView) host.findViewById(R.id.welcome_gift_value));
        giftImage = ((ImageView) host.findViewById(R.id.welcome_gift_icon));
        {
            // When the layout has no OK button, the card gets no dismiss handler.
            View view = host.findViewById(R.id.welcome_gift_ok);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WelcomeGiftView_.this.removeFromParent();
                    }

                }
                );
            }
        }
        // Parsed as HTML, so the resource may hold markup; skipped when the layout has no title
        // view.
        if (titleView != null) {
            titleView.setText(Html.fromHtml(getContext().getString(R.string.welcome_gift_title)));
        }
        setupView();
    }

    @Override
    public void onFinishInflate() {
        if (!isInflated) {
            isInflated = true;

            // The layout's content is added as children of this view.
            inflate(getContext(), R.layout.view_welcome_gift, this);

            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
