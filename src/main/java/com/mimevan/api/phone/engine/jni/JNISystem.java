/*
 * Android helper for Bluetooth SCO audio and network state. The context and AudioManager fields
 * are static, so the Context constructor sets them for every instance. The no-argument constructor
 * only sees what an earlier construction with a Context stored. Until then, isBluetoothOn()
 * returns false, setBluetoothOn() logs and does nothing, and isNetworkConnected() returns false.
 */
package com.mimevan.api.phone.engine.jni;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.util.Log;

public class JNISystem {
    /**
     * Shared across all instances; the last non-null Context passed to the constructor wins.
     */
    private static Context context;
    private static AudioManager audioManager;

    public JNISystem() {}

    /**
     * A null param leaves both static fields as they were and only logs an error.
     */
    public JNISystem(Context param) {
        this();
        if(param != null) {
            setContext(param);
            // This reads the context just stored, so setContext must run first.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } else {
            Log.e(this.getClass().getSimpleName(), "Context not initialized");
        }
    }

    private void setContext(Context Context) {
        context = Context;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Checks the adapter, not audio routing. It returns false if getDefaultAdapter() throws a
     * RuntimeException, if there is no adapter, or if the adapter is disabled.
     */
    public boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter;
        boolean result = false;

        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        } catch (RuntimeException e) {
            Log.w(this.getClass().getSimpleName(), "Cant get default bluetooth adapter ", e);
            return result;
        }

        if (bluetoothAdapter != null)
            result = bluetoothAdapter.isEnabled();

        return result;
    }

    /**
     * Reports whether audio is routed over Bluetooth SCO, which differs from
     * isBluetoothEnabled()'s adapter state.
     */
    public boolean isBluetoothOn(){
        if(audioManager == null) {
            Log.e(this.getClass().getSimpleName(), "Audio manager not found");
            return false;
        }

        return audioManager.isBluetoothScoOn();
    }

    public boolean isNetworkConnected() {
        boolean isConnected = false;
        try
        {
            // False results come from a missing context, a missing connectivity service or no
            // active connected network. Any exception is logged and also yields false.
            if(context == null)
            {
                Log.e(this.getClass().getName(), "Could not find context");
            }
            else if(context.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {

            }
            else
            {
                ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
                // All three conditions must hold: a manager is present, an active network is
                // present, and that network is connected.
                isConnected =
                        (conMgr != null) &&
                                (conMgr.getActiveNetworkInfo() != null) && (conMgr.getActiveNetworkInfo().isConnected());
            }
        }
        catch(Exception x)
        {
            Log.e(this.getClass().getName(), x.getMessage(), x);
        }

        return isConnected;
    }

    /**
     * Needs both an AudioManager and an enabled adapter. Otherwise it logs at info level and
     * returns without touching SCO.
     */
    public void setBluetoothOn(boolean doBluetoothOn){
        if(audioManager == null) {
            Log.i(this.getClass().getSimpleName(), "AudioManager not initialized");
        } else {
            if(!this.isBluetoothEnabled()){
                Log.i(this.getClass().getSimpleName(), "Bluetooth is not available");
                return;
            }

            // Turning on sets the SCO flag before startBluetoothSco(). Turning off clears the flag
            // and then calls stopBluetoothSco().
            if (doBluetoothOn) {
                audioManager.setBluetoothScoOn(doBluetoothOn);
                audioManager.startBluetoothSco();
            }
            else { // Bluetooth OFF
                audioManager.setBluetoothScoOn(doBluetoothOn);
                audioManager.stopBluetoothSco();
            }

            // Logs the requested state, not one read back from AudioManager.
            Log.i(this.getClass().getSimpleName(), "isBluetoothOn(): " + doBluetoothOn);
        }
    }
}
