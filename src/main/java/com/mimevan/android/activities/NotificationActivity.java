/*
 * Finishes right after the superclass onCreate, so it never sets a content view of its own.
 */
package com.mimevan.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
    }
}
