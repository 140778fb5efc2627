/*
 * Shared logic for contact-list fragments: fills an IndexableListView with ContactEntry items from
 * ContactsManager, filters them by a search constraint, and routes contact actions to calls, text
 * messages, the contact screen and deletion. Subclasses bind listView, topAnchor and the toolbar,
 * then call setupList, which creates the adapter; updateView later refills that adapter from the
 * store. Between onResume and onStop, a broadcast receiver turns app events into refreshes, filter
 * changes, deletions and destination updates. The floating action button belongs to the host
 * activity and is re-checked after refreshes and filter passes.
 */
package com.mimevan.android.fragments.contacts;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;

import com.mimevan.android.ContactsManager;
import com.mimevan.android.HapticFeedback;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.adapters.ContactIndexAdapter;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.alphabeticscroll.IndexableListView;
import com.mimevan.android.common.widgets.alphabeticscroll.StateChangeListener;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.common.widgets.popup.DimPopupWindow;
import com.mimevan.android.fragments.CallFragment;
import com.mimevan.android.fragments.ComposeSmsFragment;
import com.mimevan.android.fragments.ContactFormFragment;
import com.mimevan.android.fragments.ContactTabsFragment;
import com.mimevan.android.fragments.MimevanFragment;
import com.mimevan.android.fragments.PhoneNumberPickerDialogFragment;
import com.mimevan.android.views.ContactItemView;
import com.mimevan.android.views.ContactItemViewFactory;
import com.mimevan.android.widgets.FloatingActionButton;
import com.mimevan.api.Destination;
import com.mimevan.api.PhoneField;

import java.util.ArrayList;

public class BaseContactsFragment extends MimevanFragment
{
    public static final String TAG = BaseContactsFragment.class.getSimpleName();

    /**
     * When true, tapping a contact shows a preview popup instead of opening it, the fab is hidden
     * and the add-contact item is removed.
     */
    protected boolean selectorMode;
    protected IndexableListView listView;
    protected View topAnchor;
    protected FloatingActionButton fab;

    /**
     * Null until setupList runs, which is why filterContacts and updateView check it.
     */
    private ContactIndexAdapter adapter;
    /**
     * Null or empty means the full list is shown.
     */
    protected String searchConstraint = null;
    protected ContactsManager contactStore = ContactsManager.getInstance();

