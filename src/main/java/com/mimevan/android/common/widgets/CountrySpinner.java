/*
 * Spinner over Country values that shows the country name with its flag as a leading icon once a
 * country is picked. With nothing picked it shows the hint greyed in the value line and leaves the
 * header empty. Once a country is picked the hint moves up into the header. setSelectedItem lets
 * the base class update text and validation first, then loads the flag at a size taken from the
 * view height.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.mimevan.android.R;
import com.mimevan.android.common.views.text.DefaultFlagHelper;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.api.Country;

public class CountrySpinner extends SpinnerView<Country> {
	public CountrySpinner(Context context) {
		super(context);
	}

	public CountrySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountrySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CountrySpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public @NonNull CharSequence getHeader() {
		// The header is empty until a country is picked, then it shows the hint above the value.
		return selectedItem == null ? "" : hint;
	}

	@Override
	public @NonNull CharSequence getValue() {
		CharSequence value;
		if (selectedItem == null) {
			// With nothing picked, the value line shows the hint in the spinner hint colour
			// instead.
			SpannableString spannableString = new SpannableString(hint);
			value = spannableString;
			spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat
							.getColor(getResources(), R.color.mimevan_spinner_hint_color, getContext().getTheme())),
					0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			value = selectedItem.getName();
		}

		return value;
	}

	@Override
	public void setSelectedItem(@Nullable Country item) {
		// Base class updates header, value and error text before the flag is added.
		super.setSelectedItem(item);
		// Stays null when there is no URL or the image fails to load, which clears any earlier
		// flag.
		BitmapDrawable drawable = null;
		String url = DefaultFlagHelper.getFlagUrl(item);
		if (!TextUtils.isEmpty(url)) {
			// flag size is derived from the view height with a 4:3 aspect ratio
			float dimensionPixelSize = getHeight() * 0.25f;
			// loadImageSync blocks the calling thread until the image is loaded.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url,
					new ImageSize((int) (dimensionPixelSize * 1.3333f),
							(int) dimensionPixelSize));
			if (bitmap != null) {
				drawable = new BitmapDrawable(getResources(), bitmap);
				ViewUtils.setDrawableBounds(drawable);
			}
		}
		ViewUtils.setLeadingDrawableWithBounds(valueView, drawable);
	}
}
