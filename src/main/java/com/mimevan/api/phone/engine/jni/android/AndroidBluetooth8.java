/*
 * Routes call audio through a Bluetooth headset by driving AudioManager's SCO link and reacting to
 * system broadcasts. initialize registers two receivers and tries to start SCO, and release
 * unregisters them and stops it. setBluetoothOn records the wanted routing in targetBluetoothSCO
 * and asks for SCO, but the routing is applied only once the audio-state receiver sees
 * SCO_AUDIO_STATE_CONNECTED, so the result arrives asynchronously. The receivers and the public
 * methods share scoServiceStarted, BTHeadsetConnected and scoAudioState. These flags keep SCO from
 * being started or stopped twice and gate when setBluetoothScoOn is called.
 */
package com.mimevan.api.phone.engine.jni.android;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import java.util.Set;

@TargetApi(8)
class AndroidBluetooth8 extends AndroidBluetooth {
// * SCO_AUDIO_STATE_ERROR
//   Indicate error cases for remote audio connection or disconnection attempts.
//   Constant Value: -1 (0xffffffff)
// * SCO_AUDIO_STATE_DISCONNECTED
//   Indicate that Bluetooth SCO audio channel is disconnected.
//   Constant Value: 0 (0x00000000)
// * SCO_AUDIO_STATE_CONNECTED
//   Indicate that Bluetooth SCO audio channel is established.
//   Constant Value: 1 (0x00000001)
// * SCO_AUDIO_STATE_CONNECTING
//   Indicate that Bluetooth SCO audio channel is being connected.
  private int scoAudioState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
  /**
   * True between a startBluetoothSco request and the matching stopBluetoothSco; reset to false if
   * starting throws, so a later call can retry.
   */
  private boolean scoServiceStarted = false;
  /**
   * Routing the caller last asked for; it is kept even while no headset is connected so the
   * audio-state receiver can apply it later.
   */
  private boolean targetBluetoothSCO = false;
  /**
   * Set only by the audio-state receiver: true exactly when the latest changed SCO state is
   * CONNECTED.
   */
  private boolean BTHeadsetConnected = false;
  /**
   * Filled lazily by maybeInitializeBTAdapter; stays null when no default adapter is returned.
   */
  private BluetoothAdapter bluetoothAdapter = null;

