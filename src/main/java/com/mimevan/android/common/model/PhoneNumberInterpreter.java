/*
 * Wraps a number parser so that parse failures yield null instead of an exception, and passes
 * country code listing straight through. A null parser is rejected at construction with
 * IllegalArgumentException.
 */
package com.mimevan.android.common.model;

import android.util.Log;

import com.mimevan.api.CountryCodePrefix;
import com.mimevan.api.IPhoneNumber;
import com.mimevan.api.InterpretedPhoneNumber;

import java.util.List;

public class PhoneNumberInterpreter
{
	private static final String TAG = PhoneNumberInterpreter.class.getName();

	private final IPhoneNumber parser;

	public PhoneNumberInterpreter(IPhoneNumber numberParser)
	{
		if(numberParser == null)
			throw new IllegalArgumentException("Parameter IPhoneNumber cannot be null");

		parser = numberParser;
	}

	/**
	 * Any exception from the parser is logged with the input and swallowed, so null means the
	 * parser returned null or threw.
	 */
	public InterpretedPhoneNumber interpret(final String value)
	{
		InterpretedPhoneNumber result = null;
		try
		{
			result = parser.parse(value);
		}
		catch(Exception ex)
		{
			Log.e(TAG, "exception caught while interpreting number: " + value);
		}
		return result;
	}

    /**
     * Same handling as interpret, but the parser also gets the cursor position.
     */
    public InterpretedPhoneNumber interpretAtCursor(final String value, int cursorPosition)
    {
        InterpretedPhoneNumber result = null;
        try
        {
            result = parser.parse(value, cursorPosition);
        }
        catch(Exception ex)
        {
            Log.e(TAG, "exception caught while interpreting number: " + value);
        }
        return result;
    }

	/**
	 * Unlike the interpret methods, this catches no exceptions from the parser.
	 */
	public List<CountryCodePrefix> listCountryCodes()
	{
		return parser.list();
	}

}
