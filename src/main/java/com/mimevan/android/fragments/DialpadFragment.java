/*
 * In-call dialpad. A keypad child fragment reports key presses, and each press gives haptic
 * feedback, adds the key's label to the number field and sends the mapped DTMF character through
 * the current call manager if there is one. The number field hides the soft keyboard when it gains
 * focus, so digits come from the keypad. setupViews is the entry point and needs input bound
 * beforehand.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mimevan.android.HapticFeedback;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.views.PhoneNumberEditText;

import java.util.HashMap;

/**
 * Dialpad with a number input and a keypad
 */
public class DialpadFragment extends MimevanFragment {
    private static final String TAG = DialpadFragment.class.getName();

    /**
     * Field for phone numbers input
     */
    protected PhoneNumberEditText input;

    /**
     * Keypad
     */
    private KeypadFragment keypad;

    /**
     * Maps keycode of pressed button to particular character to be displayed
     */
    private final HashMap<Integer, String> keyLabels = new HashMap<>(12);

    /**
     * Twelve entries, one per dial key. The map feeds sendDtmf, while the input field uses the
     * event's own display label.
     */
    public DialpadFragment() {
        keyLabels.put(KeyEvent.KEYCODE_0, "0");
        keyLabels.put(KeyEvent.KEYCODE_1, "1");
        keyLabels.put(KeyEvent.KEYCODE_2, "2");
        keyLabels.put(KeyEvent.KEYCODE_3, "3");
        keyLabels.put(KeyEvent.KEYCODE_4, "4");
        keyLabels.put(KeyEvent.KEYCODE_5, "5");
        keyLabels.put(KeyEvent.KEYCODE_6, "6");
        keyLabels.put(KeyEvent.KEYCODE_7, "7");
        keyLabels.put(KeyEvent.KEYCODE_8, "8");
        keyLabels.put(KeyEvent.KEYCODE_9, "9");
        keyLabels.put(KeyEvent.KEYCODE_STAR, "*");
        keyLabels.put(KeyEvent.KEYCODE_POUND, "#");
    }

    /**
     * Initializes keypad
     */
    private void setupKeypad() {
        getKeypad().setKeyEventListener(new KeypadFragment.KeyEventListener() {
            @Override
            public void dispatchKeyEvent(KeyEvent event) {
                HapticFeedback.performHaptic(getView());
                input.pressKey(event.getDisplayLabel());

                Log.e(TAG, event.toString());
                // Every link in the chain is checked, so with no session or call manager a press
                // still updates the field but sends no tone.
                if (MimevanApplication.getApp() != null && MimevanApplication.getApp().getUserSession() != null &&
                        MimevanApplication.getApp().getUserSession().getCallManager() != null) {
                    MimevanApplication.getApp().getUserSession().getCallManager().sendDtmf(keyLabels.get(event.getKeyCode()));
                }
            }
        });

        // The keypad is added only when the child manager does not already hold it, for example
        // when getKeypad found it by tag.
        if (!keypad.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.keypad_container, keypad, CallInProgressFragment.class.getName()).commit();
        }
    }

    /**
     * Get keypad for current dialpad (create new one if not found)
     *
     * @return keypad for current dialpad
     */
    private synchronized KeypadFragment getKeypad() {
        // The existing child is looked up first under the same class-name tag used when adding it,
        // so a keypad the child fragment manager has restored is reused, not duplicated. Otherwise
        // a new one is built with setCallInProgress(true).
        if (keypad == null) {
            keypad = (KeypadFragment) getChildFragmentManager().findFragmentByTag(CallInProgressFragment.class.getName());
            if (keypad == null) {
                keypad = CallInProgressFragment.builder().setCallInProgress(true).build();
            }
        }

        return keypad;
    }

    /**
     * Setup initial dialpad views
     */
    protected void setupViews() {
        input.removePhoneNumberWatcher();

        setupKeypad();
        // getDimension returns pixels, hence COMPLEX_UNIT_PX, and the cast drops the fraction.
        input.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) getResources().getDimension(R.dimen.call_dialpad_input_text_size));

        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Hides the soft keyboard as soon as the field gains focus, which leaves the
                // keypad as the only way to type.
                if (hasFocus) {
                    InputMethodManager imm =
                            (InputMethodManager) MimevanApplication.getApp()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });
    }

}
