/*
 * Holds a message and the TextView that showMessage writes it into; subclasses assign both.
 */
package com.mimevan.android.fragments;

import android.widget.TextView;

public class MessageFragment extends MimevanFragment {
	protected String message;
	protected TextView messageView;
	
	protected void showMessage() {
		messageView.setText(message);
	}
}
