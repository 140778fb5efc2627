// Robolectric shadow of JNICreditCards's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.CreditCard;
import com.mimevan.api.SavedCreditCard;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNICreditCards;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICreditCards.class)
public class ShadowJNICreditCards {
    @Implementation
    protected void setLoadListListener(AsyncCallback listener) {
        Engine.get().listen("cards.list", listener);
    }

    @Implementation
    protected void setRemoveListener(AsyncCallback listener) {
        Engine.get().listen("cards.remove", listener);
    }

    @Implementation
    protected void loadList() {
        Engine.get().loadCards();
    }

    @Implementation
    protected List<SavedCreditCard> list() {
        return Engine.get().cards();
    }

    @Implementation
    protected void remove(String cardId) {
        Engine.get().removeCard(cardId);
    }

    @Implementation
    protected CreditCard parse(String number) {
        return Engine.get().parseCard(number);
    }
}
