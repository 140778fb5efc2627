/*
 * Shows one contact as an avatar plus a display name. The avatar and name views are not created
 * here; a subclass must assign them after inflating, before any setter is called.
 */
package com.mimevan.android.views.contacts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevan.android.AppUtils;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.views.AvatarView;

public class ContactItemView extends LinearLayout {
    protected AvatarView avatarView;
    protected TextView nameView;

    public ContactItemView(Context context) {
        this(context, null);
    }

    public ContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null contact is still passed to the avatar. The name becomes empty when the contact or its
     * full name is null.
     */
    public void setContact(ContactEntry contact) {
        avatarView.bindAvatar(contact);

        if (contact != null) {
            String fullName = (contact.getFullName() != null) ? contact.getFullName() : "";
            nameView.setText(AppUtils.sanitizeText(fullName));
        } else {
            nameView.setText("");
        }
    }

    public void setBgColour(int pos) {
        avatarView.setBgColour(pos);
    }

    public void setSpannableFullName(CharSequence spName) {
        nameView.setText(spName);
    }
}