    /**
     * Posts the fab update to the app's UI thread and re-checks fab there; the match count is
     * ignored.
     */
    public final Filter.FilterListener filterListener = new Filter.FilterListener()
    {
        @Override
        public void onFilterComplete(int count)
        {
            MimevanApplication.getApp().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (BaseContactsFragment.this.fab != null)
                    {
                        BaseContactsFragment.this.fab.updateHiddenState();
                    }
                }
            });
        }
    };

    private final BaseBroadcastReceiver contactReceiver = new FragmentBroadcastReceiver()
    {
        @Override
        public void onSafeReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            if ("com.mimevan.common.event.ALL_CONTACTS_LOADED".equals(action))
            {
                updateView();
            } else if ("com.mimevan.common.event.ALL_CONTACTS_UPDATED".equals(action))
            {
                updateView();
            } else if ("com.mimevan.common.event.FILTER_CHANGED".equals(action))
            {
                // Storing the text as well as applying it means a later updateView re-filters with
                // it.
                filterContacts(intent.getStringExtra("searchConstraint"));
            } else if ("com.mimevan.common.action.DELETE_CONTACT".equals(action))
            {
                // Removes the id from both the session phone book and the local store; the id is
                // the argument put on the delete dialog in onContextItemSelected.
                MimevanApplication.getApp().getUserSession().getPhoneBook().removeContact(intent.getStringExtra("id"));
                contactStore.removeContact(intent.getStringExtra("id"));
            } else if ("com.mimevan.common.action.PHONE_NUMBER_SELECTED".equals(action))
            {

                // If the type extra is missing it defaults to 2, so the number editor branch runs.
                final ParcelableDestination parcelableDestination = new ParcelableDestination(
                        intent.getStringExtra("phoneNumber"),
                        intent.getStringExtra("fullname"),
                        intent.getStringExtra("phoneType"));
                // 0: call, 1: text message, 2: edit number
                switch (intent.getIntExtra("type", 2))
                {
                    case 0:
                        broadcastDestinationUpdate(parcelableDestination);
                        break;
                    case 1:
                        openMessageComposer(parcelableDestination);
                        break;
                    case 2:
                        openNumberEditor(parcelableDestination);
                        break;
                    default:
                        break;
                }

            } else if ("com.mimevan.common.action.INTENT_VIEW_PAGER_PAGE_CHANGED".equals(action))
            {
                //intent received from ViewPager
                int pageId = intent.getIntExtra("page_id", 0);
                // Only page_id 1 resets the alphabetic scroll; a missing extra defaults to 0 and
                // is ignored.
                if (pageId == 1)
                {
                    listView.resetAlphabeticScroll();
                }
            }
        }
    };

    protected BaseContactsFragment()
    {
    }

    private void openNumberEditor(ParcelableDestination destination)
    {
        CallFragment.broadcastCallAttempt(getActivity(), destination);
    }

    private void openMessageComposer(Destination destination)
    {
        ComposeSmsFragment.showForDestination(getActivity(), new ParcelableDestination(destination));
    }

    /**
     * The destination is wrapped as a ParcelableDestination so it can travel in the intent, with
     * cursorAtStart set to true.
     */
    private void broadcastDestinationUpdate(Destination destination)
    {
        Intent i = new Intent("com.mimevan.common.action.UPDATE_DESTINATION");
        i.putExtra("destination", new ParcelableDestination(destination));
        i.putExtra("cursorAtStart", true);
        BaseBroadcastReceiver.sendBroadcast(i);

    }

    private void sendTextMessage(ContactEntry contact)
    {
        // Several numbers open the picker with 1, the text-message code used by the receiver's
        // type switch; otherwise the composer opens with the phone at index 0.
        if (contact.getPhones().size() > 1)
        {
            PhoneNumberPickerDialogFragment.newInstance(contact, 1).show(getFragmentManager(), PhoneNumberPickerDialogFragment.class.getSimpleName());
        } else
        {
            final PhoneField phoneNumber = contact.getPhoneNumber(0);
            openMessageComposer(new Destination(phoneNumber.getValue(), contact.getFullName(), phoneNumber.getType()));
        }

    }

    private void callContact(ContactEntry contact)
    {
        // Several numbers open the picker with 0, the call code; otherwise the phone at index 0 is
        // broadcast as the new destination.
        if (contact.getPhones().size() > 1)
        {
            PhoneNumberPickerDialogFragment.newInstance(contact, 0).show(getFragmentManager(), PhoneNumberPickerDialogFragment.class.getSimpleName());
        } else
        {
            final PhoneField phoneNumber = contact.getPhoneNumber(0);
            Log.e(TAG, phoneNumber.getValue());
            broadcastDestinationUpdate(new Destination(phoneNumber.getValue(), contact.getFullName(), phoneNumber.getType()));
        }
    }

    void openCallScreen()
    {
        ContactFormFragment.startWithPhone(getActivity(), "");
    }

    protected void openContact(ContactEntry contact)
    {
        // Selector mode previews the contact in a dimming popup dropped below topAnchor, with
        // R.id.screen_content as the overlay.
        if (selectorMode)
        {
            ContactItemView contactItemView = ContactItemViewFactory.create(getActivity());
            contactItemView.bindEntry(contact);

            final DimPopupWindow window = DimPopupWindow.builder(getActivity()).setContent(contactItemView).setOverlayId(R.id.screen_content).build();

            window.showAsDropDown(topAnchor);
        } else
        {
            // Gives haptic feedback and hides the keyboard before starting a host activity that
            // shows ContactTabsFragment for this contact.
            HapticFeedback.performHaptic(topAnchor);
            ViewUtils.hideKeyboard(topAnchor);
            FragmentHostActivity_.intent(getContext())
                    .fragmentClassName(ContactTabsFragment.class.getName())
                    .theme(R.style.Mimevan_Theme_NoActionBar)
                    .fragmentArgs(ContactTabsFragment.builder().setPhoneBookEntry(contact).args())
                    .start();
        }
    }

    /**
     * Stores the constraint even before the adapter exists, so setupList can apply it later.
     */
    protected void filterContacts(String filter)
    {
        searchConstraint = filter;
        if (adapter != null)
        {
            adapter.getListFilter().filter(filter, filterListener);
        }
    }

    /**
     * Must run after listView is bound and while the fragment is attached, since it uses listView
     * and getActivity without checks.
     */
    protected void setupList()
    {
        /* Bind the fab button */
        fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);

        listView.setAlphabeticScrollBarEnabled(true);
        // Entering alphabetic mode broadcasts a tabs-bar lock and pins the fab; leaving it
        // broadcasts an unlock and lets the fab recompute its hidden state.
        listView.setStateChangedListener(new StateChangeListener()
        {
            @Override
            public void onStateChanged(boolean isInAlphaMode)
            {
                BaseBroadcastReceiver.sendBroadcast(new Intent(isInAlphaMode ? "com.mimevan.common.action.INTENT_CONTACTS_LOCK_TABS_BAR" : "com.mimevan.common.action.INTENT_CONTACTS_UNLOCK_TABS_BAR"));
                if (fab != null)
                {
                    if (isInAlphaMode)
                    {
                        fab.setPinned(true);
                    } else
                    {
                        fab.updateHiddenState();
                    }
                }
            }
        });
        if (selectorMode && fab != null)
        {
            fab.setPinned(true);
            fab.setVisibility(View.GONE);
        }
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ViewCompat.setNestedScrollingEnabled(listView, true);

        if (fab != null)
        {
            fab.setParentView(listView);
        }
        adapter = new ContactIndexAdapter(getActivity());

        // With a constraint already set, the adapter is attached only after the first filter pass,
        // so the unfiltered list never shows; with none it is attached at once.
        if (!TextUtils.isEmpty(searchConstraint))
        {
            adapter.getListFilter().filter(searchConstraint, new Filter.FilterListener()
            {
                @Override
                public void onFilterComplete(int count)
                {
                    listView.setAdapter(adapter);
                }
            });
        } else
        {
            listView.setAdapter(adapter);
        }
    }

    protected void updateView()
    {
        // Receiver events can arrive before the fragment is attached; such calls are logged and
        // dropped, not queued.
        if (!isAdded())
        {
            Log.e(TAG, "updateView called while view is not initialized yet");
            return;
        }

        MimevanApplication.getApp().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Re-checked on the UI thread because the view may be destroyed between posting
                // and running.
                if (getView() != null)
                {
                    final ArrayList<ContactEntry> contacts = contactStore.getContacts();

                    if (adapter != null)
                    {
                        // The full list becomes the adapter's items first; the displayed subset is
                        // then either re-filtered or set to the full list.
                        adapter.setItems(contacts);

                        if (!TextUtils.isEmpty(searchConstraint))
                        {
                            adapter.getListFilter().filter(searchConstraint, filterListener);
                        } else
                        {
                            adapter.setDisplayedItems(contacts);
                        }
                    }

                    if (listView != null)
                    {
                        // Posted to the list so the fab check runs after the messages already
                        // queued there.
                        listView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (fab != null)
                                {
                                    fab.updateHiddenState();
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Context menu selections are offered to each fragment in turn; returning false here lets
        // the visible page handle it.
        if (!getUserVisibleHint())
        {
            return false;
        }
        HapticFeedback.performHaptic(getView());

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Without menu info the contact at position 0 is used.
        int position = 0;
        if (info != null)
        {
            position = info.position;
        }
        ContactEntry selectedContact = adapter.getContactEntry(position);

        switch (item.getItemId())
        {
            case R.id.menu_edit_number_before_call:
                callContact(selectedContact);
                break;
            case R.id.menu_send_text_message:
                sendTextMessage(selectedContact);
                break;
            case R.id.menu_delete_from_phonebook:
                // The Yes button is tied to the DELETE_CONTACT action that contactReceiver handles
                // using the id argument; No uses CLOSE_DIALOG.
                MaterialDialogWrapper
                        .create(getActivity())
                        .setTitleRes(R.string.cannot_delete_warning_title)
                        .setContentRes(R.string.contact_delete_warning)
                        .setPositiveText(R.string.yes, "com.mimevan.common.action.DELETE_CONTACT")
                        .setNegativeText(R.string.no, "com.mimevan.common.action.CLOSE_DIALOG")
                        .putArgument("id", selectedContact.getId())
                        .build()
                        .show();
                break;
            default:
                break;
        }

        // Returns true even for unknown item ids, so no other fragment receives them.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Starred contacts get a separate menu, and the starred contact whose id matches the
        // test-call string, ignoring case, gets a third.
        int menuRes = R.menu.fragment_all_contacts;
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        ContactEntry selectedContact = adapter.getContactEntry(info.position);

        //if contact is Mimevan contact, a different menu is shown to the user
        if (selectedContact.isStarred())
        {
            if (selectedContact.getId().equalsIgnoreCase(getString(R.string.mimevan_test_call)))
            {
                menuRes = R.menu.fragment_all_contacts_mimevan_test_call;
            } else
            {
                menuRes = R.menu.fragment_all_contacts_mimevan;
            }
        }

        getActivity().getMenuInflater().inflate(menuRes, menu);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        // Relies on the options menu containing menu_contacts_add_contact, as AllContactsFragment
        // inflates it.
        if (selectorMode)
        {
            menu.findItem(R.id.menu_contacts_add_contact).setVisible(false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered here and unregistered in onStop, so events that arrive while the fragment is
        // paused but not stopped are still handled.
        contactReceiver.register(this,
                "com.mimevan.common.event.ALL_CONTACTS_LOADED",
                "com.mimevan.common.event.ALL_CONTACTS_UPDATED",
                "com.mimevan.common.event.FILTER_CHANGED",
                "com.mimevan.common.action.DELETE_CONTACT",
                "com.mimevan.common.action.PHONE_NUMBER_SELECTED",
                "com.mimevan.common.action.INTENT_VIEW_PAGER_PAGE_CHANGED");

        // Because the receiver is registered first, any load or update broadcast from this reload
        // is received.
        contactStore.updateAllContacts();

        // Clears the search constraint and shows the unfiltered list on every resume.
        filterContacts("");

    }

    @Override
    public void onStop()
    {
        contactReceiver.unregister(this);
        super.onStop();
    }
}
