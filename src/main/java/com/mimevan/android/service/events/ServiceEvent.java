package com.mimevan.android.service.events;

import android.content.Intent;

/**
 * An event that APIService hands on to the app's local broadcast receivers.
 */
public class ServiceEvent extends Intent {
}
