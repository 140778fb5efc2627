/*
 * Shared add/edit contact form whose five text fields (the name and four phone types) are filled
 * from a passed ContactEntry or from a prefilled phone number. Phone fields are reformatted as the
 * user types, and saving copies the fields into an entry that is stored in the session phone book
 * and in ContactsManager. The unchanged flag is cleared by any change to a phone field through
 * PhoneNumberWatcher, and it drives isAvailable. Leaving with edits in a nonempty form shows a
 * dialog whose buttons send broadcast actions, and actionReceiver maps those back to saveChanges
 * or closeScreen. Subclasses must bind the field views before populateForm or onResume run.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.mimevan.android.AppUtils;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.HapticFeedback;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.PhoneField;

public class ContactFormFragment extends MimevanFragment implements Availability {
    private static final Class<?> logTag = ContactFormFragment.class;

    protected EditText nameField;
    protected EditText homeField;
    protected EditText mobileField;
    protected EditText officeField;
    protected EditText otherField;

    protected MenuItem saveMenuItem;
    protected String phoneNumber = null;
    protected ContactEntry contact = null;

    /**
     * Attaches itself to its field on construction; each change marks the form as edited and may
     * rewrite the field with the interpreted, formatted number.
     */
    public final class PhoneNumberWatcher extends SimpleTextWatcher {
        private final EditText editText;
        private String previousText;

        public PhoneNumberWatcher(EditText editText) {
            this.editText = editText;
            editText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any change to a phone field, including one made by setText while this watcher is
            // attached, marks the form as edited.
            unchanged = false;
            // Kept for onTextChanged, which compares the formatted result against the text as it
            // was before this change.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing clears a validation error on this field.
            editText.setError(null);
            // A single character is left unformatted: "5" returns here, while "55" goes on to
            // interpretation.
            if (TextUtils.isEmpty(s) || s.length() < 2) return;

            // Read before setText, which moves the caret.
            int currentPosition = editText.getSelectionStart();
            InterpretedPhoneNumber interpretedNumber = MimevanApplication.getApp().getDataModule().interpret(s.toString());
            if (interpretedNumber == null) {
                Logger.logDebug(logTag, "Returned getInstance of InterpretedPhoneNumber is null");
                return;
            }

            String formatted = interpretedNumber.getFormatted();

            if (formatted != null && formatted.length() != 0) {
                // The comparison is with the pre-change text, not with s, so if formatting gives
                // back exactly the old text the field keeps the user's new text as typed.
                if (!previousText.equals(formatted)) {
                    // Detaching around setText stops the rewrite from re-entering this watcher and
                    // reformatting its own output.
                    editText.removeTextChangedListener(this);
                    editText.setText(formatted);
                    editText.addTextChangedListener(this);
                    final int textLength = formatted.length();
                    try {
                        // If the formatted text is no longer than the typed text, the caret keeps
                        // its place, clamped to the new length (typed 9, formatted 8, caret 9
                        // becomes 8). If the text grew, the caret goes to the end (typed 7,
                        // formatted 8, caret at 8).
                        if (textLength <= s.length()) {
                            currentPosition = currentPosition <= formatted.length() ? currentPosition : textLength;
                            editText.setSelection(currentPosition);
                        } else {
                            editText.setSelection(formatted.length());
                        }
                    } catch (IndexOutOfBoundsException e) {
                        Logger.reportErrorWithException(logTag, "Fix me", e);
                    }

                }
            }
        }
    }

    /**
     * Held in the order home, mobile, office, other; removeWatchers relies on this index order.
     */
    private SimpleTextWatcher[] textWatchers;

    protected ContactFormFragment() {
    }

    /**
     * Passes the entry under "phoneBookEntry", the key EditContactFragment.readArguments reads, so
     * the form opens in edit mode.
     */
    public static void startWithEntry(Context context, ContactEntry entry) {

        Bundle args = new Bundle();
        args.putParcelable("phoneBookEntry", entry);

        FragmentHostActivity_.intent(context).fragmentClassName(EditContactFragment.class.getName()).fragmentArgs(args).theme(R.style.Mimevan_Theme_NoActionBar_Def).start();
    }

    /**
     * Passes only "phoneNumber", so the form opens in add mode with that number prefilled.
     */
    public static void startWithPhone(final Context context, final String phone) {
        Bundle args = new Bundle();
        args.putString("phoneNumber", phone);

        FragmentHostActivity_.intent(context).fragmentClassName(EditContactFragment.class.getName()).fragmentArgs(args).theme(R.style.Mimevan_Theme_NoActionBar_Def).start();
    }

    private void copyField(PhoneBookEntry entry, EditText field, String fieldName) {
        // Writes the field's current text under the given type name, even when the text is empty.
        AppUtils.setPhoneField(entry, fieldName, field.getText().toString());
    }

    /** Checks that the specified string has non-whitespace content */
    private boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }

    private void prefillPhone() {
        // Mobile and unknown types, and a null type, go to the mobile field; every other type goes
        // to the home field.
        if (!TextUtils.isEmpty(phoneNumber)) {
            InterpretedPhoneNumber.Type type = PhoneNumberInfo.fromText(phoneNumber).getType();
            if (type != null) {
                if (type.equals(InterpretedPhoneNumber.Type.kMobile) || type.equals(InterpretedPhoneNumber.Type.kUnknown)) {
                    mobileField.setText(phoneNumber);
                } else {
                    homeField.setText(phoneNumber);
                }
            } else {
                mobileField.setText(phoneNumber);
            }
        }
    }

    private void fillFromContact() {

        nameField.setText(contact.getFullName());

        // Only the four known type strings are shown; if several phones share a type, the last one
        // wins.
        for (PhoneField field : contact.getPhones()) {
            if ("home".equals(field.getType())) {
                homeField.setText(field.getValue());
            } else if ("mobile".equals(field.getType())) {
                mobileField.setText(field.getValue());
            } else if ("office".equals(field.getType())) {
                officeField.setText(field.getValue());
            } else if ("other".equals(field.getType())) {
                otherField.setText(field.getValue());
            }
        }
    }

    /**
     * Detaches the phone number formatting watchers
     */
    private void removeWatchers() {
        // textWatchers stays null until the first onResume.
        if (textWatchers != null) {
            homeField.removeTextChangedListener(textWatchers[0]);
            mobileField.removeTextChangedListener(textWatchers[1]);
            officeField.removeTextChangedListener(textWatchers[2]);
            otherField.removeTextChangedListener(textWatchers[3]);
        }
    }

    private boolean hasContact() {
        return contact != null;
    }

    private void saveContact() {

        // In edit mode the passed contact is updated in place; otherwise a new entry is built.
        ContactEntry entry = hasContact() ? this.contact : new ContactEntry();

        this.copyFieldsTo(entry);

        UserSession userSession = MimevanApplication.getApp().getUserSession();
        // With no session or phone book this returns without storing anything or showing a toast,
        // and saveChanges still closes the screen afterwards.
        if (userSession == null || userSession.getPhoneBook() == null) {
            Logger.logDebug(logTag, "User = " + userSession);
            return;
        }

        userSession.getPhoneBook().addContact(entry);

        // The phone book call is the same in both modes; only the toast and the choice between
        // update and add in ContactsManager depend on hasContact.
        if (hasContact()) {
            Toast.makeText(MimevanApplication.getAppContext(), R.string.contactChanged, Toast.LENGTH_LONG).show();
            ContactsManager.getInstance().updateContact(entry);
        } else {
            Toast.makeText(MimevanApplication.getAppContext(), R.string.contact_loaded, Toast.LENGTH_LONG).show();
            ContactsManager.getInstance().addContact(entry);
        }
    }

    /**
     * Every check sets or clears its error, so stale errors disappear once corrected. Input fails
     * if the name is blank or if all four phone fields are blank, whitespace-only text counting as
     * blank. The missing-phone error always appears on the home field.
     */
    private boolean validateInput() {
        boolean correct = true;

        final String name = nameField.getText().toString();
        final String home = homeField.getText().toString();
        final String office = officeField.getText().toString();
        final String mobile = mobileField.getText().toString();
        final String other = otherField.getText().toString();

        if (!isNotBlank(name)) {
            nameField.setError(getActivity().getString(R.string.name_cannot_be_empty));
            correct = false;
        } else {
            nameField.setError(null);
        }

        if (!isNotBlank(office) && !isNotBlank(home) && !isNotBlank(mobile) && !isNotBlank(other)) {
            homeField.setError(getActivity().getString(R.string.at_least_one_phone_number_should_be_entered));
            correct = false;
        } else {
            homeField.setError(null);
        }

        return correct;
    }

    /**
     * TextUtils.isEmpty counts a field holding only spaces as filled, although validateInput
     * treats the same text as blank.
     */
    private boolean isFormEmpty() {
        return TextUtils.isEmpty(nameField.getText().toString()) && TextUtils.isEmpty(homeField.getText().toString()) &&
                TextUtils.isEmpty(mobileField.getText().toString()) && TextUtils.isEmpty(officeField.getText().toString()) &&
                TextUtils.isEmpty(otherField.getText().toString());
    }

    private void confirmDiscard() {
        showDiscardDialog();
    }

    private void showDiscardDialog() {
        // The buttons carry action strings rather than callbacks; actionReceiver, registered in
        // onResume, turns them back into saveChanges or closeScreen.
        MaterialDialogWrapper
                .create(getActivity())
                .setTitleRes(R.string.contact_not_saved)
                .setContentRes(R.string.contact_save_changes)
                .setPositiveText(R.string.save, "com.mimevan.common.action.SAVE_CONTACT_CHANGES")
                .setNegativeText(R.string.cancel, "com.mimevan.common.action.CANCEL_CONTACT_CREATION")
                .build()
                .show();
    }

    private void closeScreen() {
        // Resetting the flag first means a later isAvailable call returns true instead of
        // reopening the dialog.
        unchanged = true;
        getActivity().onBackPressed();
    }

    /**
     * True until a phone field changes; closeScreen sets it back.
     */
    private boolean unchanged = true;

    // Handles the actions sent by the discard dialog
    private final BaseBroadcastReceiver actionReceiver = new BaseBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.mimevan.common.action.CANCEL_CONTACT_CREATION".equals(intent.getAction())) {
                closeScreen();
            } else if ("com.mimevan.common.action.SAVE_CONTACT_CHANGES".equals(intent.getAction())) {
                saveChanges();
            } else if ("com.mimevan.common.action.CLOSE_DIALOG".equals(intent.getAction())) {
                // nothing to do
            }
        }
    };

    protected void populateForm() {
        if (hasContact()) {
            setScreenTitle(R.string.edit_contact);
            fillFromContact();
        } else {
            // Posting defers focusing the name field until after the view work already queued.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.focusEditTextAtEnd(nameField);
                }
            });
            setScreenTitle(R.string.add_contact);
            prefillPhone();
        }
        // Name edits only clear the name error; they do not mark the form as changed.
        nameField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                nameField.setError(null);
            }
        });
    }


    protected void copyFieldsTo(PhoneBookEntry entry) {

        entry.setFullName(nameField.getText().toString());
        copyField(entry, homeField, "home");
        copyField(entry, mobileField, "mobile");
        copyField(entry, officeField, "office");
        copyField(entry, otherField, "other");
    }

    protected void trackScreen() {
        // Runs on every resume.
        MimevanApplication.getApp().onLogin("ScreenAddContact");
    }

    protected void saveChanges() {
        // When validation fails, the screen stays open showing the errors; the keyboard is hidden
        // either way.
        HapticFeedback.performHaptic(getView());

        if (validateInput()) {
            saveContact();
            closeScreen();
        }

        // hides keyboard
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(nameField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean isAvailable() {
        // Leaving is allowed when no phone field has been edited or when every field is empty.
        // Otherwise the same dialog is shown on both branches and false keeps the screen open.
        if (!unchanged && !isFormEmpty()) {
            // unsaved changes: ask the user before leaving the screen
            if (hasContact()) {
                showDiscardDialog();
            } else {
                confirmDiscard();
            }
            return false;
        }
        return true;
    }

    @Override
    @NonNull
    protected String getScreenName() {
        return "screen.add_edit_contact";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // saveMenuItem is assigned by the subclass before it calls this method, so the save item
        // is enabled here once inflated.
        if (saveMenuItem != null) {
            saveMenuItem.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        // onResume builds new watchers each time, so detaching them here stops every resume from
        // stacking another set on the same fields.
        removeWatchers();
        super.onPause();
        try {
            // An IllegalArgumentException from unregister is printed and then ignored.
            actionReceiver.unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        trackScreen();
        // The fields are filled before the watchers are attached below, so this text does not
        // clear the unchanged flag. A form that already holds text keeps the user's edits.
        if (hasContact()) {
            setScreenTitle(R.string.edit_contact);
            if (isFormEmpty()) {
                fillFromContact();
            }
        } else {
            setScreenTitle(R.string.add_contact);
            if (isFormEmpty()) {
                prefillPhone();
            }
        }
        final String SAVE_CONTACT_CHANGES = "com.mimevan.common.action.SAVE_CONTACT_CHANGES";
        final String CANCEL_CONTACT_CREATION = "com.mimevan.common.action.CANCEL_CONTACT_CREATION";

        // Registered on each resume and unregistered in onPause, so the dialog actions are handled
        // only while this screen is resumed.
        actionReceiver.register(this, CANCEL_CONTACT_CREATION, "com.mimevan.common.action.CLOSE_DIALOG", SAVE_CONTACT_CHANGES, "com.mimevan.common.action.DELETE_CONTACT");
        textWatchers = new SimpleTextWatcher[]{
                new PhoneNumberWatcher(homeField),
                new PhoneNumberWatcher(mobileField),
                new PhoneNumberWatcher(officeField),
                new PhoneNumberWatcher(otherField)
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // getView must still be non-null when the fragment stops.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
