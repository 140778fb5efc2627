/*
 * Concrete SubDealView that supplies its child views through the AndroidAnnotations view API. Each
 * constructor registers this view as a listener on a private notifier. The first onFinishInflate
 * inflates pm_view_subdeal_cm into this view and fires that notifier, so onViewChanged assigns the
 * inherited view fields.
 */
package com.mimevan.android.common.views.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mimevan.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubdealCMView_
    extends SubDealView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated again if onFinishInflate is called more than once.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier viewsNotifier = new OnViewChangedNotifier();

    public SubdealCMView_(Context context) {
        super(context);
        initOnce();
        return ;
    }

    public SubdealCMView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOnce();
        return ;
    }

    public SubdealCMView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOnce();
        return ;
    }

    public SubdealCMView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initOnce();
        return ;
    }

    private void initOnce() {
        // Temporarily installs viewsNotifier so the registration targets it, then restores
        // whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewsNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        return ;
    }

    @Override
    public void onViewChanged(HasViews host) {
        // Fields are matched to ids as the layout defines them: vat fills creditCostView,
        // subtitleOld fills title, and the title id fills durationView.
        creditCostView = ((TextView) host.findViewById(R.id.vat));
        title = ((TextView) host.findViewById(R.id.subtitleOld));
        subtitle = ((TextView) host.findViewById(R.id.subtitle));
        specialBadge = ((TextView) host.findViewById(R.id.extraLabel));
        durationView = ((TextView) host.findViewById(R.id.title));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflation happens before super.onFinishInflate, so the children and the assigned
            // fields already exist when the superclass method runs.
            inflate(getContext(), R.layout.pm_view_subdeal_cm, this);
            viewsNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
        return ;
    }
}
