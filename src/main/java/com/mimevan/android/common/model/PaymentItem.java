/*
 * Payment2Item that also carries a position index, kept through parceling and through copies made
 * from another Payment2Item. withPositions pairs refreshed items with existing ones by index so
 * each keeps its existing position.
 */
package com.mimevan.android.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.api.Payment2Item;
import com.mimevan.api.StoreItemEntry;

import java.util.ArrayList;
import java.util.List;

public class PaymentItem extends Payment2Item
{
	/**
	 * 0 unless set by the two-argument copy constructor or read from a parcel.
	 */
	private int position;

	public static final Parcelable.Creator<PaymentItem> CREATOR = new Parcelable.Creator<PaymentItem>()
	{
		@Override
		public PaymentItem createFromParcel(Parcel source)
		{
			return new PaymentItem(source);
		}

		@Override
		public PaymentItem[] newArray(int size)
		{
			return new PaymentItem[size];
		}
	};

	/**
	 * Reads the parent's fields first and then position, the order writeToParcel writes them; the
	 * two must stay in step or the fields read back wrong.
	 */
	protected PaymentItem(Parcel source)
	{
		super(source);
		position = source.readInt();
	}

	public PaymentItem(int mainQuantity, StoreItemEntry itemEntry)
	{
		super(mainQuantity, itemEntry);
	}

	/**
	 * Copies each detail the parent exposes through its getters into a new item; position stays 0.
	 */
	public PaymentItem(Payment2Item item)
	{
		super(
				item.getMainQuantity(), item.getMainItem(), item.getDetailsImtuRef(),
				item.getDetailsImtuMsisdn(), item.getDetailsImtuMsisdnContact(),
				item.getDetailsCreditsAutoRecharge(), item.getDetailsCreditsBonus(),
				item.getDetailsNymcardImtuRef(), item.getDetailsNymcardImtuMsisdn(),
				item.getDetailsNymcardImtuMsisdnFirstName(), item.getDetailsNymcardImtuMsisdnLastName(),
				item.getDetailsNymcardImtuMsisdnDob(), item.getDetailsNymcardImtuMsisdnAddress(),
				item.getDetailsNymcardImtuMsisdnCity(), item.getDetailsNymcardImtuMsisdnPostalCode(),
				item.getDetailsNymcardCreditCard()
		);
	}

	public PaymentItem(Payment2Item item, int position)
	{
		this(item);
		this.position = position;
	}

	/**
	 * Returns new items built from items, each given the position of the existing item at the same
	 * index. Unless both lists are non-null and the same size the result is empty, and a null
	 * entry in either list drops that index: three items with a null second existing entry yield
	 * two.
	 */
	@NonNull public static ArrayList<PaymentItem> withPositions(@Nullable List<PaymentItem> existing, @Nullable List<Payment2Item> items)
	{
		ArrayList<PaymentItem> result = new ArrayList<>();
		if(items != null && existing != null && existing.size() == items.size())
		{
			for(int position = 0; position < items.size(); position++)
			{
				Payment2Item item = items.get(position);
				PaymentItem paymentItem = existing.get(position);
				if(item != null && paymentItem != null)
				{
					result.add(new PaymentItem(item, paymentItem.getPosition()));
				}
			}
		}
		return result;
	}

	public int getPosition()
	{
		return position;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(position);
	}
}
