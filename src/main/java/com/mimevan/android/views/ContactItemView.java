/*
 * Shows a contact's name, avatar and a horizontal list of its phone numbers, and turns a tapped
 * number into an Activity result. bindEntry fills the views and gives the list a
 * PhoneNumbersAdapter that reports back through onPhoneSelected. onPhoneSelected returns the
 * choice to the hosting activity, dismisses any popup set through setPopupWindow, and finishes the
 * activity.
 */
package com.mimevan.android.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimevan.android.adapters.PhoneNumbersAdapter;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.DimPopupWindow;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.PhoneField;

import java.util.List;

public class ContactItemView extends LinearLayout implements PhoneNumbersAdapter.OnPhoneSelectedListener, DimPopupWindow.PopupAware {
    protected RecyclerView recyclerView;
    protected TextView nameView;
    protected AvatarView avatarView;

    private PopupWindow popupWindow;
    private Context context;
    private PhoneBookEntry entry;

    public ContactItemView(Context context) {
        super(context);
        this.context = context;
    }

    protected void setupRecyclerView() {
        // The layout is horizontal, and its default item params wrap the width and fill the
        // height, so each number cell spans the row's full height.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
            }
        });
        recyclerView.setHasFixedSize(true);

        ViewUtils.animateScaleIn(this);
    }

    public void bindEntry(@NonNull ContactEntry contact) {
        // A null contact leaves the views and the stored entry unchanged.
        if (contact != null) {
            entry = contact;

            nameView.setText(contact.getFullName());
            avatarView.bindAvatar(contact);

            List<PhoneField> list = entry.getPhones();
            recyclerView.setAdapter(new PhoneNumbersAdapter(list, this));
        }
    }

    @Override
    public void onPhoneSelected(PhoneField phone) {
        // The context given to the constructor must be an Activity, or this cast throws; bindEntry
        // must have run first so that entry is set.
        Activity activity = (Activity) context;

        Intent data = new Intent();
        // The chosen number, the contact name and the phone type go back under the "data" extra
        // with RESULT_OK.
        data.putExtra("data", new ParcelableDestination(phone.getValue(), entry.getFullName(), phone.getType()));
        activity.setResult(Activity.RESULT_OK, data);

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        activity.finish();
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
