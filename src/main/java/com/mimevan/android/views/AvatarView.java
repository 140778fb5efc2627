/*
 * Shows a contact avatar as stacked child views: a loaded photo, an initials label on a coloured
 * background, a small corner icon and a shadow. bindAvatar decides for each contact whether the
 * photo or the initials show and whether the icon appears. onMeasure scales the initials to the
 * exact size the view is given. The child view fields are not assigned here, so they must be set
 * before bindAvatar, setBgColour or setShadowEnabled run, since those use them without null
 * checks.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.AppUtils;
import com.mimevan.android.R;
import com.mimevan.android.colors.AvatarColors;
import com.mimevan.android.call.ContactEntry;

public class AvatarView extends FrameLayout {
    /**
     * Selects the large icon drawable in bindAvatar; changing it does not rebind, so set it before
     * binding a contact.
     */
    private boolean bigMode;

    protected ImageView avatarImage;
    protected ImageView mimevanIcon;
    protected TextView initialsView;
    protected View shadowView;

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindAvatar(final ContactEntry contact) {
        // Cancels any earlier displayImage request for this image view, so a slow load for a
        // previous contact cannot overwrite what is bound now, including the default avatar in the
        // null branch.
        ImageLoader.getInstance().cancelDisplayTask(avatarImage);

        if (contact != null) {
            if (!TextUtils.isEmpty(contact.getLookupKey())) {
                String lookupKey = contact.getLookupKey();
                // The lookup key itself is handed to the image loader as the image URI, and the
                // initials are hidden whenever a key is present.
                ImageLoader.getInstance().displayImage(lookupKey, avatarImage);
                avatarImage.setVisibility(VISIBLE);
                initialsView.setVisibility(GONE);
            } else {
                avatarImage.setVisibility(GONE);
                initialsView.setVisibility(VISIBLE);
                initialsView.setText(AppUtils.getContactLabel(contact));
                // The contact's sort order is passed straight through as the background colour
                // int.
                setBgColour(contact.getSortOrder());
            }

            // Starred contacts get the corner icon; the drawable is cleared for all others, so an
            // icon from an earlier binding of the same view does not stay.
            if (contact.isStarred()) {
                mimevanIcon.setImageResource(isBigMode() ? R.drawable.ic_contact_type_mimevan_l : R.drawable.ic_contact_type_mimevan);
            } else {
                mimevanIcon.setImageDrawable(null);
            }
        } else {
            initialsView.setText("");
            initialsView.setVisibility(GONE);
            avatarImage.setVisibility(VISIBLE);
            avatarImage.setImageResource(R.drawable.ic_avatar_72dp);
            mimevanIcon.setImageDrawable(null);
            // With no contact, the placeholder avatar shows, the initials label is emptied and
            // hidden, and its background takes the colour AvatarColors gives for a null key and
            // zero.
            setBgColour(AvatarColors.colorFor(null, 0));
        }
    }

    public boolean isBigMode() {
        return bigMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only an exact size on both axes drives the text size, which is a third of the width: a
        // 96 px square gives 32 px initials. Other measure modes leave the size unchanged.
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            int side = MeasureSpec.getSize(widthMeasureSpec);
            if (initialsView != null)
                initialsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, side / 3.0f);
        }
    }

    public void setBgColour(int bgColour) {
        initialsView.setBackgroundColor(bgColour);
    }

    public void setBigMode(boolean bigMode) {
        this.bigMode = bigMode;
    }

    public void setMimevanIconVisibility(int visibility) {
        if (mimevanIcon != null)
            mimevanIcon.setVisibility(visibility);
    }

    public void setShadowEnabled(boolean enabled) {
        shadowView.setVisibility(enabled? VISIBLE : GONE);
    }
}
