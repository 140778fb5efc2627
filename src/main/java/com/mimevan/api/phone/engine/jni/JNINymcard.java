/*
 * Declares native bindings for contact lookup, store items priced by a Money amount, a preset item
 * list, settings, and resending by agent id. Each request returns void and has its own listener
 * setter. The getters contact(), customCreditsItem(), customItem(), presetList() and settings()
 * return results as value objects.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.INymcard;
import com.mimevan.api.Money;
import com.mimevan.api.NymcardSettings;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class JNINymcard implements INymcard {


    public native void setLoadContactListener(AsyncCallback listener);
    public native void setLoadCustomCreditsItemListener(AsyncCallback listener);
    public native void setLoadCustomItemListener(AsyncCallback listener);
    public native void setLoadPresetListListener(AsyncCallback listener);
    public native void setLoadSettingsListener(AsyncCallback listener);
    public native void setResendListener(AsyncCallback listener);

    public native void loadContact(String id);
    /**
     * Credits and plain items are separate requests with separate getters. Both take a Money
     * amount and return a StoreItemEntry.
     */
    public native void loadCustomCreditsItem(Money amount);
    public native void loadCustomItem(Money amount);
    public native void loadPresetList();
    public native void loadSettings();
    public native void resend(String agentId);

    public native Payment2Item contact();
    public native StoreItemEntry customCreditsItem();
    public native StoreItemEntry customItem();
    public native List<StoreItemEntry> presetList();
    public native NymcardSettings settings();

}
