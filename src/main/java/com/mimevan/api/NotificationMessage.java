package com.mimevan.api;

/**
 * A notification message, returned natively (INotifications). The app reads none of its
 * members, so it carries none.
 */
public class NotificationMessage extends Entity {
}
