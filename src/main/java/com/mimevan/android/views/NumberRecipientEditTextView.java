/*
 * Recipient chip field that turns typed text into RecipientEntry chips keyed by phone number.
 * parseRecipients splits the text on commas and runs each piece through the app's number
 * interpreter, naming it after a matching contact when one is found. createTokenizedEntry builds a
 * chip from the first token of valid text, otherwise tries the validator's corrected text, and
 * falls back to an entry holding the raw input.
 */
package com.mimevan.android.views;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.android.ex.chipsmodified.RecipientEditTextView;
import com.android.ex.chipsmodified.RecipientEntry;
import com.mimevan.android.ContactsManager;
import com.mimevan.android.MimevanApp_;
import com.mimevan.android.call.ContactEntry;
import com.mimevan.api.InterpretedPhoneNumber;

public class NumberRecipientEditTextView extends RecipientEditTextView {
	public NumberRecipientEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns one token per comma-separated piece, in order, so "a,b" gives two tokens; a piece
	 * the interpreter rejects keeps its raw text as the address with an empty name.
	 */
	private Rfc822Token[] parseRecipients(String currentContactName) {

		String[] split = currentContactName.split(",");

		Rfc822Token[] result = new Rfc822Token[split.length];

		int index = 0;

		for (String s : split) {
			InterpretedPhoneNumber number = MimevanApp_.getInstance().getDataModule().interpret(s);

			if (number != null) {
				final String phoneNumber = number.getFormatted();
				// The contact is looked up with the formatted number; when none matches, the
				// number itself becomes the display name.
				ContactEntry entry = ContactsManager.getInstance().findContactByName(phoneNumber);
				String contactName = entry == null ? phoneNumber : entry.getFullName();
				result[index] = new Rfc822Token(contactName, phoneNumber, "");
			} else {
				result[index] = new Rfc822Token("", s, "");
			}
			index++;
		}
		return result;
	}

	@Override
	protected RecipientEntry createTokenizedEntry(String userText) {
		RecipientEntry result = null;
		AutoCompleteTextView.Validator validator = getValidator();
		// Null or empty input returns null, so no chip is created.
		if (!TextUtils.isEmpty(userText)) {
			Rfc822Token[] tokens = parseRecipients(userText);
			boolean isValid = isValid(userText);
			// Only the first token is used: a named one gives a generated entry, an unnamed one
			// with an address gives a plain entry.
			if (isValid) {
				if (tokens != null && tokens.length > 0) {
					String displayName = tokens[0].getName();
					if (!TextUtils.isEmpty(displayName)) {
						return RecipientEntry.constructGeneratedEntry(displayName, tokens[0].getAddress(), true);
					} else {
						String address = tokens[0].getAddress();
						if (!TextUtils.isEmpty(address)) {
							return RecipientEntry.constructFakeEntry(address, true);
						}
					}
				}

			}
			String text = null;
			// Invalid text goes to the validator; corrected text that still contains the input is
			// reparsed and its first address is taken as valid, while corrected text that drops
			// the input is discarded and stays invalid.
			if (validator != null && !isValid) {
				text = validator.fixText(userText).toString();
				if (!TextUtils.isEmpty(text)) {
					if (text.contains(userText)) {
						Rfc822Token[] tokens2 = parseRecipients(text);
						if (tokens2.length > 0) {
							text = tokens2[0].getAddress();
							isValid = true;
						}
					} else {
						isValid = false;
						text = null;
					}
				}
			}
			// The raw input is shown whenever no corrected text survived.
			String displayText = TextUtils.isEmpty(text) ? userText : text;
			result = RecipientEntry.constructFakeEntry(displayText, isValid);
		}
		return result;
	}
}
