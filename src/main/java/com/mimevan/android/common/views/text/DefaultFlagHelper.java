package com.mimevan.android.common.views.text;

import com.mimevan.android.common.model.PhoneNumberInfo;

public class DefaultFlagHelper extends FlagHelper {

	public static String getAccountFlagUrl(PhoneNumberInfo phoneNumberInfo) {
		// The formatted texts "111" and "999" get the "mimevan" flag. Every other number uses its
		// country code.
		return getFlagUrlForCode(!"111".equals(phoneNumberInfo.getFormattedText()) && !"999".equals(phoneNumberInfo.getFormattedText()) ? phoneNumberInfo.getCountryCode() : "mimevan");
	}

}
