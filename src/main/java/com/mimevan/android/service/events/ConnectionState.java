package com.mimevan.android.service.events;

/**
 * Whether the app is connected to the service behind the engine.
 */
public enum ConnectionState {
    ONLINE, OFFLINE
}
