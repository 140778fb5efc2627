/*
 * An editable destination field that holds a phone number, or a contact name with the number in
 * angle brackets, beside pick and delete buttons. The field keeps a Destination object in step
 * with its text. Typing reformats the number through the data module's interpreter and looks up a
 * matching contact. The pick button opens ContactPickerDialog, which calls back
 * onDestinationSelected. Delete removes one character or, for a named contact, clears the whole
 * destination. Each change notifies the optional Refreshable set through setOnChangedListener.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.mimevan.android.AppUtils;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.HapticFeedback;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.fragments.contacts.DestinationCallback;
import com.mimevan.api.Destination;
import com.mimevan.api.InterpretedPhoneNumber;

public class DestinationFieldView extends FrameLayout implements View.OnClickListener, DestinationCallback {

    private final static String TAG = DestinationFieldView.class.getName();

    private FragmentActivity activity;
    private EditText destinationText;
    private ImageButton pickButton;
    private ImageButton deleteButton;

    /**
     * Starts as an empty Destination, so getDestination and the text watcher have an object to
     * update before any setDestination call.
     */
    private Destination destination = new Destination(null);
    private Refreshable changeListener;

    public DestinationFieldView(Context context) {
        super(context);
        // Skipped in the layout editor preview. Elsewhere the context must be a FragmentActivity,
        // because showContactDialog uses this reference for its fragment manager.
        if (!isInEditMode())
            activity = (FragmentActivity) context;
        setupViews();
    }

    public static DestinationFieldView create(final Context c) {
        return create(c, null, null);
    }

    /**
     * Wraps the given number and contact name in a new Destination and fills the text from it. The
     * one-argument create passes null for both.
     */
    public static DestinationFieldView create(final Context c, final String destination, final String contactName) {
        final DestinationFieldView dstView = new DestinationFieldView(c);
        final Destination dst = new Destination(contactName, destination, null);
        dstView.setDestination(dst);
        return dstView;
    }

    private void setupViews() {
        View.inflate(getContext(), R.layout.edit_frame_layout, this);

        pickButton = (ImageButton) findViewById(R.id.btnPick);
        deleteButton = (ImageButton) findViewById(R.id.btnDelete);
        destinationText = (EditText) findViewById(R.id.etDestination);

        pickButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // correct padding of destination text
        if (destinationText != null) {
            // The right padding becomes 88 dp, converted to pixels for the screen density. The
            // other three sides keep the field's own padding.
            final int buttonsPadding = (int) AppUtils.dipToPixels(88, getResources().getDisplayMetrics());
            destinationText.setPadding(destinationText.getPaddingLeft(), destinationText.getPaddingTop(), buttonsPadding, destinationText.getPaddingBottom());
        }

        // A long press on delete clears the whole destination instead of removing one character.
        deleteButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                HapticFeedback.performHaptic(v);
                clearDestination();
                return true;
            }
        });

        destinationText.addTextChangedListener(new SimpleTextWatcher() {
            // Holds the text as it was just before the current edit. It is compared with the
            // formatted result so that formatting is not re-applied to text the field already
            // held.
            private String previousText = null;

            // Stores the text as the phone and sets the contact name from a ContactsManager
            // phone-book match, or null when none is found. It then notifies the listener.
            private void updateDestination(CharSequence name) {
                final String num = String.valueOf(name);
                final ParcelableDestination pd = ContactsManager.getInstance().findPhoneEntry(num);
                destination.setPhone(num);
                destination.setContactName(pd != null ? pd.getContactName() : null);
                if (changeListener != null)
                    changeListener.refresh();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit resets the text colour, which markInvalid may have set to coral.
                destinationText.setTextColor(getResources().getColor(R.color.coal));
                String num = destinationText.getText().toString();
                int pos = destinationText.getSelectionStart();
                final InterpretedPhoneNumber interpreted = MimevanApplication.getApp().getDataModule().interpret(num);
                if (interpreted == null) {
                    Log.d(TAG, "Returned getInstance of InterpretedPhoneNumber is null");
                } else if (s != null && s.length() >= 2) {
                    String newNum = interpreted.getFormatted();
                    // The text is replaced only when the formatted form differs from both the
                    // current text and the text before the edit. For example, if the user deletes
                    // a character the formatter had added, the formatted result equals
                    // previousText, so the deletion is not undone.
                    if (newNum != null && !newNum.equals(num) && !previousText.equals(newNum)) {
                        // The watcher is removed around setText so the replacement does not
                        // re-enter onTextChanged.
                        destinationText.removeTextChangedListener(this);
                        destinationText.setText(newNum);
                        destinationText.addTextChangedListener(this);

                        // If formatting did not lengthen the text, the caret stays where it was,
                        // capped at the new length. If the text grew, the caret goes to the end: 5
                        // typed characters formatted to 7 put the caret at 7.
                        int newPos = newNum.length();
                        if (newPos <= s.length()) {
                            destinationText.setSelection(pos <= newPos ? pos : newPos);
                        } else {
                            destinationText.setSelection(newPos);
                        }
                        updateDestination(newNum);
                    }
                    else
                        updateDestination(s);
                } else if (s != null && s.length() > 0) {
                    updateDestination(s);
                }
            }
        });

        destinationText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves an empty field that isLastInParent accepts, the field removes
                // itself from its parent. The listener is notified in either case.
                if (!hasFocus && TextUtils.isEmpty(destinationText.getText().toString()) && isLastInParent()) {
                    ((ViewGroup) getParent()).removeView(DestinationFieldView.this);
                }
                if (changeListener != null)
                    changeListener.refresh();
            }
        });
    }

    /**
     * Compares this view with the parent's child at index getChildCount() - 2. A null or
     * non-ViewGroup parent gives false.
     */
    private boolean isLastInParent() {
        if (getParent() == null || !(getParent() instanceof ViewGroup)) return false;
        ViewGroup parent = (ViewGroup) getParent();
        View lastView = parent.getChildAt(parent.getChildCount() - 2);
        return lastView == this;
    }

    /**
     * A named contact is shown as "name <phone>", with the name in bold. The bold span ends one
     * character before "<", leaving out the space. For example, "Ann <123>" has "<" at 4, so
     * characters 0 to 3 ("Ann") are bold.
     */
    private void setDestination(final Destination dst) {
        destination = dst;
        if (TextUtils.isEmpty(destination.getContactName())) {
            destinationText.setText(destination.getPhone());
        } else {
            destinationText.setText(String.format("%s <%s>", destination.getContactName(), destination.getPhone()));
        }
        destinationText.setSelection(destinationText.length());

        String s = destinationText.getText().toString();
        if (s.endsWith(">")) {
            int pos = s.lastIndexOf("<") - 1;
            SpannableString span = new SpannableString(s);
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            destinationText.setText(span);
        }
    }

    /**
     * Works on the selection. A selected range is cut out whole; otherwise the character before
     * the caret is removed; with the caret at 0 and no range, the text stays. For example, "12345"
     * with the caret at 3 becomes "1245" with the caret at 2. A destination with a contact name is
     * cleared entirely instead.
     */
    protected void deleteCharacter() {
        if (destinationText.getText().toString().length() <= 0) {
            return;
        }

        if (TextUtils.isEmpty(destination.getContactName())) {
            int a = destinationText.getSelectionStart();
            int b = destinationText.getSelectionEnd();

            CharSequence newSequence = destinationText.getText().toString();
            if (a != b) {
                newSequence = TextUtils.concat(
                        TextUtils.substring(newSequence, 0, a),
                        TextUtils.substring(newSequence, b, newSequence.length()));
            } else if (a > 0) {
                newSequence = TextUtils.concat(
                        TextUtils.substring(newSequence, 0, a - 1),
                        TextUtils.substring(newSequence, b, newSequence.length()));
            }
            // setText passes through the text watcher, which may reformat the number and update
            // the destination's phone.
            destinationText.setText(newSequence);
            if (a > 0) {
                destinationText.setSelection(Math.min(a != b ? a : a - 1, destinationText.length()));
            } else {
                destinationText.setSelection(0);
            }

            // When the field is not focused, for example after a tap on delete, focus is requested
            // through post. The request then runs after the current event has been handled.
            if (!destinationText.isFocused()) {
                destinationText.post(new Runnable() {
                    @Override
                    public void run() {
                        destinationText.requestFocus();
                    }
                });
            }

            if (changeListener != null)
                changeListener.refresh();
        } else {
            clearDestination();
        }
    }

    /**
     * Does nothing when the text is already empty. Both Destination fields are reset before the
     * text is emptied, because the text watcher does not update the destination for empty text.
     */
    protected void clearDestination() {
        if (destinationText.getText().toString().length() > 0) {
            destination.setContactName(null);
            destination.setPhone(null);
            destinationText.setText("");
            if (!destinationText.isFocused()) {
                destinationText.post(new Runnable() {
                    @Override
                    public void run() {
                        destinationText.requestFocus();
                    }
                });
            }
            if (changeListener != null)
                changeListener.refresh();
        }
    }

    /**
     * Called by ContactPickerDialog with the chosen destination. Unlike setDestination, it sets
     * plain text, with no bold name and no caret move.
     */
    @Override
    public void onDestinationSelected(Destination dst) {
        destination = dst;
        destinationText.setText(TextUtils.isEmpty(destination.getContactName()) ? destination.getPhone()
                : String.format("%s <%s>", destination.getContactName(), destination.getPhone()));
        if (changeListener != null)
            changeListener.refresh();
    }

    protected void showContactDialog() {
        Log.d(TAG, "show contact dialog");
        ContactPickerDialog dialog = new ContactPickerDialog();
        dialog.setListener(this);
        dialog.show(activity.getSupportFragmentManager(), ContactPickerDialog.class.getSimpleName());
    }

    public void markInvalid() {
        destinationText.setTextColor(getResources().getColor(R.color.coral));
    }

    public Destination getDestination() {
        return destination;
    }

    @Override
    public void onClick(View v) {
        HapticFeedback.performHaptic(v);
        // Both buttons share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.btnPick:
                showContactDialog();
                break;
            case R.id.btnDelete:
                deleteCharacter();
                break;
        }
    }

    public void setOnChangedListener(Refreshable listener) {
        changeListener = listener;
    }
}
