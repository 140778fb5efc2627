/*
 * Shows a key/value row with optional icons and text colors. The constructors read text, drawables
 * and colors from XML attributes into fields. refresh pushes those stored values to keyView and
 * valueView, and bind overrides icons, colors and background from a ThemedRowItem. The class never
 * assigns keyView and valueView, so they must be set before refresh, bind or any setter runs.
 */
package com.mimevan.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemCallback;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.model.ThemedRowItem;

public class AdditionalInfoFieldView extends FrameLayout implements ItemCallback {

	protected TextView keyView;

	protected TextView valueView;


    private CharSequence key;
    private CharSequence value;

    /**
     * Both colors default to Color.BLACK when the attribute is absent.
     */
    private int keyColor;
    private int valueColor;

    private Drawable keyIcon;
    private Drawable valueIcon;

    public AdditionalInfoFieldView(Context context) {
        this(context, null);
    }

    public AdditionalInfoFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdditionalInfoFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdditionalInfoFieldView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * The colors are applied but not stored. A later refresh therefore reapplies keyColor and
     * valueColor from XML, not the colors passed in by bind.
     */
    private void setKeyValueColors(int keyColor, int valueColor) {
        keyView.setTextColor(keyColor);
        valueView.setTextColor(valueColor);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
    	// Attributes are read by index from the AdditionalInfoFieldView_ styleable: 0 key text, 1
    	// value text, 2 key icon, 3 value icon, 4 key color, 5 value color.
    	TypedArray styles = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdditionalInfoFieldView_, 0, 0);
    	try {
    		key = styles.getString(0);
        	value = styles.getString(1);
        	keyIcon = styles.getDrawable(2);
        	valueIcon = styles.getDrawable(3);

            keyColor = styles.getColor(4, Color.BLACK);
            valueColor = styles.getColor(5, Color.BLACK);

        	// Each icon is sized to its intrinsic width and height so it has a drawing area. An
        	// icon missing from XML stays null and is skipped.
        	if (keyIcon != null) {
        		keyIcon.setBounds(0, 0, keyIcon.getIntrinsicWidth(), keyIcon.getIntrinsicHeight());
        	}
        	if (valueIcon != null) {
        		valueIcon.setBounds(0, 0, valueIcon.getIntrinsicWidth(), valueIcon.getIntrinsicHeight());
        	}
    	} finally {
    		// Recycling in finally returns the TypedArray even when a read throws. The array must
    		// not be touched after this.
    		styles.recycle();
    	}
	}

    /**
     * Reapplies the text and icons last stored by the XML reader, setKey, setValue or setIcons.
     * The colors always come from the XML fields.
     */
    protected void refresh() {
    	setKeyValue(key, value);
    	setIcons(keyIcon, valueIcon);
        setKeyValueColors(keyColor, valueColor);
    }

	public void setIcons(Drawable leftIcon, Drawable rightIcon) {
		this.keyIcon = leftIcon;
		this.valueIcon = rightIcon;

		ViewUtils.setLeftDrawable(keyView, keyIcon);
		ViewUtils.setTrailingDrawable(valueView, valueIcon);
	}

    @Override
    public void bind(CheckoutModel model) {
        // The model must be a ThemedRowItem, or this cast throws ClassCastException.
        ThemedRowItem themedRowItem = (ThemedRowItem) model;

        // Both icon getters are dereferenced, so the model must supply both. The resulting
        // drawables are stored, so a later refresh keeps them.
        setIcons(themedRowItem.getKeyIcon().getDrawable(getContext()), themedRowItem.getValueIcon().getDrawable(getContext()));
        setKeyValueColors(themedRowItem.getPrimaryColor(), themedRowItem.getSecondaryColor());

        // An accent color of 0 means the background is left as it was rather than cleared.
        if (themedRowItem.getAccentColor() != 0) {
            setBackgroundColor(themedRowItem.getAccentColor());
        }
    }

	public void setKeyValue(CharSequence key, CharSequence value) {
        setKey(key);
        setValue(value);
    }

    public void setKey(CharSequence key) {
        this.key = key;
        keyView.setText(key);
    }

    public void setValue(CharSequence value) {
        this.value = value;
        valueView.setText(value);
    }
}
