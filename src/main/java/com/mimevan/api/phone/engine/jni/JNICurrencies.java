/*
 * Looks up and converts currencies in native code. Each Java overload forwards to a native form
 * with an empty locale, and list() also passes showAll false.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.Currency;
import com.mimevan.api.ICurrencies;
import com.mimevan.api.Money;

import java.util.List;

public class JNICurrencies implements ICurrencies {

	@Override
	public List<Currency> list() {
		// The chain is list() to list(false) to the native list(false, ""), so both shorter forms
		// end in the two-argument native method.
		return list(false);
	}

	@Override
	public List<Currency> list(boolean showAll) {
		return list(showAll, "");
	}

	@Override
	public native List<Currency> list(final boolean showAll, final String locale);

	@Override
	public List<Currency> listDisplay() {
		return listDisplay("");
	}

	@Override
	public native List<Currency> listDisplay(final String locale);

	@Override
	public List<Currency> listBilling() {
		return listBilling("");
	}

	@Override
	public native List<Currency> listBilling(final String locale);

	@Override
	public Currency find(final String code) {
		return find(code, "");
	}

	@Override
	public native Currency find(final String code, final String locale);

	@Override
	public Money convert(final Money money, final String code) {
		// convert(m, code) calls the native three-argument convert with locale "".
		return convert(money, code, "");
	}

	@Override
	public native Money convert(final Money fromMoney, final String toCurrency, final String locale);

}
