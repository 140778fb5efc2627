/*
 * Contact-number row that, on its first onFinishInflate, inflates the user phone field layout into
 * itself and fires its own notifier. onViewChanged then binds the type label, the call and SMS
 * icons, the two rate views and the auto-resizing number text, wires the click handlers, and calls
 * setTextSizes last. init, run by every constructor, registers the view on its private notifier.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.widgets.AutoResizeTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserPhoneFieldView_
    extends ContactNumberView
    implements HasViews, OnViewChangedListener
{

    private boolean isInflated = false;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public UserPhoneFieldView_(Context context) {
        super(context);
        init();
    }

    public UserPhoneFieldView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserPhoneFieldView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserPhoneFieldView_(Context context, AttributeSet attrs, int defStyleAttr, int defaultStyle) {
        super(context, attrs, defStyleAttr, defaultStyle);
        init();
    }

    private void init() {
        // Swaps in this view's notifier while registering, then restores the previous one, so the
        // listener lands on this instance's notifier.
        final OnViewChangedNotifier _injector_prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(_injector_prev);
    }

    @Override
    public void onViewChanged(final HasViews host) {
        typeView = ((TextView) host.findViewById(R.id.call_number_type));
        callIcon = ((ImageView) host.findViewById(R.id.type));
        smsIcon = ((ImageView) host.findViewById(R.id.type2));
        callActions = ((CallRateView) host.findViewById(R.id.call_rate));
        smsActions = ((CallRateView) host.findViewById(R.id.call_rate2));
        numberView = ((AutoResizeTextView) host.findViewById(R.id.call_number));
        {
            // The call handler goes on the view with id type1, while the SMS handler uses smsIcon,
            // the view already found for type2; a missing view simply gets no handler.
            View view = host.findViewById(R.id.type1);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Hands the clicked view to notifyCallClicked in the parent class.
                        UserPhoneFieldView_ .this.notifyCallClicked(view);
                    }

                }
                );
            }
        }
        {
            View view = smsIcon;
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserPhoneFieldView_ .this.notifySmsClicked(view);
                    }

                }
                );
            }
        }
        // Called after every field is assigned, so it can rely on numberView and the other
        // lookups.
        setTextSizes();
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates; super.onFinishInflate still runs every time.
        if (!isInflated) {
            isInflated = true;

            inflate(getContext(), R.layout.view_user_phone_filed, this);

            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
