/*
 * Looks up countries in native code. The shorter overloads fill in defaults: list(locale) uses
 * availableOnly true, and find uses an empty locale with availableOnly true.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.Country;
import com.mimevan.api.ICountries;

import java.util.List;

public class JNICountries implements ICountries {

	@Override
	public List<Country> list(final String locale) {
		return list(locale, true);
	}

	@Override
	public native List<Country> list(final String locale, final boolean availableOnly);

	
	@Override
	public List<Country> find(final String searchString) {
		// find(s) becomes find(s, "", true), and find(s, locale) becomes find(s, locale, true).
		return find(searchString, "", true);	
	}

	
	@Override
	public List<Country> find(final String searchString, final String locale) {
		return find(searchString, locale, true);
	}

	@Override
	public native List<Country> find(final String searchString, final String locale, final boolean availableOnly);

	@Override
	public native String countryName(String code, String locale);
}
