/*
 * Declares tracking calls for screens, events, exceptions, timing and call quality. It also
 * declares an asynchronous data load split into a listener setter, a trigger and a result getter.
 * The dialog part has nextDialog return a DialogType and setDialogProperty attach a DialogProperty
 * to a given DialogType.
 */
package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

public interface IAnalytics {
    void trackAppScreen(String name);

    void trackAppEvent(String category, String action, String label, int value);

    void trackAppEvent(String category, String action, String label);

    void trackAppEvent(String category, String action);

    void trackException(String name, boolean fatal);

    void trackUserTiming(String category, String name, int interval, String network, int videoSpeed, int jitter, int packetLoss, int quality, int rtt);

    void trackCallQuality(String number, int quality);

    void setLoadSwrveDataListener(AsyncCallback listener);

    void loadSwrveData();

    SwrveData swrveData();

    DialogType nextDialog();

    void setDialogProperty(DialogType type, DialogProperty property);

    enum DialogType {
        kNone(0),
        kRateUs(1),
        kCallQualityFeedback(2);

        /**
         * Each constant carries a fixed integer, which here equals its declaration position,
         * starting at 0 for kNone.
         */
        private int key;

        DialogType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    enum DialogProperty {
        kDoNotShowAgain(0),
        kRemindLater(1);

        private int key;

        DialogProperty(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
