/*
 * Installs itself as the shared tracking manager and supplies both tracker kinds: the full
 * analytics tracker and a TrackingSender that honours the enabled flag. Both are TrackingEvents,
 * which is what the static accessors cast to. createInstance must run first, or those casts fail
 * on the inherited instance.
 */
package com.mimevan.android.account.analytics.screens;

import android.support.annotation.NonNull;

import com.mimevan.android.common.analytics.swrve.SwrveManager;
import com.mimevan.android.common.analytics.swrve.SwrveTracker;

public class NavigationFacade extends SwrveManager {

	protected NavigationFacade() {
	}

	public synchronized static void createInstance() {
		// Replaces any existing manager of another type, but keeps one that is already a
		// NavigationFacade.
		if (!(instance instanceof NavigationFacade)) {
			instance = new NavigationFacade();
		}
	}

	public static TrackingEvents getTrackerInstance() {
		return (TrackingEvents) ((NavigationFacade) instance).tracker;
	}

	public static NavigationFacade getInstance2() {
		return (NavigationFacade) instance;
	}

	@Override
	public void setUserId(@NonNull String userId) {
		// The navigator is not kept, so any effect comes from its construction with the user id as
		// state.
		new ScreenNavigator(userId);
	}

	@Override
	protected SwrveTracker createTracker() {
		return createTracker2();
	}

	@Override
	protected SwrveTracker createNullTracker() {
		// The null tracker is a TrackingSender, which also drops trackEvent and setPendingIntent
		// when isEnabled() is false.
		return createRemoteTracker();
	}

	protected TrackingEvents createTracker2() {
		return new AnalyticsTracker();
	}

	protected TrackingEvents createRemoteTracker() {
		return TrackingSender.create(isEnabled());
	}
}
