/*
 * Declares synchronous native rate lookups. Unlike the listener-based classes, both methods return
 * results directly for a country code and phone number.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.DetailedRates;
import com.mimevan.api.IRates;
import com.mimevan.api.PrimaryRate;

import java.util.List;

public class JNIRates implements IRates {

	public JNIRates() {	
	
	}
	
	@Override
	public native List<PrimaryRate> primaryRates(String countryCode, String phoneNumber);	
		
	@Override
	public native DetailedRates detailedRates(String countryCode, String phoneNumber, String currencySign);
	
	
}
