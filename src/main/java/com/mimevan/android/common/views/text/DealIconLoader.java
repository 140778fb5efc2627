/*
 * Builds deal badge drawables from bundled assets. loadDealIcon tries, in order: no codes gives
 * null; the single code "fwp" gives a tinted gift icon; a ready-made icon in assets/deals, scaled
 * to size. Failing those, several codes are split recursively into a LayerDrawable, and one code
 * has its flag asset cut to the deal shape and highlighted by loadMaskedAsset. Errors are logged,
 * and loading falls back to fewer codes or null.
 */
package com.mimevan.android.common.views.text;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class DealIconLoader {

	private static final Class<?> TAG = DealIconLoader.class;

	@NonNull
	protected static Drawable loadMaskedAsset(@NonNull Context context, int destSize, String url, BitmapFactory.Options options)
			throws IOException {
		InputStream is = null;
		BitmapDrawable result = null;
		AssetManager am = context.getAssets();
		Resources res = context.getResources();
		try {
			is = am.open(url);
			final Bitmap cut = BitmapFactory.decodeStream(is, null, options);
			final Bitmap mutableBitmap;
			// Canvas needs a mutable bitmap, so an immutable decode is copied to ARGB_8888 first.
			if (!cut.isMutable()) {
				mutableBitmap = cut.copy(Bitmap.Config.ARGB_8888, true);
				cut.recycle();
			} else {
				mutableBitmap = cut;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				mutableBitmap.setHasAlpha(true);
			}
			final Canvas canvas = new Canvas(mutableBitmap);

			final int offsetX = 0;
			final int offsetY = 0;

			final Bitmap glare = BitmapFactory.decodeResource(res, R.drawable.ic_deal_60dp);

			// The deal shape is scaled to a square as tall as the flag.
			final Bitmap scaledGlare = Bitmap.createScaledBitmap(glare, cut.getHeight() + offsetX, cut.getHeight() + offsetY, true);

			final Paint scalePaint = new Paint();
			scalePaint.setAntiAlias(true);
			scalePaint.setFilterBitmap(true);

			// DST_IN keeps flag pixels only where the shape is opaque, cutting the flag into the
			// deal shape.
			scalePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

			// Centres the square horizontally; a 90x60 flag gives a 60x60 square and left 15.
			final int left = (cut.getWidth() - scaledGlare.getWidth()) / 2;

			//Create transparent hole using destination image alpha
			canvas.drawBitmap(scaledGlare, left, offsetY, scalePaint);

			//Add highlight
			final Bitmap glareScaledNew = Bitmap.createScaledBitmap(scaledGlare, cut.getHeight(), cut.getHeight(), true);

			scalePaint.setShadowLayer(0, 0, 0, Color.RED);
			// SCREEN lightens the cut flag with the shape drawn over it, giving the highlight.
			scalePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
			canvas.drawBitmap(glareScaledNew, left, offsetY, scalePaint);

			//Cut first square part
			final Bitmap finalImage = Bitmap.createBitmap(mutableBitmap, left, 0, offsetX + glareScaledNew.getWidth(), offsetY + glareScaledNew.getHeight());
			glareScaledNew.recycle();

			//Optimize
			final Bitmap subBitmap = Bitmap.createScaledBitmap(finalImage, destSize, destSize, true);

			// The result is the square crop scaled to destSize by destSize pixels.
			result = new BitmapDrawable(res, subBitmap);
			ViewUtils.setDrawableBounds(result);
		} finally {
			// Runs even when decoding throws, so the asset stream is always closed.
			if (is != null) {
				is.close();
			}
		}
		return result;
	}

	public static Drawable loadDealIconRes(@NonNull Context context, @NonNull List<String> dealCodes, @DimenRes int sizeId) {
		return loadDealIcon(context, dealCodes, context.getResources().getDimensionPixelSize(sizeId));
	}

	public static Drawable loadDealIcon(@NonNull Context context, @NonNull List<String> dealCodes, int maxSizeInPixels) {
		Logger.logInfoMessage(TAG, "Loading icon for " + dealCodes + " and dest size " + maxSizeInPixels);
		Drawable drawable = null;

		// A null or empty list, or a list holding one empty code, yields null.
		if (dealCodes == null || dealCodes.isEmpty() || (dealCodes.size() == 1 && TextUtils.isEmpty(dealCodes.get(0)))) {
			return null;
		} else if (dealCodes.size() == 1 && "fwp".equalsIgnoreCase(dealCodes.get(0))) {
			drawable = ViewUtils.getTintedDrawable(context, R.drawable.ic_gift_60dp, R.color.jade);
			drawable.setBounds(0, 0, maxSizeInPixels, maxSizeInPixels);
			return drawable;
		}

		AssetManager am = context.getAssets();
		Resources res = context.getResources();

		// With deal true a path comes back only when the joined file name is listed in
		// assets/deals, so this branch covers ready-made icons, including combined ones.
		final String url = FlagHelper.getFlagOrDealUrl(dealCodes, true);
		if (url != null) {
			// Strips the scheme to get the path relative to the assets root.
			String iconName = url.substring("assets://".length());
			Logger.logInfoMessage(TAG, "Loading icon path " + iconName);
			try {
				final InputStream iconStream = am.open(iconName);
				final Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(iconStream);
				} finally {
					iconStream.close();
				}
				final Bitmap subBitmap = Bitmap.createScaledBitmap(bitmap, maxSizeInPixels, maxSizeInPixels, true);
				// An image already at that size comes back as the same bitmap, which is still shown.
				if (subBitmap != bitmap) {
					bitmap.recycle();
				}

				drawable = new BitmapDrawable(res, subBitmap);

				ViewUtils.setDrawableBounds(drawable);
				return drawable;
			} catch (IOException e) {
				Logger.reportErrorWithException(TAG, "Cant load predefined deal flag " + dealCodes, e);
			}
		}

		// A flag path is not checked against the assets; a missing file shows up as an IOException
		// from loadMaskedAsset.
		String iconName = FlagHelper.getFlagOrDealUrl(dealCodes, false);
		if (iconName != null) {
			iconName = iconName.substring("assets://".length());
		}
		Logger.logInfoMessage(TAG, "Loading icon path2 " + iconName);

		// Mutable ARGB_8888 decoding lets loadMaskedAsset draw on the bitmap without copying it.
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			options.inMutable = true;
		}
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		try {
			// Splits off the last code: all the earlier codes form one icon, which may itself be
			// ready-made or split again, and the last code forms the other.
			if (dealCodes.size() > 1) {
				final Drawable first = loadDealIcon(context, dealCodes.subList(0, dealCodes.size() - 1), maxSizeInPixels);
				final Drawable second = loadDealIcon(context, Collections.singletonList(dealCodes.get(dealCodes.size() - 1)), maxSizeInPixels);
				if (first == null || second == null) {
					// If either half fails, the other is returned alone, or null when both fail.
					return first != null ? first : second;
				}
				// Index 0 is drawn first, so the icon for the earlier codes sits on top of the
				// last code's icon.
				final LayerDrawable combined = new LayerDrawable(new Drawable[]{second, first});

				drawable = combined;

				final int combinedWidth = combined.getIntrinsicWidth();
				// With a 60x60 intrinsic size, firstOffset is 20 and additionalOffset 60-40=20.
				// The last code's layer is inset 20 from the left, the other layer 20 from the
				// right, and both 20 from top and bottom, so they overlap side by side.
				final int firstOffset = combined.getIntrinsicHeight() / 3;
				first.getIntrinsicWidth();
				final int additionalOffset = combinedWidth - firstOffset * 2;
				combined.setLayerInset(0, additionalOffset, firstOffset, 0, firstOffset);
				combined.setLayerInset(1, 0, firstOffset, additionalOffset, firstOffset);

				ViewUtils.setDrawableBounds(drawable);
			} else {
				drawable = loadMaskedAsset(context, maxSizeInPixels, iconName, options);
			}
		} catch (IOException e) {
			Logger.reportErrorWithException(TAG, "Cant create deal icon "+dealCodes, e);
			// On failure with several codes, the last code is dropped and the rest retried; a
			// single code gives null.
			if (dealCodes.size() > 1) {
				drawable = loadDealIcon(context, dealCodes.subList(0, dealCodes.size() - 1), maxSizeInPixels);
			} else {
				drawable = null;
			}
		}
		return drawable;
	}
}
