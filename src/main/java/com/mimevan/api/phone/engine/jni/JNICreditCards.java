/*
 * Manages saved credit cards through native methods. It has separate listener setters for listing,
 * saving the default card and removal; trigger methods for each; list and defaultCard to read
 * saved cards; and parse, which turns a card number string into a CreditCard. No method has Java
 * logic.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.CreditCard;
import com.mimevan.api.ICreditCards;
import com.mimevan.api.SavedCreditCard;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNICreditCards implements ICreditCards {

	@Override
	public native void setLoadListListener(AsyncCallback listener);
	@Override
	public native void setSaveDefaultCardListener(AsyncCallback listener);
	@Override
	public native void setRemoveListener(AsyncCallback listener);

	@Override
	public native void loadList();

	@Override
	public native List<SavedCreditCard> list();
	@Override
	public native SavedCreditCard defaultCard();
	@Override
	public native void remove(String cardId);

	@Override
	public native void saveDefaultCard(String cardId);

	@Override
	public native CreditCard parse(String number);	
}
