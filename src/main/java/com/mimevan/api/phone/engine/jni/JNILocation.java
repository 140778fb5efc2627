/*
 * Declares native location methods: a listener setter, load and save requests that return nothing,
 * and the string getters location() and country().
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.ILocation;
import com.mimevan.api.listener.AsyncCallback;

public class JNILocation implements ILocation {

    public native void setLoadLocationListener(AsyncCallback listener);
    public native void loadLocation();
    public native void saveLocation();
    public native void saveLocation(float latitude, float longitude);
    public native String location();
    public native String country();

}
