/*
 * Promotion banner built on PromotionBannerView3 that fills itself with the view_cp_efc layout and
 * binds the layout's children through an AndroidAnnotations OnViewChangedNotifier. Each
 * constructor registers the view on its private notifier. The first onFinishInflate inflates the
 * layout and fires that notifier, which calls back into onViewChanged. onViewChanged stores the
 * title, description, comment and icon children in inherited fields, wires the optional know_more
 * and get_it buttons, and ends with initViews, so initViews always sees the fields already
 * assigned.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EfcPromoView_
        extends PromotionBannerView3
        implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated and bound once, even if onFinishInflate is called again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public EfcPromoView_(Context context) {
        super(context);
        initialize();
    }

    public EfcPromoView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public EfcPromoView_(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initialize();
    }

    public EfcPromoView_(Context context, AttributeSet attributeSet, int i, int j) {
        super(context, attributeSet, i, j);
        initialize();
    }

    // register this view on its own notifier, then restore the previous one
    private void initialize() {
        // replaceNotifier returns the notifier that was current, so registering in between
        // attaches this view to viewBinder alone and leaves the shared current notifier as it was
        // found.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public void onViewChanged(HasViews viewHost) {
        // findViewById returns null when the layout lacks an id; the casts require each id to name
        // a TextView or ImageView.
        titleView = (TextView) viewHost.findViewById(R.id.title);
        descriptionView = (TextView) viewHost.findViewById(R.id.descr);
        priceView = (TextView) viewHost.findViewById(R.id.comment);
        imageView = (ImageView) viewHost.findViewById(R.id.icon);
        View knowMore=viewHost.findViewById(R.id.know_more);
        View getIt=viewHost.findViewById(R.id.get_it);
        // Both buttons are optional; a layout without one simply gets no click handler for it.
        if(knowMore!=null) {
            knowMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onKnowMoreClick();
                }
            });
        }
        if(getIt!=null) {
            getIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHelp();
                }
            });
        }
        if(getIt!=null) {
            getIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHelp();
                }
            });
        }
          // Runs last so initViews works on the fields assigned above.
          initViews();
    }

    @Override
    public void onFinishInflate() {
        if(!inflated) {
            inflated = true;
            // Passing this as root attaches the layout's children directly under this view, before
            // notifyViewChanged looks them up.
            inflate(getContext(), R.layout.view_cp_efc, this);
            viewBinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
