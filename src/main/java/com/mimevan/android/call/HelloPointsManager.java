/*
 * Links the points API to the app through three IntentAsyncCallback listeners, one each for
 * points, available exchanges and redeem history, all registered in the constructor. When a
 * listener has already succeeded, its load method broadcasts that success again instead of calling
 * the API. Otherwise it starts a load. Redeeming resets the points listener, so the next
 * loadPoints queries again. release detaches these three and also the invite and redeem listeners.
 */
package com.mimevan.android.call;

import android.util.Log;

import com.mimevan.android.IntentAsyncCallback;
import com.mimevan.android.common.application.Logger;
import com.mimevan.api.HelloPointsHistoryEntry;
import com.mimevan.api.IHelloPoints;
import com.mimevan.api.exception.MimevanApiException;
import com.mimevan.api.listener.AsyncCallback;

import java.util.Collections;
import java.util.List;

public class HelloPointsManager {

    private final static String LOG_TAG = HelloPointsManager.class.getName();
    private final IHelloPoints helloPoints;
    /**
     * Each listener stays registered with the API from construction until release, and remembers
     * whether its load has succeeded.
     */
    private IntentAsyncCallback pointsListener = new IntentAsyncCallback();
    private IntentAsyncCallback exchangesListener = new IntentAsyncCallback();
    private IntentAsyncCallback redeemHistoryListener = new IntentAsyncCallback();

    public HelloPointsManager(IHelloPoints helloPoints) {

        if (helloPoints == null) {
            throw new IllegalArgumentException("Parameter IHelloPoints cannot be null");
        }
        this.helloPoints = helloPoints;
        this.helloPoints.setLoadPointsListener(pointsListener);
        this.helloPoints.setLoadRedeemHistoryListener(redeemHistoryListener);
        this.helloPoints.setLoadAvailableExchangesListener(exchangesListener);
    }

    public void release() {
        try {
            helloPoints.setLoadPointsListener(null);
            helloPoints.setLoadRedeemHistoryListener(null);
            helloPoints.setLoadAvailableExchangesListener(null);
            helloPoints.setInviteFriendsListener(null);
            helloPoints.setRedeemListener(null);
        } catch (Exception e) {
            Log.w(LOG_TAG, e.getMessage(), e);
        }
    }

    public void redeemPoints(int points, AsyncCallback listener) {
        // Marks the cached points as not succeeded, so after a redemption loadPoints asks the API
        // again instead of replaying the old count.
        pointsListener.setSucceeded(false);
        helloPoints.setRedeemListener(listener);
        helloPoints.redeem(points);
    }

    public void loadRedeemHistory(AsyncCallback redeemHistoryListener) {
        // The delegate is swapped before the success check, so a replayed success reaches this
        // caller rather than an earlier one.
        this.redeemHistoryListener.setDelegate(redeemHistoryListener);
        if (this.redeemHistoryListener.isSucceeded()) {
            this.redeemHistoryListener.broadcastSuccess();
        } else {
            helloPoints.loadRedeemHistory();
        }
    }

    /**
     * Synchronized, and guarded by the in-progress flag, so overlapping calls do not start a
     * second load. Success and failure use the same action, so a receiver listens for one action
     * and checks the result.
     */
    public synchronized void loadPoints() {
        if (!pointsListener.isInProgress()) {
            pointsListener.setSuccessAction("com.mimevan.common._POINTS_LOADED");
            pointsListener.setFailureAction("com.mimevan.common._POINTS_LOADED");
            if (pointsListener.isSucceeded()) {
                pointsListener.broadcastSuccess();
            } else {
                pointsListener.setInProgress(true);
                helloPoints.loadPoints();
            }
        }
    }

    public void loadAvailableExchanges(AsyncCallback availableExchangesListener) {
        exchangesListener.setDelegate(availableExchangesListener);
        if (exchangesListener.isSucceeded()) {
            exchangesListener.broadcastSuccess();
        } else {
            helloPoints.loadAvailableExchanges();
        }
    }

    public int getPoints() {
        int result = 0;
        try {
            int points = helloPoints.points();
            // Counts under 200 are reported as 0: 150 gives 0 and 200 gives 200. An API error also
            // gives 0.
            if (points >= 200) {
                result = points;
            }
        } catch (MimevanApiException exception) {
            Logger.reportErrorWithException(getClass(), "Failed to get points", exception);
        }

        return result;
    }

    public List<Integer> getAvailableExchanges() {
        // No error handling here; whatever the API returns or throws reaches the caller.
        return helloPoints.availableExchanges();
    }

    public List<HelloPointsHistoryEntry> getRedeemHistory() {
        List<HelloPointsHistoryEntry> entries = null;
        try {
            entries = helloPoints.redeemHistory();
        } catch (Exception exception) {
            Logger.reportErrorWithException(getClass(), "Failed to get redeem history", exception);
        }

        // Never returns null: an API error or a null result becomes an empty immutable list.
        if (entries == null) {
            entries = Collections.emptyList();
        }
        return entries;
    }
}
