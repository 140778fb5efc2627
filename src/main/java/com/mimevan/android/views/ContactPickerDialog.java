/*
 * Presents a searchable contact list in a dialog and reports the chosen number to a
 * DestinationCallback. onCreateDialog builds the views in code, registers a receiver for the
 * all-contacts-updated broadcast and then asks ContactsManager to refresh; the receiver creates
 * the adapter once contacts arrive. The search text is kept in the fragment arguments under
 * "filter" and is reapplied when the adapter appears. A contact with one number is returned on
 * tap, while several numbers open a context menu whose items return the picked number; either way
 * the dialog then dismisses itself.
 */
package com.mimevan.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevan.android.ContactsManager;
import com.mimevan.android.HapticFeedback;
import com.mimevan.android.LocalizedStrings;
import com.mimevan.android.R;
import com.mimevan.android.adapters.ContactIndexAdapter;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.fragments.contacts.DestinationCallback;
import com.mimevan.api.Destination;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.PhoneField;

import java.util.ArrayList;

/**
 * Simple contact selection dialog.
 * Dialog consists of searchable contact list. Select any contact in the list to get its number.
 */
public class ContactPickerDialog extends DialogFragment implements TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Optional; when it is null, a selection still dismisses the dialog but reports nothing.
     */
    private DestinationCallback listener;
    private BaseBroadcastReceiver contextReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<ContactEntry> list = ContactsManager.getInstance().getContacts();
            // An empty list keeps the receiver registered, so a later broadcast can still fill the
            // list.
            if (list.size() > 0) {
                adapter = new ContactIndexAdapter(getActivity(), list);
                // The adapter is new, so the stored filter is applied again to match what the
                // search box shows.
                String currentFilter = getArguments().getString("filter");
                if (!TextUtils.isEmpty(currentFilter)) {
                    adapter.getListFilter().filter(currentFilter);
                }
                if (listView != null) {
                    listView.setAdapter(adapter);
                } else {
                    Log.w("ContactListDialog", "no list view");
                }

                try {
                    // Once contacts have loaded the receiver removes itself; a failure here, such
                    // as the receiver already being unregistered, is only printed.
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private ContactIndexAdapter adapter;
    private ListView listView;

    public void setListener(DestinationCallback listener) {
        this.listener = listener;
    }

    public ContactPickerDialog() {
        // Guarantees an arguments bundle, so each getArguments().getString("filter") and putString
        // call below has a bundle to use.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void afterTextChanged(final Editable s) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The clicked position arrives through the list view's tag, which onItemClick sets just
        // before showContextMenu.
        final PhoneBookEntry entry = this.adapter.getContactEntry(((Integer) v.getTag()).intValue());

        if (entry != null) {
            menu.setHeaderTitle(entry.getFullName());
            int i = 0;
            for (final PhoneField phoneField : entry.getPhones()) {
                final int phoneIndex = i;
                // Each phone gets item id 0xff0000 plus its index and a menu order equal to that
                // index, and its title is the translated phone type followed by the number.
                menu.add(Menu.NONE, 0xff0000 + i, i, LocalizedStrings.translate(phoneField.getType()) + ": " + phoneField.getValue()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        HapticFeedback.performHaptic(getView());

                        final String contactName = entry.getFullName();
                        // phoneIndex is copied on each iteration, so each menu item reads its own
                        // phone when clicked.
                        final PhoneField field = entry.getPhones().get(phoneIndex);
                        if (listener != null) {
                            listener.onDestinationSelected(new Destination(field.getValue(), contactName, null));
                        }

                        dismiss();

                        return true;
                    }
                });

                i++;
            }
        }

        // Wraps the tagged position as the menu info for the superclass, then clears the tag so a
        // stale position is not reused.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(listView, (Integer) v.getTag(), ((Integer) v.getTag()).intValue());
        v.setTag(null);
        super.onCreateContextMenu(menu, v, info);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        // Converts 8 dp to pixels for the current density, for example 16 px at density 2.0; the
        // separator height below is converted from 2 dp the same way.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

        TextView header = new TextView(context);
        header.setText(R.string.pick_a_contact);
        header.setPadding(padding, padding, padding, padding);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);

        int separatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());

        View separator = new View(context);
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight);
        separatorParams.setMargins(0, 0, 0, padding);
        separator.setLayoutParams(separatorParams);
        separator.setBackgroundColor(context.getResources().getColor(R.color.aquamarine));

        EditText editText = new EditText(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(textParams);
        editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        editText.setSingleLine(true);
        editText.setHint(R.string.search_by_name_or_number);
        editText.addTextChangedListener(this);

        String currentFilter = getArguments().getString("filter");
        // A filter kept from before is restored into the search box with the cursor placed at its
        // end.
        if (currentFilter != null && !TextUtils.isEmpty(currentFilter)) {
            editText.setText(currentFilter);
            editText.setSelection(currentFilter.length());
        }

        listView = new ListView(context);
        // Weight 1 lets the list take the height left over after the header, separator and search
        // box.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        listView.setLayoutParams(listParams);
        listView.setOnItemClickListener(this);
        // The adapter may still be null here; the receiver sets it on the list once contacts
        // arrive.
        listView.setAdapter(this.adapter);
        listView.setBackgroundColor(Color.WHITE);

        layout.addView(header);
        layout.addView(separator);
        layout.addView(editText);
        layout.addView(listView);

        Dialog dialog = new Dialog(getActivity(), R.style.Mimevan_Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);

        // Registering before requesting the update means the resulting broadcast cannot arrive
        // before anything is listening for it.
        contextReceiver.register(context, "com.mimevan.common.event.ALL_CONTACTS_UPDATED");
        ContactsManager.getInstance().updateAllContacts();

        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unregisters the receiver in case contacts never loaded and it is still listening.
        contextReceiver.unregister(getActivity());
        super.onDismiss(dialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HapticFeedback.performHaptic(view);

        final PhoneBookEntry entry = adapter.getContactEntry(position);

        if (entry != null) {
            // With several numbers, the list is registered for a context menu only while the menu
            // is shown, and the position is passed through the tag. Exactly one number is returned
            // at once, and a contact with no numbers does nothing.
            if (entry.getPhones().size() > 1) {
                registerForContextMenu(listView);
                listView.setTag(position);
                listView.showContextMenu();
                unregisterForContextMenu(listView);
            } else if (entry.getPhones().size() == 1) {
                String contactName = entry.getFullName();
                String contactNumber = entry.getPhoneNumber(0).getValue();
                if (listener != null) {
                    listener.onDestinationSelected(new Destination(contactNumber, contactName, null));
                }

                dismiss();
            }
        }
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Every keystroke is saved to the arguments, so the filter survives recreation and can be
        // reapplied to a later adapter.
        getArguments().putString("filter", s.toString());
        if (adapter != null) {
            adapter.getListFilter().filter(s);
        }
    }
}
