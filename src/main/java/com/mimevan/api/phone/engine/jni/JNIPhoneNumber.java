/*
 * Parses phone numbers in native code. The shorter parse() overloads fill in defaults: -1 for
 * gmtoffset and an empty defaultRegion.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.CountryCodePrefix;
import com.mimevan.api.IPhoneNumber;
import com.mimevan.api.InterpretedPhoneNumber;

import java.util.List;

public class JNIPhoneNumber implements IPhoneNumber {
	
	public native List<CountryCodePrefix> list();
	public native InterpretedPhoneNumber parse(String phoneNumber, int gmtoffset, String defaultRegion);
  public native String findPrefix(String phoneNumber);

	@Override
	public InterpretedPhoneNumber parse(String phoneNumber) {
		// Example: parse(n) becomes parse(n, -1), then parse(n, -1, ""), which is the native form.
		return parse(phoneNumber, -1);
	}

	@Override
	public InterpretedPhoneNumber parse(String phoneNumber, int gmtoffset) {
		return parse(phoneNumber, gmtoffset, "");
	}

}
