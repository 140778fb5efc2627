/*
 * A single check that decides whether the given text is acceptable.
 */
package com.mimevan.android.common.model;

public interface TextValidator {

    boolean validate(CharSequence text);

}
