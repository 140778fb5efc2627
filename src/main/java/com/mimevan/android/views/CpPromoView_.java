/*
 * Extends PromoView to inflate view_cp_promo once, bind its title, description, notes, badge and
 * image views, wire the clicks and then call initViews. Clicks on the know_more child go to
 * onKnowMoreClick, and clicks on the badge go to showHelp. promoDescription wraps the superclass
 * method with entry and exit log lines and a duration when INFO logging is on for the CpPromoView
 * tag, and otherwise calls it directly.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.widgets.HtmlTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CpPromoView_
    extends PromoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation, binding and click wiring to a single run per view.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public CpPromoView_(Context context) {
        super(context);
        init_();
    }

    public CpPromoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CpPromoView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public CpPromoView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    private void init_() {
        // Registers on this view's own notifier only, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    protected CharSequence promoDescription(PromotionInfo promotion) {
        CharSequence result;

        // Checked on every call, so a change to the log level takes effect on the next call.
        if (Log.isLoggable("CpPromoView", Log.INFO)) {
            Log.i("CpPromoView", String.format("Entering [java.lang.CharSequence createDescription(promotion = %s)]", promotion));
            long start = System.currentTimeMillis();
            // Set to null first so the exit line in finally still has a value to print if the
            // superclass call throws.
            result = null;
            try {
                result = super.promoDescription(promotion);
            } finally {
                // In finally, so an exception still produces the exit line before it propagates.
                Log.i("CpPromoView", String.format("Exiting [java.lang.CharSequence createDescription(PromotionEx) returning: %s], duration in ms: %d", result, System.currentTimeMillis() - start));
            }
        } else {
            result = super.promoDescription(promotion);
        }
        return result;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((HtmlTextView) hasViews.findViewById(R.id.title));
        descriptionView = ((HtmlTextView) hasViews.findViewById(R.id.descr));
        notesView = ((HtmlTextView) hasViews.findViewById(R.id.comment));
        badgeText = ((TextView) hasViews.findViewById(R.id.get_it));
        imageView = ((ImageView) hasViews.findViewById(R.id.icon));
        View view = hasViews.findViewById(R.id.know_more);
        // A layout without know_more just gets no handler for it.
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CpPromoView_.this.onKnowMoreClick();
                }

            });
        }
        // setOnClickListener keeps only the last listener, so the one from the next block is the
        // one in effect. Both call showHelp.
        if (badgeText != null) {
            View.OnClickListener l = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CpPromoView_.this.showHelp();
                }

            };
            badgeText.setOnClickListener(l);
        }
        if (badgeText != null) {
            badgeText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CpPromoView_.this.showHelp();
                }

            });
        }
        // Runs only after every field and click handler above is in place.
        initViews();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating before the notify step lets onViewChanged find the new children.
            inflate(getContext(), R.layout.view_cp_promo, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
