/*
 * Shows one contact's avatar, name and up to four phone numbers, and offers calling, messaging,
 * editing, deleting and favorite toggling for it. A subclass fills the view fields and calls
 * bindContact. onResume reloads the contact by id, rebinds it and registers a receiver for the
 * number-selected and delete-contact actions; onPause unregisters that receiver. Deleting goes
 * through a confirmation dialog whose positive button is given the DELETE_CONTACT action, which
 * this same receiver handles by removing the contact from the phone book, the contacts cache and
 * favorites, then finishing the activity. Favorite changes refresh the menu icon through
 * handleMenuFavoriteState.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.android.ContactsManager;
import com.mimevan.android.FavoritesManager;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.AppUtils;
import com.mimevan.android.activities.MainActivity_;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.common.widgets.popup.PopupHelper;
import com.mimevan.android.views.AddFavoritesMenuView;
import com.mimevan.android.views.AvatarView;
import com.mimevan.android.views.ContactNumberView;
import com.mimevan.android.views.PhoneBookMenuView;
import com.mimevan.api.Destination;
import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.PhoneField;

import java.util.List;

public class ContactDetailsBase extends MimevanFragment {
    private static final String TAG5 = ContactDetailsBase.class.getName();

    /**
     * Used by onResume to re-fetch the contact by id, so edits made on other screens show up when
     * returning here.
     */
    private final ContactsManager contactManager = ContactsManager.getInstance();
    /**
     * Null until a subclass sets it; every action and bind step checks it before use.
     */
    protected ContactEntry contact;

    protected AvatarView avatarView;
    protected TextView nameView;
    protected ContactNumberView field1View;
    protected ContactNumberView field2View;
    protected ContactNumberView field3View;
    protected ContactNumberView field4View;
    /**
     * Set by the subclass in onCreateOptionsMenu; while it is null, handleMenuFavoriteState does
     * nothing.
     */
    protected MenuItem favoriteMenuItem;

    /**
     * Live only between onResume and onPause, so broadcasts sent while the screen is paused are
     * not handled here.
     */
    private final BaseBroadcastReceiver broadcastReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mimevan.common.action.PHONE_NUMBER_SELECTED".equals(action)) {
                ParcelableDestination destination = new ParcelableDestination(
                        intent.getStringExtra("phoneNumber"),
                        intent.getStringExtra("fullname"),
                        intent.getStringExtra("phoneType"));

                // A missing "type" extra defaults to 2, which means call. 0 updates the
                // destination and 1 opens the message composer; any other value builds the
                // destination and then does nothing.
                final int type = intent.getIntExtra("type", 2);
                switch (type) {
                    case 0:
                        sendDestinationUpdate(destination);
                        break;
                    case 1:
                        sendServiceEvent(destination);
                        break;
                    case 2:
                        call(destination);
                        break;
                }
            } else if ("com.mimevan.common.action.DELETE_CONTACT".equals(action) && contact != null && contact.getId() != null) {
                // Reached only while a contact with a non-null id is shown. It is removed from the
                // session phone book first, then from the local cache.
                MimevanApplication.getApp().getUserSession().getPhoneBook().removeContact(contact.getId());
                ContactsManager.getInstance().removeContact(contact.getId());

                // Relies on contact still holding its phone list, because favorites are removed
                // per number.
                removeFromFavoritesIfExist();

                Toast.makeText(MimevanApplication.getAppContext(),
                        R.string.contact_deleted, Toast.LENGTH_LONG).show();

                // Closes the screen because the contact it shows no longer exists.
                getActivity().finish();
            }
        }
    };

    private void sendServiceEvent(ParcelableDestination destination) {
        ComposeSmsFragment.showForDestination(getActivity(), destination);
    }

    /**
     * Wraps the plain Destination in a new ParcelableDestination so it can travel as an intent
     * extra; cursorAtStart is always true here.
     */
    private void sendDestinationUpdate(Destination destination) {
        Intent map = new Intent("com.mimevan.common.action.UPDATE_DESTINATION");
        map.putExtra("destination", new ParcelableDestination(destination));
        map.putExtra("cursorAtStart", true);
        BaseBroadcastReceiver.sendBroadcast(map);
    }

    /**
     * Starts MainActivity_ directly with the CALL_ATTEMPT action instead of broadcasting, passing
     * the destination as an extra.
     */
    private void call(ParcelableDestination destination) {
        Intent map = new Intent("com.mimevan.common.action.CALL_ATTEMPT", null,
                getContext(), MainActivity_.class);
        map.putExtra("destination", destination);
        Log.d(TAG5, "Sending show call broadcast");
        startActivity(map);
    }

    /**
     * Does nothing when no contact is shown. Otherwise the yes and no buttons are given action
     * strings; yes maps to DELETE_CONTACT, which broadcastReceiver handles.
     */
    private void showDeleteWarning() {
        if (contact != null) {
            final MaterialDialogWrapper.Builder dlg = MaterialDialogWrapper.create(getActivity());
            dlg.setTitleRes(R.string.cannot_delete_warning_title)
                    .setContentRes(R.string.contact_delete_warning)
                    .setPositiveText(R.string.yes, "com.mimevan.common.action.DELETE_CONTACT")
                    .setNegativeText(R.string.no, "com.mimevan.common.action.CLOSE_DIALOG")
                    .build()
                    .show();
        }
    }

    /**
     * Hides all four number rows first, so rows left over from an earlier bind with more numbers
     * do not stay visible. For example, if the contact had 3 numbers and now has 1, field2View and
     * field3View stay hidden.
     */
    protected void bindContact() {
        if (field1View != null) {
            field1View.setVisibility(View.GONE);
        }

        if (field2View != null) {
            field2View.setVisibility(View.GONE);
        }

        if (field3View != null) {
            field3View.setVisibility(View.GONE);
        }

        if (field4View != null) {
            field4View.setVisibility(View.GONE);
        }

        if (contact != null) {
            avatarView.setBigMode(true);
            avatarView.bindAvatar(contact);
            nameView.setText(AppUtils.sanitizeText(contact.getFullName()));

            List<PhoneField> fields = contact.getPhones();
            final int count = fields.size();

            // Stops at whichever comes first, four rows or the number count. With 6 phones only
            // the first four are shown; with 0 phones no row becomes visible.
            for (int i = 0; i < 4 && i < count; i++) {
                final PhoneField field = fields.get(i);

                ContactNumberView view;

                switch (i) {
                    case 0:
                        view = field1View;
                        break;
                    case 1:
                        view = field2View;
                        break;
                    case 2:
                        view = field3View;
                        break;
                    // Only reached for i == 3, because the loop never goes past index 3.
                    default:
                        view = field4View;

                }

                view.bind(field, contact.getId());
                view.setVisibility(View.VISIBLE);

                // One destination per number, captured by both click listeners below. It uses the
                // contact's full name and that field's type.
                final ParcelableDestination destination =
                        new ParcelableDestination(field.getValue(),
                                contact.getFullName(),
                                field.getType());

                view.setCallClicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(destination);
                    }
                });

                view.setSmsClicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendServiceEvent(destination);
                    }
                });
            }
        }
    }

    /**
     * Expects contact to be non-null. For each phone entry it removes the (number, id) pair while
     * the contact still counts as a favorite; a null entry passes a null number.
     */
    protected void removeFromFavoritesIfExist() {
        FavoritesManager manager = FavoritesManager.getInstance();

        for (PhoneField field : contact.getPhones()) {
            String phone =  field != null ? field.getValue() : null;
            String id = contact.getId();

            if (manager.isFavoriteContact(contact)) {
                manager.remove(phone, id);
            }
        }
    }

    protected void editContact() {
        // The test-call entry cannot be edited. The id is compared case-sensitively here, while
        // onPrepareOptionsMenu uses equalsIgnoreCase.
        if (contact != null && !getString(R.string.mimevan_test_call).equals(contact.getId())) {
            ContactFormFragment.startWithEntry(getActivity(), contact);
        }
    }

    protected void onDeleteClicked() {
        showDeleteWarning();
    }

    protected void toggleFavorite() {
        if (contact != null && contact.getPhones() != null) {
            // The popup needs the fragment's view as its anchor, so without a view nothing
            // happens.
            if (getView() == null) {
                return;
            }

            final int size = contact.getPhones().size();

            // With more than one number, the user picks which numbers to favorite in a menu. With
            // exactly one, the favorite state flips directly. With zero, nothing happens.
            if (size > 1) {
                PhoneBookMenuView view = AddFavoritesMenuView.create(getActivity());

                view.setEntry(contact);
                // Keeps the menu open after each action so several numbers can be toggled in one
                // visit; the post action refreshes the star icon after each one.
                view.setCloseMenuWhenActionPerformed(false);
                view.setPostAction(new Runnable() {
                    @Override
                    public void run() {
                        handleMenuFavoriteState();
                    }
                });

                // Handed to PopupHelper along with the popup; it rebinds the number rows and
                // pushes favorites to the server.
                Runnable syncFavAction = new Runnable() {
                    public void run() {
                        bindContact();
                        FavoritesManager.getInstance().syncToServer();
                    }
                };

                final PopupWindow popup = PopupHelper
                        .showPopupWithDim(view, getActivity(), syncFavAction);
                popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);

            } else if (size == 1) {

                FavoritesManager manager = FavoritesManager.getInstance();

                // Uses the first and only number; a null field gives a null number.
                String phone = contact.getPhoneNumber(0) != null ?
                        contact.getPhoneNumber(0).getValue() : null;
                String id = contact.getId();
                String fullName = contact.getFullName();

                if (manager.isFavoriteContact(contact)) {
                    manager.remove(phone, id);
                } else {
                    manager.add(new FavoriteEntry(null, phone, fullName, id));
                }

                handleMenuFavoriteState();
            }
        }
    }

    protected void handleMenuFavoriteState() {
        Log.d(TAG5, "handleMenuFavoriteState");
        if (favoriteMenuItem != null && contact != null) {
            boolean isFavorite = FavoritesManager.getInstance().isFavoriteContact(contact);

            if (isFavorite) {
                favoriteMenuItem.setIcon(R.drawable.ic_ab_favorite_normal);
            } else {
                favoriteMenuItem.setIcon(R.drawable.ic_ab_favorite_disabled);
            }
        }
    }

    @Override
    @NonNull
    protected String getScreenName() {
        return "screen.contact_details";
    }

    @Override
    public void onPause() {
        broadcastReceiver.unregister(getActivity());

        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem editItem = menu.findItem(R.id.menu_edit);
        MenuItem deleteItem = menu.findItem(R.id.menu_delete);

        if (editItem != null && contact != null) {
            // Edit and delete are shown only for starred contacts that are not the test-call
            // entry. Unstarred contacts hide both. deleteItem is used without its own null check
            // once editItem is found.
            if (contact.isStarred()) {
                if (contact.getId().equalsIgnoreCase(getString(R.string.mimevan_test_call))) {
                    editItem.setVisible(false);
                    deleteItem.setVisible(false);
                } else {
                    editItem.setVisible(true);
                    deleteItem.setVisible(true);
                }
            } else {
                editItem.setVisible(false);
                deleteItem.setVisible(false);
            }
        }

        // Runs even when contact is null, because handleMenuFavoriteState checks that itself.
        handleMenuFavoriteState();
    }

    @Override
    public void onResume() {
        super.onResume();

        broadcastReceiver.register(this,
                "com.mimevan.common.action.PHONE_NUMBER_SELECTED",
                "com.mimevan.common.action.DELETE_CONTACT");

        if (contact != null) {
            // The lookup can return null if the contact was removed elsewhere. Then bindContact is
            // skipped and the views keep their earlier content.
            contact = contactManager.findContactById(contact.getId());

            if (contact != null) {
                bindContact();
            }
        }
    }
}
