/*
 * MaterialEditText validator that passes any non-empty input and reports errorMessage for empty
 * input; the text itself is ignored.
 */
package com.mimevan.android.common.views.text;

import android.support.annotation.NonNull;

import com.rengwuxian.materialedittext.validation.METValidator;

public class NegatedValidator extends METValidator {
	public NegatedValidator(String errorMessage) {
		super(errorMessage);
	}

	@Override
	public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
		return !isEmpty;
	}
}
