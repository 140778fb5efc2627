package com.mimevan.android.common.views.text;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.api.Country;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FlagHelper {

	private static final Class<?> TAG = FlagHelper.class;

	/**
	 * Filled once in the static block; a failed listing leaves an empty list, so every deal lookup
	 * then returns null.
	 */
	public static List<String> dealFlags;

	static {
		// File names of the deal flags bundled in the assets
		try {
			// The listing holds bare file names such as "ab.png", which matches how
			// getFlagOrDealUrl builds its lookup key.
			dealFlags = Arrays.asList(BaseApplication.getAppContext().getResources().getAssets().list("deals"));
		} catch (IOException e) {
			Logger.reportError(TAG, "No predefined deal flags in the assets");
			dealFlags = new ArrayList<>();
		}
	}

	@Nullable
	public static String getFlagUrl(Country country) {
		// A null country or a country without a code becomes "", which getFlagUrlForCode turns
		// into null.
		return getFlagUrlForCode((country != null && country.getCode() != null) ? country.getCode().toLowerCase(Locale.ENGLISH) : "");
	}

	@Nullable
	public static String getFlagUrlForCode(String code) {
		return getFlagOrDealUrl(TextUtils.isEmpty(code) ? null : Arrays.asList(code), false);
	}

	@Nullable
	public static String getFlagOrDealUrl(List<String> stringList, boolean deal) {
		// Several codes are joined into one file name, e.g. ["AB", "cd"] gives "ab_cd" (the files are lower case).
		final String code = stringList == null || stringList.isEmpty() ? null : TextUtils.join("_", stringList).toLowerCase(Locale.ENGLISH);
		if (TextUtils.isEmpty(code)) {
			return null;
		}

		String resultCode = code;
		// Only a lone code is remapped: "xa" becomes "xa_ar" when the language contains "ar", and
		// "mf" uses the "fr" file. A joined code such as "xa_ab" is not remapped.
		if ("xa".equalsIgnoreCase(resultCode) && BaseApplication.getLocaleHelper().getLanguage().toLowerCase(Locale.ENGLISH).contains("ar")) {
			resultCode = "xa_ar";
		} else if ("mf".equalsIgnoreCase(resultCode)) {
			resultCode = "fr";
		}
		if (!TextUtils.isEmpty(resultCode)) {
			final String filteredCode = resultCode + ".png";
			if (!deal || dealFlags.contains(filteredCode)) {
				resultCode = "assets://" + (deal ? "deals" : "flags") + "/" + filteredCode;
			} else {
				resultCode = null;
			}
		} else {
			resultCode = "";
		}
		return resultCode;
	}
}