  /**
   * Tracks SCO link changes. For each new state it refreshes BTHeadsetConnected, re-applies the
   * target routing, drops the SCO request on disconnect and then stores the state; a repeat of the
   * stored state is ignored.
   */
  private BroadcastReceiver audioStateReceiver = new BroadcastReceiver(){
    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d(getClass().getSimpleName(), "BT --> BroadcastReceiver: " + intent.getAction());
      if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction()) || AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(intent.getAction())) {
        // A missing extra reads as -1, the same value as SCO_AUDIO_STATE_ERROR.
        final int currentAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        // SCO audio update status
        final int existingScoState = getScoAudioState();
        Log.d(getClass().getSimpleName(), "BT --> Bluetooth OLD status: " + stateToString(existingScoState));
        Log.d(getClass().getSimpleName(), "BT --> Bluetooth NEW status: " + stateToString(currentAudioState));
        Log.d(getClass().getSimpleName(), "BT --> Bluetooth target stt: " + (targetBluetoothSCO ? "enabled" : "disabled"));

        if(getScoAudioState() != currentAudioState) {
          // Example: DISCONNECTED to CONNECTING leaves the flag false, so the next call only
          // stores the target and waits; CONNECTING to CONNECTED sets it true, so the next call
          // flips setBluetoothScoOn if it differs from the target.
          BTHeadsetConnected = (currentAudioState == AudioManager.SCO_AUDIO_STATE_CONNECTED);
          setDeviceBluetoothOn(targetBluetoothSCO);
          if(currentAudioState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            // Clearing the started flag here lets a later setBluetoothOn or connection broadcast
            // request SCO again.
            stopScoService();
          }
          // Stored last so the comparison above still sees the previous state.
          setScoAudioState(currentAudioState);
        } else {
          Log.d(getClass().getSimpleName(), "BT --> Status not changed! ignoring broadcast");
        }
      }
    }
  };

  /**
   * Registered only on API 11 and above. When a device reports a connected state, it asks for SCO,
   * and the guard in startScoService turns that into a no-op if SCO was already requested.
   */
  private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
    @TargetApi(11)
    @Override
    public void onReceive(Context context, Intent intent) {
      int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);

      if (state == BluetoothAdapter.STATE_CONNECTED) {
        startScoService();
      }
    }
  };

  @Override
  public void initialize() {
    Context context = getContext();
    try {
      // A null context skips all setup. Any exception in here is logged and skips the remaining
      // steps, so SCO is not started.
      if (context != null) {
        Log.d(getClass().getSimpleName(), "BT --> Register BT media receiver");
        // Below ICE_CREAM_SANDWICH the older CHANGED action is registered, otherwise the UPDATED
        // action; the receiver accepts both.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          getContext().registerReceiver(audioStateReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
        } else {
          getContext().registerReceiver(audioStateReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          getContext().registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
        }
        maybeInitializeBTAdapter();
        startScoService();
      }
    } catch (Exception e) {
        Log.w(getClass().getSimpleName(), "BT --> Failed to register media state receiver",e );
    }
  }

  public AndroidBluetooth8(Context context) {
    super(context);
  }

  /**
   * Always records the target, but calls setBluetoothScoOn only while the receiver has marked the
   * headset connected and only when the current routing differs. Otherwise the receiver applies
   * the target once CONNECTED arrives.
   */
  @TargetApi(8)
  private void setDeviceBluetoothOn(boolean bluetoothSCOOn) {
    targetBluetoothSCO = bluetoothSCOOn;
    if (isBTHeadsetConnected()) {
      if (bluetoothSCOOn != getAudioManager().isBluetoothScoOn()) {
        getAudioManager().setBluetoothScoOn(bluetoothSCOOn);
        Log.d(getClass().getSimpleName(), "BT --> BT " + (bluetoothSCOOn ? "On" : "Off") + " >>>");
      }
    } else {
        Log.d(getClass().getSimpleName(),"BT --> Waiting state to be connected");
    }
  }

  /**
   * Requests SCO at most once until stopped, and only when the adapter is enabled with at least
   * one bonded device. If the request throws, the flag is rolled back and the wired-headset state
   * is logged, inside its own catch so logging cannot throw out of this method.
   */
  private void startScoService() {
    try {
      // Start the service only once and only when paired devices exist.
      if ((!scoServiceStarted) && hasPairedDevices()) {
        scoServiceStarted = true;
        Log.d(getClass().getSimpleName(), "BT --> Starting SCO service...");
        getAudioManager().startBluetoothSco();
      } else  {
        Log.d(getClass().getSimpleName(),"BT --> SCO service ALREDY started ...");
      }
    } catch (Exception e) {
      scoServiceStarted = false;
      try {
        Log.d(getClass().getSimpleName(),"BT --> Sco Failed to start. mAudioManager.isWiredHeadsetOn(): " + getAudioManager().isWiredHeadsetOn(),e);
      } catch (Exception e1) {
        //ignore
      }
    }
  }

  /**
   * Releases the SCO request only if this object made one, so repeated disconnect broadcasts or
   * release calls do not call stopBluetoothSco twice.
   */
  private void stopScoService() {
    if(scoServiceStarted) {
      Log.d(getClass().getSimpleName(),"BT --> Stopping SCO service...");
      getAudioManager().stopBluetoothSco();
      scoServiceStarted = false;
    } else {
      Log.d(getClass().getSimpleName(),"BT --> SCO service ALREDY stoped ...");
    }
  }

  public int getScoAudioState() {
    return scoAudioState;
  }

  public boolean isBTHeadsetConnected() {
    return BTHeadsetConnected;
  }

  /**
   * Returns false when there is no adapter, when it is disabled, when the bonded set is null or
   * empty, or when any call throws.
   */
  private boolean hasPairedDevices() {
    boolean pairedDevices = false;
    try {
      maybeInitializeBTAdapter();
      if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
        Set<BluetoothDevice> pairedDevicesSet = bluetoothAdapter.getBondedDevices();
        if (pairedDevicesSet != null
            && pairedDevicesSet.size() > 0) {
          pairedDevices = true;
        }
      }
    } catch (Exception e) {
      // ignore
    }
    return pairedDevices;
  }

  /**
   * Looks up the default adapter only while the field is null; a null result leaves it null, so
   * the next call tries again.
   */
  private void maybeInitializeBTAdapter() {
    if(bluetoothAdapter == null) {
      try {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      } catch (Exception e) {
        // ignore
      }
    }
  }

  @Override
  public void release() {
    // Unregisters following the same API split as initialize. If unregistering throws,
    // stopScoService is skipped and the failure is only logged.
    if (getContext() != null) {
      try {
        Log.d(getClass().getSimpleName(),"BT --> Unregister BT media receiver");
        getContext().unregisterReceiver(audioStateReceiver);
        // This receiver is only registered on API 11 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
          getContext().unregisterReceiver(bluetoothStateReceiver);
        }
        stopScoService();
      } catch (Exception e) {
        Log.w(getClass().getSimpleName(),"BT --> Failed to unregister media state receiver",e );
      }
    }
  }

  @Override
  public void setBluetoothOn(boolean on) {
    // The target is stored before SCO is requested so the CONNECTED broadcast that follows can
    // apply it.
    setDeviceBluetoothOn(on);
    startScoService();
  }

  public void setScoAudioState(int scoAudioState) {
    this.scoAudioState = scoAudioState;
  }

  /**
   * Names the four SCO states for logs; any other value, e.g. 5, gives SCO_AUDIO_STATE_UNKNOWN
   * (5).
   */
  public String stateToString(int state) {
    String stateName;
    switch (state) {
      case AudioManager.SCO_AUDIO_STATE_ERROR :
        stateName = "SCO_AUDIO_STATE_ERROR";
        break;
      case AudioManager.SCO_AUDIO_STATE_CONNECTED :
        stateName = "SCO_AUDIO_STATE_CONNECTED";
        break;
      case AudioManager.SCO_AUDIO_STATE_CONNECTING :
        stateName = "SCO_AUDIO_STATE_CONNECTING";
        break;
      case AudioManager.SCO_AUDIO_STATE_DISCONNECTED :
        stateName = "SCO_AUDIO_STATE_DISCONNECTED";
        break;
      default :
        stateName = "SCO_AUDIO_STATE_UNKNOWN (" + state + ")";
    }
    return stateName;
  }


}
