/*
 * Phone-number input that reformats typed text, tracks the number's country code and validity, and
 * shows a country flag background plus a leading status icon. Every edit passes through the
 * watcher from addFormattingWatcher. onTextChanged parses the text at the cursor and writes the
 * formatted form back with the watcher detached. updateValidation then sets the flag and a
 * NumberState, and fitTextToWidth resizes the paint. afterTextChanged reports the displayed text
 * to the phone-number listener. readAttributes must run before initView, because initView loads
 * the icons only when showValidIcon is set. The context-only constructor reads no attributes.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.views.text.DefaultFlagHelper;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.InterpretedPhoneNumber;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Arrays;
import java.util.List;

public class FormattedNumberEditText extends MaterialEditText {
    private static final Class<?> selfClass = FormattedNumberEditText.class;

    public static enum ValidationMode {
        NO_VALIDATION,
        ANY_NUMBER,
        MOBILE_NUMBER;

        protected static ValidationMode getDefault() {
            return NO_VALIDATION;
        }
    }

    public static enum NumberState {
        CANNOT_PARSE,
        VALID,
        NOT_VALID,
        BLOCKED
    }

    public static interface PhoneNumberListener {
        public void onPhoneNumberChanged(String number);
    }

    public static interface NumberStateListener {
        public void onNumberStateChanged(NumberState state);
    }

    public static interface CountryCodeListener {
        public void onCountryCodeChanged(@Nullable String countryCode);
    }

    /**
     * Flag bitmaps are requested at flagHeight * aspectRatio by flagHeight pixels. For example, a
     * height of 24 px gives a width of (int) 31.99, which is 31 px.
     */
    private final float flagHeight = BaseApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.phone_number_edit_text_flag_height);
    private final float aspectRatio = 1.3333F; // 4:3

    private String countryCode;
    private Drawable validIcon;
    private Drawable errorIcon;
    private boolean showValidIcon;
    private ValidationMode validationMode;
    private boolean valueChangeEnabled = true;
    private PhoneNumberListener phoneNumberListener;
    private NumberStateListener stateListener;
    private CountryCodeListener countryCodeListener;
    private NumberState numberState;
    private TextWatcher textWatcher;

    private List<String> restrictedPrefixes; // number prefixes or country codes that mark a number as blocked
    /**
     * These three are filled by the runnable posted in initView once the view has been measured,
     * and fitTextToWidth reads them afterwards.
     */
    private TextPaint textPaint;
    private float baseTextSize;
    private int maxTextWidth;

    public FormattedNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr);
        initView();
    }

    public FormattedNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs, 0);
        initView();
    }

    public FormattedNumberEditText(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        // Forces left-to-right layout, so digits and the leading icon keep their order under
        // right-to-left locales.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_LTR);
        if (showValidIcon) {
            validIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_correct_18dp, null);
            errorIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_18dp, null);
        }

        setCursorVisible(true);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.text_min_side_margin));
        addFormattingWatcher();
        // Posted so it runs after the first measure; before that getMeasuredWidth returns 0.
        // maxTextWidth becomes the content width without padding, and baseTextSize keeps the
        // starting size as the ceiling for growth.
        post(new Runnable() {
            @Override
            public void run() {
                maxTextWidth = getMeasuredWidth();
                maxTextWidth -= getPaddingLeft() + getPaddingRight();
                textPaint = getPaint();
                baseTextSize = textPaint.getTextSize();
            }
        });
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FormattedNumberEditText, defStyleAttr, 0);

        try {
            showValidIcon = typedArr.getBoolean(R.styleable.FormattedNumberEditText_showValidIcon, false);
            final ValidationMode[] values = ValidationMode.values();
            final ValidationMode defVal = ValidationMode.getDefault();
            // The attribute's integer is used directly as an index into values(), so attribute
            // values must follow the enum order 0, 1, 2.
            validationMode = values[typedArr.getInt(R.styleable.FormattedNumberEditText_validation, defVal.ordinal())];
            final String countries = typedArr.getString(R.styleable.FormattedNumberEditText_restrictedCountries);
            if (null != countries) {
                // The attribute is a space-separated list. For example, "44 FR" becomes ["44",
                // "FR"], and isRestrictedNumber matches each entry both as a digit prefix and as a
                // country code.
                final String[] countryArr = countries.split(" ");
                restrictedPrefixes = Arrays.asList(countryArr);
            }
        } finally {
            typedArr.recycle();
        }
    }

    /**
     * Shrinks the paint size in 1 px steps while the text is wider than maxTextWidth. Otherwise it
     * grows in 1 px steps up to baseTextSize + 1 or until the width is reached, then steps back by
     * 1. For example, with a base of 20 and text that fits, the size goes to 21 and returns to 20.
     */
    private void fitTextToWidth(CharSequence str) {
        if (maxTextWidth > 0) {
            float textWidth = getPaint().measureText(str.toString());
            if (textWidth >= maxTextWidth) {
                while ((getPaint().getTextSize() > 0) && (textWidth > maxTextWidth)) {
                    getPaint().setTextSize(textPaint.getTextSize() - 1);
                    textWidth = getPaint().measureText(str.toString());
                }
            } else {
                while (getPaint().getTextSize() < baseTextSize + 1F && textWidth < maxTextWidth) {
                    getPaint().setTextSize(getTextSize() + 1F);
                    textWidth = getPaint().measureText(str.toString());
                }
                getPaint().setTextSize(getTextSize() - 1F);
            }
        } else {
            // While the width is still unknown, nothing is resized; the measured width is stored
            // so a later call can fit the text.
            maxTextWidth = getMeasuredWidth();
        }
    }

    private void addFormattingWatcher() {
        textWatcher = new SimpleTextWatcher() {
            // Holds the text last written back, or the raw text when parsing failed. Comparing
            // against it skips rewriting an unchanged formatted string, and it is the string
            // measured for width fitting.
            private CharSequence lastFormattedText;

            @Override
            public void afterTextChanged(Editable s) {
                if (null != phoneNumberListener) {
                    phoneNumberListener.onPhoneNumberChanged(getNumber());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Parses with the selection end so the result carries a cursor position mapped
                // into the formatted text.
                InterpretedPhoneNumber interpretedNumber = CommonUtils.parsePhoneNumberWithCountry(s.toString(), getSelectionEnd());
                if (null != interpretedNumber) {
                    String formattedNumber = interpretedNumber.getFormatted();
                    if (!TextUtils.equals(lastFormattedText, formattedNumber) && !TextUtils.isEmpty(formattedNumber)) {
                        lastFormattedText = formattedNumber;
                        int position = interpretedNumber.getCursor();
                        // The watcher is detached while the text is replaced, so setText does not
                        // call back into onTextChanged for its own change.
                        removeTextChangedListener(textWatcher);
                        FormattedNumberEditText.this.setText(formattedNumber);
                        addTextChangedListener(textWatcher);
                        // The private setText has already moved the cursor to the end; a parsed
                        // position of 0 or more overrides that.
                        if (position > -1)
                            setSelection(position);
                    }
                } else {
                    lastFormattedText = String.valueOf(s);
                }

                // Runs on every change, including when no rewrite took place.
                updateValidation(interpretedNumber);
                fitTextToWidth(lastFormattedText);
            }
        };
        addTextChangedListener(textWatcher);
    }

    /**
     * A null parse clears the flag and sets countryCode to "", so the next parsed code counts as a
     * change and reloads the flag. A parsed number with an empty code is CANNOT_PARSE. Otherwise
     * the restricted check is made before the validation mode. For example, in MOBILE_NUMBER mode
     * a valid number of a non-mobile type becomes NOT_VALID.
     */
    private void updateValidation(@Nullable InterpretedPhoneNumber number) {
        if (null == number) {
            setFlag(null);
            setNumberState(NumberState.CANNOT_PARSE);
            countryCode = "";
        } else {
            String code = number.getCountryCode();
            if (!TextUtils.equals(countryCode, code)) {
                countryCode = code;
                setFlag(countryCode);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                if (isRestrictedNumber(number)) {
                    setNumberState(NumberState.BLOCKED);
                } else {
                    switch (validationMode) {
                        case NO_VALIDATION:
                            setNumberState(NumberState.VALID);
                            break;
                        case ANY_NUMBER:
                            setNumberState(number.isValid() ? NumberState.VALID : NumberState.NOT_VALID);
                            break;
                        case MOBILE_NUMBER:
                            setNumberState(number.isValid() && number.getType() == InterpretedPhoneNumber.Type.kMobile ? NumberState.VALID : NumberState.NOT_VALID);
                            break;
                    }
                }
            } else {
                setNumberState(NumberState.CANNOT_PARSE);
            }
        }
    }

    /**
     * Loads the flag with ImageLoader.loadImageSync, which blocks the calling thread, and sets it
     * as the view background. An empty code, an empty URL or a failed load passes null instead.
     * The country-code listener is told of every call, including with null.
     */
    private void setFlag(@Nullable String code) {
        BitmapDrawable flagDrawable = null;
        if (!TextUtils.isEmpty(code)) {
            final String url = DefaultFlagHelper.getFlagUrlForCode(code);
            if (!TextUtils.isEmpty(url)) {
                Bitmap flagBitmap = ImageLoader.getInstance().loadImageSync(url, new com.nostra13.universalimageloader.core.assist.ImageSize((int) (flagHeight * aspectRatio), (int) flagHeight));
                if (flagBitmap != null) {
                    flagDrawable = new BitmapDrawable(getResources(), flagBitmap);
                    ViewUtils.setDrawableBounds(flagDrawable);
                }
            }
        }
        ViewUtils.setBackgroundCompat(this, flagDrawable);
        if (null != countryCodeListener) {
            countryCodeListener.onCountryCodeChanged(code);
        }
    }

    private void setNumberState(@NonNull NumberState state) {
        numberState = state;
        switch (state) {
            case CANNOT_PARSE:
                // An empty field that cannot be parsed shows no icon, while non-empty unparsable
                // text shows the error icon.
                ViewUtils.setLeadingDrawable(this, TextUtils.isEmpty(getText()) ? null : errorIcon);
                break;
            case VALID:
                ViewUtils.setLeadingDrawable(this, validIcon);
                break;
            case NOT_VALID:
            case BLOCKED:
                ViewUtils.setLeadingDrawable(this, errorIcon);
                break;
        }
        // The listener is notified on every call, even when the state is the same as before.
        if (null != stateListener) {
            stateListener.onNumberStateChanged(state);
        }
    }

    /**
     * Private String overload used by this class; the cursor is placed at the end of the new text.
     * super.setText still fires the formatting watcher.
     */
    private void setText(String str) {
        super.setText(str);

        setSelection(getText() != null ? getText().length() : 0);
    }

    public void enableValueChange(boolean enable) {
        valueChangeEnabled = true;
    }

    /**
     * Strips the formatted number to digits, then blocks on the first entry that is a prefix of
     * those digits or equals the country code ignoring case. For example, the entry "44" blocks
     * "+44 20 …", because its digits start "4420". A null or empty list never blocks.
     */
    public boolean isRestrictedNumber(InterpretedPhoneNumber interpretedPhoneNumber) {
        if (null != restrictedPrefixes &&
                !restrictedPrefixes.isEmpty() &&
                null != interpretedPhoneNumber &&
                null != interpretedPhoneNumber.getFormatted()) {
            final String internationalPhoneNumber = CommonUtils.digitsOnly(interpretedPhoneNumber.getFormatted());
            final String countryCode = interpretedPhoneNumber.getCountryCode();
            for (String restrictedPrefix : restrictedPrefixes) {
                if (internationalPhoneNumber.startsWith(restrictedPrefix)
                    || (countryCode.equalsIgnoreCase(restrictedPrefix))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the displayed text, including any formatting characters.
     */
    public String getNumber() {
        return getText().toString();
    }

    @NonNull
    public NumberState getNumberState() {
        return numberState;
    }

    /**
     * After the superclass restores its state, the flag background is rebuilt from the current
     * countryCode field.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        setFlag(countryCode);
    }

    /**
     * Positions past the end of the text are ignored.
     */
    public void setCursorPosition(int position) {
        if (position <= getText().length())
            setSelection(position, position);
    }

    /**
     * Goes through the private setText, so the new value is formatted and validated by the watcher
     * and the listeners fire.
     */
    public void setNumber(final String newPhoneNumber) {
        final boolean oldEnable = valueChangeEnabled;
        setText(newPhoneNumber);
        enableValueChange(oldEnable);
    }

    public void setOnPhoneNumberChangedListener(PhoneNumberListener phoneNumberListener) {
        this.phoneNumberListener = phoneNumberListener;
    }

    public void setOnPhoneNumberStateChangedListener(NumberStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setPhoneNumberCountryCodeChangedListener(CountryCodeListener countryCodeListener) {
        this.countryCodeListener = countryCodeListener;
    }

    /**
     * Replaces any list read from the attributes; null turns off blocking.
     */
    public void setRestrictedCountryPrefixes(List<String> restrictedPrefixes) {
        this.restrictedPrefixes = restrictedPrefixes;
    }
}
