/*
 * Tracks the device's last location and turns it into a place name announced through local
 * broadcasts. saveLocation stores the fix and forwards it to the location API, and
 * geocodeLastLocation resolves the stored fix with the platform Geocoder. resolveLocation uses
 * that result and, when no locality comes out, falls back to requestLocation, which asks the API
 * for its own location. Listeners receive either a SUCCESS_RESULT intent with the place name and
 * country code, or a FAILURE_RESULT intent with a reason.
 */
package com.mimevan.android.common.services2;

import static com.mimevan.android.common.application.Logger.logDebug;
import static com.mimevan.android.common.application.Logger.logError;
import static com.mimevan.android.common.application.Logger.logErrorWithException;
import static com.mimevan.android.common.application.Logger.logInfoMessage;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.api.ILocation;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Location;
import com.mimevan.api.phone.Phone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationManager2 {

    private static final Class<?> TAG = LocationManager2.class;
    private static LocationManager2 instance = new LocationManager2();

    private android.location.Location lastLocation;
    private final ILocation location = Location.getInterface(Phone.instance());

    private LocationManager2() {
    }

    public static LocationManager2 getInstance() {
        return instance;
    }

    /**
     * Prefers the locality and falls back to the administrative area; an absent address gives an
     * empty string.
     */
    private String getLocalityName(@Nullable Address address) {
        String user_address = "";
        if (address != null) {
            user_address = address.getLocality();
            if (TextUtils.isEmpty(user_address)) {
                user_address = address.getAdminArea();
            }
        }
        return user_address;
    }

    private void broadcastFailure(String reason) {
        Intent localIntent = new Intent("UserLocation.FAILURE_RESULT");
        localIntent.putExtra("REASON", reason);
        BaseBroadcastReceiver.sendBroadcast(localIntent);
    }

    private void broadcastSuccess(String user_address, @Nullable String countryCode) {
        Intent localIntent = new Intent("UserLocation.SUCCESS_RESULT");
        localIntent.putExtra("DATA", user_address);
        localIntent.putExtra("extra.COUNTRY_CODE", countryCode);
        BaseBroadcastReceiver.sendBroadcast(localIntent);
    }

    /**
     * Blocks on the Geocoder, so it must run off the main thread. Returns null when no fix has
     * been saved, on geocoder errors, and when nothing matched.
     */
    @WorkerThread
    public Address geocodeLastLocation(boolean withBroadast) {
        Address address = null;
        String errorMessage = null;
        // Read once into a local so a concurrent saveLocation cannot change the fix between the
        // null check and its use.
        android.location.Location loc = lastLocation;
        if (loc != null) {
            Geocoder geocoder = new Geocoder(BaseApplication.getInstance(), BaseApplication.getLocaleHelper().getLocale());
            List<Address> addressList = null;

            try {
                addressList = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException e) {
                logErrorWithException(TAG, "service not available", e);
                errorMessage = "service not available";
            } catch (IllegalArgumentException e) {
                logErrorWithException(TAG, "invalid lat long used. Latitude = " + loc.getLatitude() + ", Longitude = " + loc.getLongitude(), e);
                errorMessage = "invalid lat long used";
            }

            if (addressList == null || addressList.size() == 0) {
                // Keeps the more specific message from a caught exception. "no address found" is
                // used only when the lookup itself succeeded with an empty result.
                if (errorMessage == null || errorMessage.isEmpty()) {
                    errorMessage = "no address found";
                    logError(TAG, "no address found");
                }
                if (withBroadast)
                    broadcastFailure(errorMessage);
            } else {
                address = addressList.get(0);
                ArrayList<String> addressFragments = new ArrayList<String>();
                logInfoMessage(TAG, addressList + "");
                // getMaxAddressLineIndex is inclusive, hence the <= bound. It is -1 when there are
                // no lines, so the loop then adds nothing.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addressFragments.add(address.getAddressLine(i));
                }
                logInfoMessage(TAG, "Address found");
                logInfoMessage(TAG, addressFragments + "");
                if (withBroadast) {
                    broadcastSuccess(getLocalityName(address), address.getCountryCode());
                }
            }
        }
        return address;
    }

    public void saveLocation(android.location.Location loc) {
        lastLocation = loc;
        logDebug(TAG, "getLatitude = " + loc.getLatitude() + ", getLongitude = " + loc.getLongitude());
        // The API takes floats, so coordinates lose precision beyond about seven significant
        // digits.
        location.saveLocation((float) loc.getLatitude(), (float) loc.getLongitude());
    }

    @WorkerThread
    public void resolveLocation() {
        Address address = geocodeLastLocation(false);
        // Geocodes without broadcasting so that this method decides what to announce. It
        // broadcasts success only when a non-empty locality was found; otherwise it falls back to
        // the API lookup, which broadcasts its own result later.
        if (address != null && !TextUtils.isEmpty(getLocalityName(address))) {
            broadcastSuccess(getLocalityName(address), address.getCountryCode());
        } else {

            requestLocation();
        }
    }

    public void requestLocation() {
        // The listener is set before loadLocation so the asynchronous result has a receiver.
        location.setLoadLocationListener(new AsyncCallback() {
            @Override
            public void onSucceeded() {
                String loc = location.location();
                if (!TextUtils.isEmpty(loc))
                    broadcastSuccess(loc, location.country());
                else
                    broadcastFailure("Api returned empty value");
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                broadcastFailure("Api returned error " + errorMessage);
            }
        });
        location.loadLocation();
    }

}
