/*
 * Interprets a raw phone number string through the application's number interpreter and answers
 * questions about the result: formatted text, cursor position, validity, call and SMS rates,
 * country, type, and whether it is premium or an emergency number. Interpretation happens once, in
 * the constructor. If the application is not initialized, has no interpreter, or the interpreter
 * returns null, every getter falls back to the raw input, empty text, 0, null or false. The static
 * from methods turn a null source into an empty string.
 */
package com.mimevan.android.common.model;

import android.text.TextUtils;
import android.util.Log;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.api.Destination;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.PhoneField;

public class PhoneNumberInfo
{
	private static final String TAG = PhoneNumberInfo.class.getName();

	private final InterpretedPhoneNumber phoneNumber;
	/**
	 * The text as given, returned by getFormattedText when there is no interpretation.
	 */
	private final String input;

	protected PhoneNumberInfo(String input)
	{
		this.input = input;

		BaseApplication app = BaseApplication.getInstance();
		if(app.isInitialized())
		{
			PhoneNumberInterpreter interpreter = app.getDataModule();
			if(interpreter != null)
				phoneNumber = interpreter.interpret(input);
			else
			{
				Log.w(TAG, "Null interpreter");
				phoneNumber = null;
			}
		}
		else
		{
			Log.w(TAG, "Api not ready");
			phoneNumber = null;
		}
	}

	/**
	 * Same as the one-argument constructor, but the parser also gets the cursor so the result can
	 * report where it lands in the formatted text.
	 */
	protected PhoneNumberInfo(String input, int cursor)
	{
		this.input = input;

		BaseApplication app = BaseApplication.getInstance();
		if(app.isInitialized())
		{
			PhoneNumberInterpreter interpreter = app.getDataModule();
			if(interpreter != null)
				phoneNumber = interpreter.interpretAtCursor(input, cursor);
			else
			{
				Log.w(TAG, "Null interpreter");
				phoneNumber = null;
			}
		}
		else
		{
			Log.w(TAG, "Api not ready");
			phoneNumber = null;
		}
	}

	public static PhoneNumberInfo fromDestination(Destination destination)
	{
		return new PhoneNumberInfo(destination == null ? "" : destination.getPhone());
	}

	public static PhoneNumberInfo fromPhoneField(PhoneField phoneField)
	{
		return new PhoneNumberInfo(phoneField == null ? "" : phoneField.getValue());
	}

	public static PhoneNumberInfo fromText(CharSequence text)
	{
		return new PhoneNumberInfo(text == null ? "" : text.toString());
	}

	public static PhoneNumberInfo fromTextAtCursor(CharSequence text, int cursor)
	{
		return new PhoneNumberInfo(text == null ? "" : text.toString(), cursor);
	}

	public String getFormattedText()
	{
		return phoneNumber == null ? input : phoneNumber.getFormatted();
	}

	/**
	 * True for a valid number whose SMS rate is above zero. A missing rate becomes 0 through
	 * MoneyAmount's copy constructor, so it also gives false.
	 */
	public boolean isPremiumRate()
	{
		return phoneNumber != null && isValid() && getSmsRate() != null && getSmsRate().getValue() > 0.0;
	}

	public boolean isValid()
	{
		return phoneNumber != null && phoneNumber.isValid();
	}

	public MoneyAmount getSmsRate()
	{
		return phoneNumber == null ? null : new MoneyAmount(phoneNumber.getSmsRate());
	}

	public MoneyAmount getCallRate()
	{
		return phoneNumber == null ? null : new MoneyAmount(phoneNumber.getCallRate());
	}

	public String getCountryCode()
	{
		return phoneNumber == null ? null : phoneNumber.getCountryCode();
	}

	public InterpretedPhoneNumber.Type getType()
	{
		return phoneNumber == null ? null : phoneNumber.getType();
	}

	public InterpretedPhoneNumber getInterpreted()
	{
		return phoneNumber;
	}

	public String getFormattedOrEmpty()
	{
		return phoneNumber == null ? "" : phoneNumber.getFormatted();
	}

	/**
	 * Clamps the parser's cursor to the formatted length and maps any negative cursor to -1; with
	 * no interpretation it is 0. A cursor of 12 on a 10-character formatted number becomes 10, and
	 * -5 becomes -1.
	 */
	public int getCursorPosition()
	{
		int cursor;
		if(phoneNumber == null)
			cursor = 0;
		else
		{
			cursor = phoneNumber.getCursor();
			String formatted = phoneNumber.getFormatted();
			if(cursor > -1)
			{
				if(cursor > formatted.length())
					cursor = formatted.length();
			}
			else
				cursor = -1;
		}
		return cursor;
	}

	/**
	 * Compares the formatted text exactly, so only a result formatted as 111 or 999 counts; with
	 * no interpretation the text is empty and the answer is false.
	 */
	public boolean isEmergencyNumber()
	{
		return TextUtils.equals(getFormattedOrEmpty(), "111") || TextUtils.equals(getFormattedOrEmpty(), "999");
	}
}
