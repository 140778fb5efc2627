/*
 * Phone number field that reformats its text through PhoneNumberInfo as it changes, shows a
 * country flag as the leading drawable and scales its text size to fit the width. When the
 * dialpadMode attribute is false, the soft keyboard is suppressed and input arrives through
 * pressKey and pressDelete, which send synthetic key events into the normal editing path. One
 * TextWatcher carries formatting, the flag update and listener notification, so removing it stops
 * all three. maxWidth, paint and originalTextSize are filled in by a runnable posted from
 * initView, after the view has been measured.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.AppUtils;
import com.mimevan.android.R;
import com.mimevan.android.HapticFeedback;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.views.text.DefaultFlagHelper;
import com.mimevan.android.common.views.text.ViewUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PhoneNumberEditText extends MaterialEditText {

    private static final String TAG = PhoneNumberEditText.class.getSimpleName();
    /**
     * Created only outside layout-editor mode, so it stays null in the editor.
     */
    private TextWatcher textWatcher;
    private PhoneNumberChangedListener phoneNumberListener;
    /**
     * Holds the flag URL last applied. A change in this URL is what triggers a new flag image.
     */
    private String lastNumber;
    /**
     * Read from the first attribute of SimplePhoneNumberEditText; true keeps normal soft-keyboard
     * input.
     */
    private boolean dialpadMode;
    /**
     * Available width in pixels for the text. Zero means it has not been measured yet, and
     * resizing is then skipped.
     */
    private int maxWidth;
    private TextPaint paint;
    /**
     * Text size before any resizing; growing stops one pixel above it.
     */
    private float originalTextSize;

    public PhoneNumberEditText(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public void removePhoneNumberWatcher() {
        removeTextChangedListener(textWatcher);
    }

    /**
     * Raises a keystroke event for a given character. Characters without a key of their own
     * raise a KEYCODE_ALT_LEFT event.
     *
     * @param c The single-digit character to enter
     */
    public void pressKey(char c) {
        // Each character maps to its own key code, so the text changes as if typed and passes
        // through the watcher; e.g. '5' sends KEYCODE_5.
        int keyCode;
        switch (c) {
            case '0':
                keyCode = KeyEvent.KEYCODE_0;
                break;
            case '1':
                keyCode = KeyEvent.KEYCODE_1;
                break;
            case '2':
                keyCode = KeyEvent.KEYCODE_2;
                break;
            case '3':
                keyCode = KeyEvent.KEYCODE_3;
                break;
            case '4':
                keyCode = KeyEvent.KEYCODE_4;
                break;
            case '5':
                keyCode = KeyEvent.KEYCODE_5;
                break;
            case '6':
                keyCode = KeyEvent.KEYCODE_6;
                break;
            case '7':
                keyCode = KeyEvent.KEYCODE_7;
                break;
            case '8':
                keyCode = KeyEvent.KEYCODE_8;
                break;
            case '9':
                keyCode = KeyEvent.KEYCODE_9;
                break;
            case '+':
                keyCode = KeyEvent.KEYCODE_PLUS;
                break;
            case '#':
                keyCode = KeyEvent.KEYCODE_POUND;
                break;
            case '*':
                keyCode = KeyEvent.KEYCODE_STAR;
                break;
            default:
                keyCode = KeyEvent.KEYCODE_ALT_LEFT;
                break;
        }

        sendKeyEvent(keyCode);
    }

    /**
     * Clear the text field.
     */
    public void clearNumber() {
        HapticFeedback.performHaptic(this);
        // Setting empty text runs the watcher, so the listener receives an empty string.
        setText("");
    }

    /**
     * Deletes the character to the left of the cursor. This is equivalent to pressing the DEL key
     * once.
     */
    public void pressDelete() {
        sendKeyEvent(KeyEvent.KEYCODE_DEL);
    }

    /**
     * @return the number currently shown in the widget.
     */
    public String getNumber() {
        return getText().toString();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    /**
     * Set the number to display.
     *
     * @param number to place inside the text editor.
     */
    public void setNumber(String number) {
        // Skipping identical text avoids rerunning formatting and the listener, e.g. setting "123"
        // while "123" is shown does nothing.
        if (!TextUtils.equals(number, getText())) {
            setText(number);
        }
    }

    /**
     * Clears the text and sets the number again.
     */
    protected void setNumberLater(String number) {
        // Clearing first makes setNumber see a difference, so the watcher runs again even when the
        // text is unchanged. The posted flag retry depends on this.
        setText("");
        setNumber(number);
    }

    /**
     * Set the given listener to receive updates about changes to the displayed phone number.
     *
     * @param listener that will receive updates.
     */
    public void setOnPhoneNumberChangedListener(PhoneNumberChangedListener listener) {
        phoneNumberListener = listener;
    }

    /**
     * An interface for classes that wish to be notified when the number entered in this widget has
     * changed.
     */
    public interface PhoneNumberChangedListener {

        /**
         * The phone number has change.
         *
         * @param newPhoneNumber represents the new phone number.
         */
        void onPhoneNumberChanged(String newPhoneNumber);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // The TypedArray is recycled in finally, so it is released even if reading throws.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimplePhoneNumberEditText, defStyle, 0);
        try {
            dialpadMode = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }

        // TYPE_NULL keeps the system keyboard from opening when the field is tapped.
        if (!dialpadMode) {
            setInputType(InputType.TYPE_NULL);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Only in keyboard-suppressed mode. The raw type becomes phone without changing how
            // the text is displayed, and the text stays selectable so a cursor can still be
            // placed.
            configureInputType();
        }

        if (!isInEditMode()) {
            if (!dialpadMode) {
                // Both the click handler and the focus handler hide any soft keyboard that opened
                // anyway.
                setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        Log.i(TAG, "onClick");
                        InputMethodManager imm = (InputMethodManager) MimevanApplication.getApp()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(PhoneNumberEditText.this.getWindowToken(), 0);
                        }
                    }
                });
                setCursorVisible(true);
                setOnFocusChangeListener(new OnFocusChangeListener() {

                    public void onFocusChange(View v, boolean hasFocus) {
                        Log.i(TAG, "onFocusChange");
                        if (hasFocus) {
                            // Posted a millisecond later so that the hide runs after the focus
                            // change has been handled.
                            new Handler().postDelayed(new Runnable() {

                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) MimevanApplication.getApp()
                                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.hideSoftInputFromWindow(PhoneNumberEditText.this
                                                .getWindowToken(), 0);
                                    }
                                }

                            }, 1);
                        }
                    }
                });
            }
            if (!dialpadMode) {
                setOnTouchListener(new OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        final int inType = getInputType(); // backup the input type
                        setInputType(InputType.TYPE_NULL); // disable soft input
                        onTouchEvent(event); // let the view handle the touch
                        setInputType(inType); // restore input type
                        return true; // consume touch event
                    }
                });
            }
            textWatcher = new TextWatcher() {
                private CharSequence previousText;

                public void afterTextChanged(Editable s) {
                    // The listener is told first, with the whole text, before the flag is looked
                    // up.
                    if (phoneNumberListener != null) {
                        phoneNumberListener.onPhoneNumberChanged(getNumber());
                    }

                    final String text = getText().toString();
                    // The flag is chosen from the number around the selection start, and only a
                    // URL that differs from the last one changes the drawable.
                    final PhoneNumberInfo number = PhoneNumberInfo.fromTextAtCursor(text, getSelectionStart());
                    String flagUrl = DefaultFlagHelper.getAccountFlagUrl(number);

                    if (!AppUtils.equalsNullSafe(lastNumber, flagUrl)) {
                        lastNumber = flagUrl;
                        if (!TextUtils.isEmpty(flagUrl)) {
                            int height = getHeight();
                            // Before layout the height is 0. The cached URL is cleared and the
                            // text is set again in a posted runnable, so the flag lookup repeats.
                            if (height <= 0) {
                                lastNumber = null;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setNumberLater(text);
                                    }
                                });
                            } else {
                                // The flag is 30% of the field height at a 4:3 ratio, e.g. height
                                // 100 gives 30 by 39 pixels after truncation. The image is loaded
                                // synchronously at that size.
                                int iconHeight = (int) (height * 0.3f);
                                int iconWidth = (int) (iconHeight * 1.333f);
                                final ImageLoader imageLoader = ImageLoader.getInstance();
                                Bitmap bitmap = imageLoader.loadImageSync(flagUrl, new com
                                        .nostra13.universalimageloader.core.assist.ImageSize(iconWidth, iconHeight));
                                final Resources resources = getResources();
                                final BitmapDrawable background = new BitmapDrawable(resources, bitmap);
                                ViewUtils.setDrawableBounds(background);
                                ViewUtils.setLeadingDrawableWithBounds(PhoneNumberEditText.this, background);
                            }
                        } else {
                            // An empty URL replaces the flag with an empty drawable, which removes
                            // it.
                            ViewUtils.setLeadingDrawableWithBounds(PhoneNumberEditText.this, new BitmapDrawable());
                        }

                    }

                }

                public void beforeTextChanged(CharSequence s, int start, int text, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.i(TAG, "onTextChanged, start " + start + " before " + before + " count " + count);
                    // Resizing waits until maxWidth is known. The first change stores the measured
                    // width, padding included, until the posted runnable replaces it.
                    if (maxWidth > 0) {
                        float textWidth = getPaint().measureText(s.toString());
                        if (textWidth >= maxWidth) {
                            // Shrinks the text one pixel at a time until it fits or the size
                            // reaches zero.
                            while (getPaint().getTextSize() > 0 && textWidth > maxWidth) {
                                final TextPaint p = getPaint();
                                p.setTextSize(paint.getTextSize() - 1);
                                textWidth = p.measureText(s.toString());
                            }
                        } else {
                            // Grows the text one pixel at a time while it stays narrower than the
                            // width and the size is still below one pixel above the original, then
                            // steps back one pixel. For example, 18 px text that would fill the
                            // width at 19 px grows to 19, stops, and ends at 18.
                            while (getPaint().getTextSize() < originalTextSize + 1 && textWidth < maxWidth) {
                                final TextPaint p = getPaint();
                                p.setTextSize(getTextSize() + 1);
                                textWidth = p.measureText(s.toString());
                            }
                            getPaint().setTextSize(getTextSize() - 1);
                        }
                    } else {
                        maxWidth = getMeasuredWidth();
                    }


                    final CharSequence rawText = s;
                    final PhoneNumberInfo interpretedNumber = PhoneNumberInfo.fromTextAtCursor(rawText, getSelectionEnd());
                    Log.i(TAG, "onTextChanged, input: " + s + " cursor: " + getSelectionEnd());
                    // Only text that PhoneNumberInfo can interpret is reformatted. Otherwise the raw
                    // text is remembered.
                    if (interpretedNumber.getInterpreted() != null) {
                        final String formatted = interpretedNumber.getFormattedOrEmpty();
                        // previousText stops the same formatted string from being applied twice,
                        // and empty formatting is never applied.
                        if (!TextUtils.equals(previousText, formatted) && !TextUtils.isEmpty(formatted)) {
                            previousText = formatted;
                            int internalCursorPosition = interpretedNumber.getCursorPosition();
                            Log.i(TAG, "onTextChanged, formatted: " + formatted + " cursor: " + internalCursorPosition);
                            // Setting text here would otherwise call this watcher again;
                            // setTextSilently detaches it first.
                            setTextSilently(formatted);

                            // When several characters are inserted at the start, for example a
                            // whole number pasted into an empty field, the cursor goes to the end
                            // of the formatted text instead of the computed position.
                            if (start == 0 && count > 1) {
                                internalCursorPosition = formatted.length();
                            }

                            // A negative position means no cursor position was computed, so the
                            // selection stays where setText left it.
                            if (internalCursorPosition > -1) {
                                setSelection(internalCursorPosition);
                            }
                        }
                    } else {
                        // Uninterpreted text is remembered as it is, so the next comparison is
                        // made against what is actually shown.
                        previousText = String.valueOf(rawText);
                    }
                }

            };
            addTextChangedListener(textWatcher);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            try {
                // A failure to build the layer is reported and otherwise ignored.
                buildLayer();
            } catch (Exception e) {
                Logger.reportErrorWithException(getClass(), "Cant build layer", e);
            }
        }

        // Runs after the first layout pass, when the measured width is known. Padding is
        // subtracted to get the text area, e.g. 400 px wide with 16 px padding on each side gives
        // 368.
        post(new Runnable() {
            @Override
            public void run() {
                maxWidth = getMeasuredWidth();
                final int padding = getPaddingLeft() + getPaddingRight();
                maxWidth = maxWidth - padding;
                paint = getPaint();
                originalTextSize = paint.getTextSize();
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void configureInputType() {
        if (!dialpadMode) {
            int inputType = InputType.TYPE_CLASS_PHONE;
            setRawInputType(inputType);
            setTextIsSelectable(true);
        }
    }

    private void sendKeyEvent(int keyCode) {
        final long schedTime = SystemClock.uptimeMillis();
        // Marks the events as coming from a soft keyboard without leaving touch mode; device id -1
        // is KeyCharacterMap.VIRTUAL_KEYBOARD.
        final int flags = KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION;
        final KeyEvent down = new KeyEvent(schedTime, schedTime, KeyEvent.ACTION_DOWN, keyCode, 0, 0, -1, 0, flags);
        dispatchKeyEvent(down);
        // The up event keeps the down time of its down event, so the pair reads as one key press.
        final KeyEvent up = new KeyEvent(SystemClock.uptimeMillis(), schedTime, KeyEvent.ACTION_UP, keyCode, 0, 0, -1, 0, flags);
        dispatchKeyEvent(up);
    }

    private void setTextSilently(String t) {
        // Set the text without triggering the formatting watcher
        removeTextChangedListener(textWatcher);
        setText(t);
        addTextChangedListener(textWatcher);
    }
}
