/*
 * Wraps an AutoRecharge so it can be passed through a Parcel, and adds a status view that merges
 * pending into enabled. Instances come either from an existing AutoRecharge or from a Parcel
 * through CREATOR. Parcel reading and writing are handled by AutoRecharge itself.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.mimevan.api.AutoRecharge;

public class AutoRechargeEx extends AutoRecharge implements Parcelable {

    /**
     * Copies all six values from the source through the superclass constructor, so the wrapper
     * starts with the same data.
     */
    public AutoRechargeEx(@NonNull AutoRecharge source) {
        super(source.getStatus(), source.getStatusMessage(), source.getItem(), source.getMinAmount(), source.getRecurringRef(), source.getCard());
    }

    // A pending auto recharge is reported as enabled
    public AutoRecharge.Status getNormalizedStatus() {
        // A null status skips the switch and null is returned.
        if (getStatus() != null) {
            switch (getStatus()) {
                case kAutoRechargeEnabled:
                case kAutoRechargePending:
                    return Status.kAutoRechargeEnabled;
                case kAutoRechargeError:
                    return Status.kAutoRechargeError;
                case kAutoRechargeDisabled:
                    return Status.kAutoRechargeDisabled;
                case kAutoRechargeLimitReached:
                    return Status.kAutoRechargeLimitReached;
            }
        }
        // Reached for a null status or for any status value the switch does not list, which is
        // returned unchanged.
        return getStatus();
    }

    protected AutoRechargeEx(Parcel in) {
        super(in);
    }

    public static final Creator<AutoRechargeEx> CREATOR = new Creator<AutoRechargeEx>() {
        @Override
        public AutoRechargeEx createFromParcel(Parcel in) {
            return new AutoRechargeEx(in);
        }

        @Override
        public AutoRechargeEx[] newArray(int size) {
            return new AutoRechargeEx[size];
        }
    };
}
