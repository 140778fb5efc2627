/*
 * A favorite contact tile that shows the entry's name, a phone label, and either the contact photo
 * or a text label. bind looks the entry up in ContactsManager by its link. A found contact makes
 * the overflow button visible and lets openDetails start the contact screen; a found lookup key
 * loads the photo through ImageLoader. Otherwise AppUtils.getFavoriteLabel's text is shown. bind
 * dereferences the protected view fields, so a subclass must assign them first.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.AppUtils;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.LocalizedStrings;
import com.mimevan.android.R;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.fragments.ContactTabsFragment;
import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.PhoneField;

import java.util.List;

public class FavoriteItemView extends RelativeLayout {

    private static String TAG = FavoriteItemView.class.getSimpleName();

    /**
     * Shared by every tile. Images are cached in memory and on disk, and they fade in over 25 ms
     * when loaded from the network or disk but not from the memory cache.
     */
    private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .displayer(new FadeInBitmapDisplayer(25, true, true, false))
            .cacheOnDisk(true)
            .build();

    protected TextView nameView;
    protected ImageView overflowButton;
    protected TextView phoneTypeView;
    protected TextView favoriteLabel;
    protected ImageView favoriteImage;
    protected FrameLayout imageShadow;

    /**
     * The entry last passed to bind. openDetails reads it, and when it is null openDetails does
     * nothing.
     */
    private FavoriteEntry entry;

    public FavoriteItemView(Context context) {
        super(context);
        initView();
    }

    // Returns the type of the contact's phone that matches the number, or the formatted number itself
    private String phoneTypeFor(ContactEntry e, PhoneNumberInfo phone) {
        List<PhoneField> phones = e.getPhones();
        if (phones != null) {
            for (PhoneField phoneField : phones) {
                // The first phone whose formatted value equals the entry's formatted text wins.
                // TextUtils.equals also treats two nulls as equal.
                if (TextUtils.equals(ContactsManager.formatPhoneNumber(phoneField.getValue()), phone.getFormattedText())) {
                    return phoneField.getType();
                }
            }
        }
        return phone.getFormattedText();
    }

    private void initView() {
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LOCALE);

        final float offset = ViewUtils.dpToPx(3, getResources().getDisplayMetrics());
        ViewCompat.setElevation(this, offset);
    }

    protected void openDetails() {
        if (entry != null) {
            // Nothing opens unless the link still resolves to a contact in ContactsManager.
            ContactEntry c = ContactsManager.getInstance().findContactById(entry.getLink());
            if (c != null) {
                FragmentHostActivity_
                        .intent(getContext())
                        .fragmentClassName(ContactTabsFragment.class.getName())
                        .theme(R.style.Mimevan_Theme_NoActionBar)
                        .fragmentArgs(ContactTabsFragment.builder().setPhoneBookEntry(c).args())
                        .start();
            }
        }
    }

    public void bind(FavoriteEntry entry) {
        this.entry = entry;
        // Any pending photo load for this ImageView is cancelled first, so a reused tile does not
        // later receive the previous entry's photo.
        ImageLoader.getInstance().cancelDisplayTask(favoriteImage);

        // A null entry only stores null and cancels the load; the views keep their old content.
        if (entry != null) {
            nameView.setText(entry.getName() != null ? entry.getName() : "");
            String phone = entry.getPhone() != null ? entry.getPhone() : "";
            // Non-digits are stripped before parsing, so the phone label is built from digits
            // only.
            phone = AppUtils.digitsOnly(phone);
            final PhoneNumberInfo phoneNumberInfo = PhoneNumberInfo.fromText(phone);
            InterpretedPhoneNumber.Type phoneType = phoneNumberInfo.getType();

            // The label can be set up to three times, each overriding the last. First comes the
            // formatted number, then a translated type name if there is one, then the contact's
            // matching phone type when a contact is found and the phone is non-empty.
            phoneTypeView.setText(phoneNumberInfo.getFormattedText());

            if (phoneType != null) {
                // The translation key is the enum constant's name without its first character. An
                // empty translation keeps the formatted number.
                String translated = LocalizedStrings.translate(phoneType.name().substring(1));
                if (!TextUtils.isEmpty(translated)) phoneTypeView.setText(translated);
            }

            ContactEntry c = ContactsManager.getInstance().findContactById(entry.getLink());
            if (c != null) {
                String phoneTypeText = phoneTypeFor(c, phoneNumberInfo);

                if (!TextUtils.isEmpty(phone)) phoneTypeView.setText(phoneTypeText);
                overflowButton.setVisibility(View.VISIBLE);
            } else {
                overflowButton.setVisibility(View.GONE);
            }
            // The photo needs both a contact and a lookup key; otherwise the text label replaces
            // the image and its shadow.
            if (c == null || c.getLookupKey() == null) {
                favoriteLabel.setVisibility(View.VISIBLE);
                favoriteImage.setVisibility(GONE);
                imageShadow.setVisibility(GONE);
                favoriteLabel.setText(AppUtils.getFavoriteLabel(entry));
            } else {
                // The lookup key is passed to ImageLoader as the image URI.
                String uri = c.getLookupKey();
                ImageLoader.getInstance().displayImage(uri, favoriteImage, IMAGE_OPTIONS);
                favoriteLabel.setVisibility(View.GONE);
                favoriteImage.setVisibility(VISIBLE);
                imageShadow.setVisibility(VISIBLE);
            }
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int spec = AppUtils.resolveMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(spec, spec);
    }

}
