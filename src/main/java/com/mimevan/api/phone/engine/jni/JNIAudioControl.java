/*
 * Controls audio for one device kind, speakers or microphone, chosen by the int given to the
 * constructor. Volume, mute, the device list and device selection are all native. toString builds
 * a multi-line text dump by calling those native getters.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.AudioDevice;
import com.mimevan.api.IAudioControl;

public class JNIAudioControl implements IAudioControl {
	
	/**
	 * These constants are the expected values for the constructor argument, but the constructor
	 * does not check its input against them.
	 */
	public static final int JNI_DEVICE_SPEAKERS = 0;
	
	public static final int JNI_DEVICE_MICROPHONE = 1;	
	
	private int device = JNI_DEVICE_SPEAKERS;

    public JNIAudioControl(final int device) {
        this.device = device;
    }

    @Override
    public native float volume();

    @Override
    public native void setVolume(float volume);

    @Override
    public native boolean isMute();

    @Override
    public native void setMute(boolean mute);

    @Override
    public native AudioDevice[] availableDevices();

    @Override
    public native void selectDevice(String device);

    @Override
    public native AudioDevice currentSelected();

    @Override
	public String toString() {

        String s = "" + this.getClass() +  " {\n";

        s += "\tvolume: " + volume() + "\n";
        s += "\tisMute: " + isMute() + "\n";
        s += "\tcurrentSelected: " + currentSelected() + "\n";
        // availableDevices() is called again for the null check, for each loop-bound test and for
        // each element, so each of these calls crosses into native code. An empty array prints no
        // device lines.
        if (availableDevices() != null) {
            for (int i = 0; i < availableDevices().length; i++) {
                s += "\tavailableDevices[" + i + "]: " + availableDevices()[i] + "\n";
            }
        } else {
            // A null device list is printed as NULL rather than left out of the dump.
            s += "\tavailableDevices: NULL" + "\n";
        }

        s += "}";

        return s;
    }


}
