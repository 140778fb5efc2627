/*
 * Callback for an asynchronous result: onSuccess with the value, or onError with a numeric code
 * and a message.
 */
package com.mimevan.android.common.model;

public interface ResultCallback<T> {

    void onSuccess(T t);

    void onError(int code, String message);
}
