package com.mimevan.android.fragments.contacts;

import com.mimevan.api.Destination;

/**
 * Listener for destination picks. Implementers receive the chosen Destination.
 */
public interface DestinationCallback
{
    /**
     * Called, when a new destination is selected.
     */
    public void onDestinationSelected(Destination destination);
}
