/*
 * Money value that can be parceled, copied from any Money, and reduced by another amount of the
 * same currency.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevan.api.Currency;
import com.mimevan.api.Money;

public class MoneyAmount extends Money
{
	/**
	 * Used by Android's Parcelable mechanism to rebuild a MoneyAmount from a parcel and to size
	 * arrays.
	 */
	public static final Parcelable.Creator<MoneyAmount> CREATOR = new Parcelable.Creator<MoneyAmount>()
	{
		@Override
		public MoneyAmount createFromParcel(Parcel source)
		{
			return new MoneyAmount(source);
		}

		@Override
		public MoneyAmount[] newArray(int size)
		{
			return new MoneyAmount[size];
		}

	};

	public MoneyAmount(float value, Currency currency)
	{
		super(value, currency);
	}

	public MoneyAmount(Parcel source)
	{
		super(source);
	}

	/**
	 * A null source becomes 0 in a new default Currency; a source with no currency keeps its value
	 * with a new default Currency.
	 */
	public MoneyAmount(Money aCase)
	{
		super(aCase == null ? 0 : aCase.getValue(), aCase == null || aCase.getCurrency() == null ? new Currency() : aCase.getCurrency());
	}

	/**
	 * Returns a new amount and leaves this one unchanged; the currency codes must match or
	 * UnsupportedOperationException is thrown. For example, 10 minus 3.5 in the same currency
	 * gives 6.5.
	 */
	public MoneyAmount subtract(Money aCase)
	{
		MoneyAmount resultCase = new MoneyAmount(this);
		if(!resultCase.getCurrency().getCode().equals(aCase.getCurrency().getCode()))
		{
			throw new UnsupportedOperationException("Cant summ different currency now");
		}
		resultCase.setValue(resultCase.getValue() - aCase.getValue());
		return resultCase;
	}
	
	@Override
	public String toString()
	{
		// %f prints six decimals, so 6.5 appears as 6.500000 followed by the currency's string
		// form.
		return String.format("%f %s", getValue(), getCurrency());
	}
}
