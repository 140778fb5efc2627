/*
 * Turns an incoming dial request into a call in the main activity. With no action, the number
 * comes from a "phoneNumber" extra; a content URI is looked up as a contacts phone row, and any
 * other URI gives its scheme-specific part. Without a user session, the action and number go to
 * the login activity, and with a call already running a toast is shown. Otherwise the call manager
 * is reset and the main activity is started with the action and number. Each path ends by
 * finishing this activity.
 */
package com.mimevan.android.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.call.CallManager;
import com.mimevan.android.call.UserSession;
import com.mimevan.android.common.application.Logger;

@SuppressLint("Registered")
public class DialIntentActivity extends BaseActivity {

    private final static Class<?> ACTIVITY_CLASS = DialIntentActivity.class;

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfoMessage(ACTIVITY_CLASS,"created an getInstance");
        UserSession user = MimevanApplication.getApp().getUserSession();
        if (user != null) {
            Logger.logInfoMessage(ACTIVITY_CLASS, "User getInstance is not null");

            // First in-progress check, made before the intent is read: a call id of zero or more
            // together with a destination means a call is already under way.
            if (user.getCallManager().getCallId() >= 0 && user.getCallManager().getDestination() != null) {
                Toast.makeText(this, R.string.call_already_in_progress_user_warning_message, Toast.LENGTH_LONG).show();
                Logger.logError(ACTIVITY_CLASS, "Call in progress");
                finish();
                return;
            }
        }

        String action = getIntent().getAction();
        String phoneNumber = null;
        if (TextUtils.isEmpty(action)) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("phoneNumber")) {
                phoneNumber = getIntent().getStringExtra("phoneNumber");
                getIntent().getStringExtra("action");
            }
        } else {
            Logger.logInfoMessage(ACTIVITY_CLASS, "action is " + action);
            Uri data = getIntent().getData();
            Logger.logInfoMessage(ACTIVITY_CLASS, "Data: " + data);

            // The last path segment is used as a phone row id. For example, a URI ending in "/42"
            // queries Phone._ID = "42" and takes its NUMBER column; no matching row leaves the
            // number null.
            if(data != null && data.toString().startsWith("content")){
                String uri = data.getLastPathSegment();
                Cursor cursor = getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone._ID + "=?", new String[]{uri}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    cursor.close();
                }
            } else if (data != null) {
                // For a "tel:123" URI this yields "123".
                phoneNumber = data.getSchemeSpecificPart();
            }
        }
        if (user == null) {
            Logger.logError(ACTIVITY_CLASS, "user == null");
            Intent intent = LoginActivity_
                    .builder(this)
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .get();
            // The number may be null here and is passed on as it is.
            intent.putExtra("action", action);
            intent.putExtra("number", phoneNumber);

            startActivity(intent);
            finish();
            return;
        }
        // Second check, by state: ringing, established or started all count as a call in progress.
        if (MimevanApplication.getApp().getUserSession().getCallManager() != null &&
                (MimevanApplication.getApp().getUserSession().getCallManager().getState() == CallManager.CallState.RINGING
                        || MimevanApplication.getApp().getUserSession().getCallManager().getState() == CallManager.CallState.ESTABLISHED
                        || MimevanApplication.getApp().getUserSession().getCallManager().getState() == CallManager.CallState.STARTED)) {
            Toast.makeText(getApplicationContext(), getString(R.string.call_already_in_progress_user_warning_message), Toast.LENGTH_SHORT).show();
            Logger.logError(ACTIVITY_CLASS,"Call in progress2");
            finish();
            return;
        }
        // Clears the call manager's state before the action and number are handed to the main
        // activity.
        MimevanApplication.getApp().getUserSession().getCallManager().reset();
        Intent callIntent = MainActivity_.builder(this)
                .withAction(action)
                .number(phoneNumber)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .get();
        Logger.logInfoMessage(ACTIVITY_CLASS, "Calling action: " + action + " phone " + phoneNumber);
        startActivity(callIntent);
        finish();
    }

    /**
     * Every activity started from here, login or main, opens with no transition animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }
}
