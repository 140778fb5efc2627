/*
 * Header showing a user's name and email, with an optional reseller icon before the name.
 * initResellerLabel builds the white-tinted icon and, in the layout editor only, fills sample
 * text. setAccountRole then adds or removes that icon. nameView and emailView are protected and
 * must be set by a subclass before either method runs.
 */
package com.mimevan.android.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.views.text.ViewUtils;

public class UserInfoView extends FrameLayout {

    protected TextView nameView;
    protected TextView emailView;

    /**
     * Stays null until initResellerLabel runs.
     */
    private Drawable resellerIcon;

    public UserInfoView(Context context) {
        super(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public UserInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void initResellerLabel() {
        resellerIcon = ViewUtils.getTintedDrawable(getContext(),
                R.drawable.ic_reseller_label_18dp, android.R.color.white, true);

        // Sample text is shown only in the layout editor preview.
        if (isInEditMode()) {
            nameView.setText("Alex Sample");
            ViewUtils.setLeadingDrawable(nameView, resellerIcon);
            emailView.setText("alex.sample@mail.example");
        }
    }

    /**
     * Shows or hides the reseller label next to the name.
     *
     * @param isReseller indicates whether label should be set or removed from the nameView.
     */
    public void setAccountRole(boolean isReseller) {
        // If initResellerLabel has not run yet, the icon is null and the label is removed even
        // when isReseller is true.
        ViewUtils.setLeadingDrawable(nameView, isReseller ? resellerIcon : null);
    }
}
