/*
 * A dialpad fragment that plays DTMF tones for key presses and turns presses into synthetic key
 * events for a host-supplied listener. Once the view exists and hasPoundKey is set, setupViews
 * wires the keys, delete button and floating button back to this fragment. Presses go through
 * onPressed to sendDtmf, while clicks and long clicks are forwarded to listener fields the host
 * sets. When registered as a TextWatcher, it refreshes the options menu whenever the watched text
 * switches between empty and non-empty. onHiddenChanged shows or hides the floating button and
 * tells the parent dial fragment, and the nested layout lets a caller slide the root view by a
 * fraction of its height.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.RelativeLayout;

import com.android.phone.common.dialpad.DialpadKeyButton;
import com.android.phone.common.dialpad.DialpadView;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.api.Dtmf;

import java.util.HashSet;

public class KeypadFragment extends MimevanFragment
        implements
        TextWatcher,
        View.OnClickListener,
        OnLongClickListener,
        DialpadKeyButton.OnPressedListener {

    private static final String TAG = KeypadFragment.class.getSimpleName();

    /**
     * Indexed by digit for 0 to 9. sendDtmf plays index 10 for the pound key and index 11 for
     * star, so this order must match the switch there.
     */
    private static final Dtmf[] DTMF_KEYS = new Dtmf[]{
            Dtmf.k0, Dtmf.k1, Dtmf.k2, Dtmf.k3,
            Dtmf.k4, Dtmf.k5, Dtmf.k6, Dtmf.k7,
            Dtmf.k8, Dtmf.k9, Dtmf.kP, Dtmf.kS
    };

    /**
     * Chooses the keypad variant. True gives twelve keys, including star and pound, and hides the
     * floating button; false gives the ten digits and wires the button. Must be set before
     * setupViews reads it.
     */
    public Boolean hasPoundKey = false;

    private DialpadView dialpadView;

    /**
     * Whether the watched text was empty just before the current edit; it is set in
     * beforeTextChanged and compared in onTextChanged.
     */
    private boolean wasEmpty;

    private KeyEventListener keyEventListener;

    private View.OnLongClickListener longClickListener;

    private View.OnClickListener contactListener;

    private View.OnClickListener smsListener;

    private View.OnClickListener fabListener;

    private View.OnClickListener oneClickListener;

    private View.OnClickListener zeroClickListener;

    private View deleteButton;

    /**
     * Keys currently held down, added on press and removed on release; cleared in onResume.
     */
    private final HashSet<View> pressedViews = new HashSet<View>(12);

    private boolean initialized = false;

    private boolean restored = false;

    /**
     * Set by the host. When true, showing the fragment animates the dialpad and floating button
     * in, and hiding the fragment hides the button.
     */
    private boolean dialpadHidden = false;

    private FloatingActionButton fab;

    private int slideInDuration;

    /**
     * Plays the tone for a digit, star or pound code, then sends a key-down event with the same
     * code to the listener. Any other code, such as KEYCODE_DEL from the backspace click, plays no
     * tone but is still dispatched.
     */
    private void sendDtmf(int keyCode) {
        // Only react while the keypad is fully slid in
        if (ViewCompat.getTranslationY(getView()) == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_1:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[1]);
                    break;
                case KeyEvent.KEYCODE_2:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[2]);
                    break;
                case KeyEvent.KEYCODE_3:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[3]);
                    break;
                case KeyEvent.KEYCODE_4:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[4]);
                    break;
                case KeyEvent.KEYCODE_5:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[5]);
                    break;
                case KeyEvent.KEYCODE_6:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[6]);
                    break;
                case KeyEvent.KEYCODE_7:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[7]);
                    break;
                case KeyEvent.KEYCODE_8:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[8]);
                    break;
                case KeyEvent.KEYCODE_9:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[9]);
                    break;
                case KeyEvent.KEYCODE_0:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[0]);
                    break;
                case KeyEvent.KEYCODE_POUND:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[10]);
                    break;

                case KeyEvent.KEYCODE_STAR:
                    MimevanApplication.getApp().getAudio().playDtmf(DTMF_KEYS[11]);
                    break;

                default:
                    break;
            }

            // Only a key-down event is built; no matching key-up is sent to the listener.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);

            // This local shadows the field; with no listener set, pressing a key only plays the
            // tone.
            KeyEventListener keyEventListener = getKeyEventListener();
            if (null != keyEventListener) {
                keyEventListener.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Registers this fragment as the press listener for every key in the chosen variant, and as
     * the long-click listener for one and zero. Every listed id, plus sms and contact, must exist
     * in the layout, since each lookup is used without a null check.
     */
    private void setupButtons(View view) {
        int[] keyIds;
        if (hasPoundKey) {
            keyIds = new int[]{
                    R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
                    R.id.six, R.id.seven, R.id.eight, R.id.nine,
                    R.id.star, R.id.zero, R.id.pound
            };
        } else {
            keyIds = new int[]{
                    R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
                    R.id.six, R.id.seven, R.id.eight, R.id.nine,
                    R.id.zero
            };
        }

        DialpadKeyButton dialpadKey;
        for (int key : keyIds) {
            dialpadKey = (DialpadKeyButton)view.findViewById(key);
            dialpadKey.setOnPressedListener(this);
        }

        ((DialpadKeyButton)view.findViewById(R.id.one)).setOnLongClickListener(this);
        ((DialpadKeyButton)view.findViewById(R.id.zero)).setOnLongClickListener(this);

        view.findViewById(R.id.sms).setOnClickListener(this);
        view.findViewById(R.id.contact).setOnClickListener(this);
    }

    public View.OnClickListener getOneClickListener() {
        return oneClickListener;
    }

    /**
     * Needs the root view to be a DialpadSlidingRelativeLayout. The fraction is scaled by the
     * current height, so 0.5 on an 800 px view moves it down 400 px.
     */
    public void setDialpadYFraction(float fraction) {
        DialpadSlidingRelativeLayout dialpad = (DialpadSlidingRelativeLayout)getView();
        dialpad.setYFraction(fraction);
    }

    /**
     * This listener runs on a long press of key one, not on a normal click.
     */
    public void setOneClickListener(View.OnClickListener oneClickListener) {
        this.oneClickListener = oneClickListener;
    }

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Acts only on the press; the release just drops the view from pressedViews. An unknown id is
     * logged but still recorded as pressed.
     */
    @Override
    public void onPressed(View view, boolean pressed) {
        if (pressed) {

            switch (view.getId()) {
                case R.id.one: {
                    sendDtmf(KeyEvent.KEYCODE_1);
                    break;
                }
                case R.id.two: {
                    sendDtmf(KeyEvent.KEYCODE_2);
                    break;
                }
                case R.id.three: {
                    sendDtmf(KeyEvent.KEYCODE_3);
                    break;
                }
                case R.id.four: {
                    sendDtmf(KeyEvent.KEYCODE_4);
                    break;
                }
                case R.id.five: {
                    sendDtmf(KeyEvent.KEYCODE_5);
                    break;
                }
                case R.id.six: {
                    sendDtmf(KeyEvent.KEYCODE_6);
                    break;
                }
                case R.id.seven: {
                    sendDtmf(KeyEvent.KEYCODE_7);
                    break;
                }
                case R.id.eight: {
                    sendDtmf(KeyEvent.KEYCODE_8);
                    break;
                }
                case R.id.nine: {
                    sendDtmf(KeyEvent.KEYCODE_9);
                    break;
                }
                case R.id.zero: {
                    sendDtmf(KeyEvent.KEYCODE_0);
                    break;
                }

                case R.id.pound: {
                    sendDtmf(KeyEvent.KEYCODE_POUND);
                    break;
                }
                case R.id.star: {
                    sendDtmf(KeyEvent.KEYCODE_STAR);
                    break;
                }
                default: {
                    Log.wtf(TAG, "Unexpected onTouch(ACTION_DOWN) event from: " + view);
                    break;
                }
            }

            pressedViews.add(view);
        } else {
            pressedViews.remove(view);
        }
    }

    public void setKeyEventListener(KeyEventListener keyEventListener) {
        this.keyEventListener = keyEventListener;
    }

    public void setDialpadHidden(boolean dialpadHidden) {
        this.dialpadHidden = dialpadHidden;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public OnClickListener getZeroClickListener() {
        return zeroClickListener;
    }

    public void setZeroClickListener(OnClickListener zeroClickListener) {
        this.zeroClickListener = zeroClickListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        wasEmpty = TextUtils.isEmpty(s);
    }

    public OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public void setContactListener(OnClickListener contactListener) {
        this.contactListener = contactListener;
    }

    public OnClickListener getContactListener() {
        return contactListener;
    }

    public void setSmsListener(OnClickListener smsListener) {
        this.smsListener = smsListener;
    }

    public OnClickListener getSmsListener() {
        return smsListener;
    }

    public void setFabListener(OnClickListener fabListener) {
        this.fabListener = fabListener;
    }

    public OnClickListener getFabListener() {
        return fabListener;
    }


    public KeyEventListener getKeyEventListener() {
        return keyEventListener;
    }

    /**
     * Must run after the view is created and after hasPoundKey is set. Key listeners are wired
     * only when the layout contains key one. The delete button, if the dialpad view has one, sends
     * its clicks and long clicks to this fragment. The floating button is hidden for the pound-key
     * variant; otherwise its clicks come here.
     */
    public void setupViews() {
        // Builds the root view's layer ahead of drawing, on HONEYCOMB_MR1 and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            getView().buildLayer();
        }

        getResources();

        dialpadView = (DialpadView)getView().findViewById(R.id.dialpad_view);
        dialpadView.setupKeypad(hasPoundKey);

        if (null != getView().findViewById(R.id.one)) {
            setupButtons(getView());
        }

        deleteButton = dialpadView.getDeleteButton();
        if (null != deleteButton) {
            deleteButton.setOnClickListener(this);
            deleteButton.setOnLongClickListener(this);
        }

        // The layout must contain this button, as it is used without a null check.
        fab = (FloatingActionButton)getView().findViewById(R.id.dialpad_floating_action_button);
        if (hasPoundKey) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setOnClickListener(this);
        }
    }

    public boolean isDialpadHidden() {
        return dialpadHidden;
    }

    /**
     * Forwards sms, contact and floating-button clicks to their listeners when set. Backspace goes
     * through sendDtmf as KEYCODE_DEL, so it plays no tone and reaches the key listener only while
     * the keypad sits at translation 0. Other ids are only logged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sms: {
                if (null != getSmsListener()) {
                    getSmsListener().onClick(view);
                }
                break;
            }
            case R.id.contact: {
                if (null != getContactListener()) {
                    getContactListener().onClick(view);
                }
                break;
            }
            case R.id.dialpad_floating_action_button: {
                if (null != getFabListener()) {
                    getFabListener().onClick(view);
                }
                break;
            }
            case R.id.backspace: {
                sendDtmf(KeyEvent.KEYCODE_DEL);
                break;
            }
            default: {
                Log.wtf(TAG, "Unexpected onClick() event from: " + view);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideInDuration = getResources().getInteger(R.integer.dialpad_slide_in_duration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing while detached. The slide-in animation runs only when dialpadHidden is set;
     * otherwise the floating button is just made visible. This relies on setupViews having set
     * fab, and the parent fragment must be a BaseDialFragment or null.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (null != getActivity()) {
            if (!hidden) {
                if (this.dialpadHidden) {
                    DialpadView dialpadView = ((DialpadView)getView().findViewById(R.id.dialpad_view));
                    dialpadView.animateShow();

                    fab.clearAnimation();
                    fab.show();
                } else {
                    fab.setVisibility(View.VISIBLE);
                }

                BaseDialFragment parent = (BaseDialFragment)getParentFragment();
                if (null != parent) {
                    parent.onDialpadShown();
                }
            }

            // On hide the button is touched only when dialpadHidden is set; otherwise it keeps its
            // current state.
            if (hidden) {
                if (this.dialpadHidden) {
                    fab.clearAnimation();
                    fab.hide();
                }
            }
        }
    }

    /**
     * A long press on one or zero calls the one or zero click listener, and a long press on
     * backspace calls the long-click listener. Only zero reports the event as consumed, so one and
     * backspace return false even after their listener ran.
     */
    @Override
    public boolean onLongClick(View view) {
        boolean isConsumed = false;
        switch (view.getId()) {
            case R.id.one: {
                if (null != getOneClickListener()) {
                    getOneClickListener().onClick(view);
                }
                break;
            }
            case R.id.zero: {
                if (null != getZeroClickListener()) {
                    getZeroClickListener().onClick(view);
                }

                isConsumed = true;
                break;
            }
            case R.id.backspace: {
                if (null != getLongClickListener()) {
                    getLongClickListener().onLongClick(view);
                }
                break;
            }
        }

        return isConsumed;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Starts each resume with no keys recorded as pressed.
     */
    @Override
    public void onResume() {
        super.onResume();
        pressedViews.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Invalidates the menu only when emptiness flips. Typing the first digit into empty text sets
     * wasEmpty true against non-empty input, while a second digit changes nothing.
     */
    @Override
    public void onTextChanged(CharSequence input, int start, int before, int changeCount) {
        if (wasEmpty != TextUtils.isEmpty(input)) {
            final AppCompatActivity activity = getBaseActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Receives the synthetic key-down events built in sendDtmf.
     */
    public interface KeyEventListener {
        void dispatchKeyEvent(KeyEvent event);
    }

    /**
     * Exposes translationY as a fraction of the layout's own height through a getter and setter
     * pair.
     */
    public static class DialpadSlidingRelativeLayout extends RelativeLayout {
        public DialpadSlidingRelativeLayout(Context context) {
            super(context);
        }

        public DialpadSlidingRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public DialpadSlidingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Returns 0 for a view not yet laid out, which avoids a division by zero. For example,
         * translationY 200 on a height of 800 gives 0.25.
         */
        public float getYFraction() {
            int height = getHeight();
            if (height == 0) return 0;
            return ViewCompat.getTranslationY(this) / height;
        }

        /**
         * Uses the current height, so before layout, while the height is 0, every fraction yields
         * a translation of 0.
         */
        public void setYFraction(float yFraction) {
            ViewCompat.setTranslationY(this, yFraction * getHeight());

        }
    }
}
