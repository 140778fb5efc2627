/*
 * Unchecked exception type declaring no members; @Keep protects it from code shrinking.
 */
package com.mimevan.android.common.exceptions;

import android.support.annotation.Keep;

@Keep
public class UserOfflineRuntimeException extends RuntimeException {
}
