// Robolectric shadow of JNIPhoneBook's native methods (engine stand-in): each answers from Engine.
package com.mimevan.engine;

import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.engine.jni.JNIPhoneBook;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIPhoneBook.class)
public class ShadowJNIPhoneBook {
    @Implementation
    protected void setPhoneBookListener(AsyncCallback listener) {
        Engine.get().listen("phonebook", listener);
    }

    @Implementation
    protected void sync() {
        Engine.get().syncPhoneBook();
    }

    @Implementation
    protected void remove(String id) {
        Engine.get().removePhoneBook(id);
    }

    @Implementation
    protected List<PhoneBookEntry> list() {
        return Engine.get().phoneBook();
    }

    @Implementation
    protected void save(PhoneBookEntry entry, Object[] phones) {
        Engine.get().savePhoneBook(entry, phones);
    }
}
