/*
 * Holds one signed-in user's service managers, each built from the matching interface of the given
 * phone. syncAll starts a full refresh, and release detaches listeners and drops every manager.
 * After release all getters return null, and syncAll and refreshCredits must not be called, so a
 * session cannot be reused.
 */
package com.mimevan.android.call;

import android.content.Context;
import android.util.Log;

import com.mimevan.android.ContactsManager;
import com.mimevan.android.MimevanApp_;
import com.mimevan.api.IHistory;
import com.mimevan.api.IPhone;
import com.mimevan.api.Money;
import com.mimevan.api.phone.Calls;
import com.mimevan.api.phone.Credits;
import com.mimevan.api.phone.Currencies;
import com.mimevan.api.phone.Favorites;
import com.mimevan.api.phone.HelloPoints;
import com.mimevan.api.phone.History;
import com.mimevan.api.phone.PhoneBook;
import com.mimevan.api.phone.Sms;

public class UserSession {

    private CallManager callManager;

    private BalanceManager creditsManager;

    private HelloPointsManager helloPoints;

    private IHistory history;

    private PhoneBookManager phoneBook;

    private SmsSender sms;

    private FavoritesSync favorites;

    /**
     * Each manager wraps one phone interface; history is kept as the raw interface without a
     * manager.
     */
    public UserSession(Context context, IPhone phone) {
        callManager = new CallManager(Calls.getInterface(phone), context);
        creditsManager = new BalanceManager(Credits.getInterface(phone), Currencies.getInterface(phone));
        history = History.getInterface(phone);
        phoneBook = new PhoneBookManager(PhoneBook.getInterface(phone));
        sms = new SmsSender(Sms.getInterface(phone));
        helloPoints = new HelloPointsManager(HelloPoints.getInterface(phone));
        favorites = new FavoritesSync(Favorites.getInterface(phone));
    }

    /**
     * The order is phone book sync, then the balance request, then favorites. The favorites
     * progress call with 4 runs only when the versionFirstTime preference is true. Sync completion
     * is signalled before favorites.sync starts, and contacts are refreshed last.
     */
    public void syncAll() {
        phoneBook.ensureSynced();
        creditsManager.requestBalanceInfo();
        if((Boolean) new DisplaySettings(MimevanApp_.getAppContext()).getPreferences().versionFirstTime().get()) {
            favorites.onSyncProgress(4);
        }
        favorites.notifySyncComplete();
        favorites.sync();
        ContactsManager.getInstance().updateAllContacts();
    }

    public void refreshCredits(){
        creditsManager.requestBalanceInfo();
    }

    public CallManager getCallManager() {
        return callManager;
    }

    public PhoneBookManager getPhoneBook() {
        return phoneBook;
    }

    public FavoritesSync getFavorites(){
        return favorites;
    }

    public Money getBalance() {
        return creditsManager.getBalance();
    }

    /**
     * Only logs collection of the instance; it releases nothing, so release must still be called
     * explicitly.
     */
    @Override
    protected void finalize() throws Throwable {
        Log.d(this.getClass().getSimpleName(), "User getInstance is being cleaned up " + this);
        super.finalize();
    }


    public SmsSender getSms() {
        return sms;
    }

    public BalanceManager getCreditsManager() {
        return creditsManager;
    }

    public HelloPointsManager getHelloPoints() {
        return helloPoints;
    }

    public IHistory getHistory() {
        return history;
    }

    /**
     * callManager doubles as the released marker: once it is null the block is skipped, so calling
     * release twice is harmless. Listeners are detached first, then every field, including
     * history, is nulled.
     */
    public void release() {
        Log.d(this.getClass().getSimpleName(), "clear getInstance " + this);
        if (callManager != null) {
            callManager.clearCallListener();
            creditsManager.releaseListeners();
            helloPoints.release();
            phoneBook.unregister();
            sms.clearSendListener();
            favorites.unregister();
            callManager = null;
            creditsManager = null;
            helloPoints = null;
            history = null;
            phoneBook = null;
            sms = null;
            favorites = null;
        }
    }

    /**
     * Lists each manager, showing null for each one after release.
     */
    @Override
    public String toString() {
        return "User{" +
                "call=" + callManager +
                ", credits=" + creditsManager +
                ", helloPoints=" + helloPoints +
                ", history=" + history +
                ", phoneBook=" + phoneBook +
                ", sms=" + sms +
                ", favorites=" + favorites +
                '}';
    }
}
