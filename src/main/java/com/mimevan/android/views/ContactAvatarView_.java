/*
 * Extends AvatarView so that it inflates view_contact_avatar into itself once and binds four child
 * views from it. Each constructor registers the view with a private notifier. onFinishInflate
 * inflates and then fires that notifier, which runs onViewChanged. Unlike most views here, binding
 * ends without calling a setup method, so nothing is written into the views at bind time.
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

/**
 * Inflates view_contact_avatar into itself and binds the picture, the mimevan icon, the initials and
 * the shadow views.
 */
public final class ContactAvatarView_
    extends AvatarView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public ContactAvatarView_(Context context) {
        super(context);
        init_();
    }

    public ContactAvatarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactAvatarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public ContactAvatarView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
    public void onViewChanged(HasViews hasViews) {
        avatarImage = ((ImageView) hasViews.findViewById(R.id.imgContactPicture));
        mimevanIcon = ((ImageView) hasViews.findViewById(R.id.imgMimevanContact));
        initialsView = ((TextView) hasViews.findViewById(R.id.tvContactInitials));
        // Kept as a plain View, so any child type with id shadow fits.
        shadowView = hasViews.findViewById(R.id.shadow);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflating before the notify step lets findViewById see the new children.
            inflate(getContext(), R.layout.view_contact_avatar, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

}
