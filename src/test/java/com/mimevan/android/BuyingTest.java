/*
 * Exercises buying credit from the drawer's Buy credit entry onward, on a fixed 360 by 740 dp
 * screen. openBuyCredit signs in and keeps the main screen in mainScreen. checkout then taps a
 * store item or deal, pauses and stops the main screen as a covering activity would, and follows
 * the checkout activity that starts. Deep links and results are passed on by hand: openLink runs
 * SwitchToTopActivity, deliver hands what it starts to the running main screen through
 * callActivityOnNewIntent, and backTo replays the return callbacks. Outcomes are read from view
 * text, the engine's loaded payment and cards, and the web view's last loaded URL.
 */
package com.mimevan.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.mimevan.android.activities.SwitchToTopActivity;
import com.mimevan.android.common.fragments.DealDescriptionPopupFragment;
import com.mimevan.android.common.model.SavedCardItem;
import com.mimevan.engine.Engine;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Buying credit, card checkout, web and cash payments, pending recharges, saved cards. */
@Config(qualifiers = "w360dp-h740dp")
public class BuyingTest extends AppTest {

    /** A GBP account with a saved card (stubs/engine/resources/engine.json). */
    private static final String BUYER = "lena.fischer", BUYER_PASSWORD = "fischer2024";

    @Test
    public void buyCreditListsTheStoreInTheAccountsCurrencyAndDescribesDeals() {
        Activity main = openBuyCredit(BUYER, BUYER_PASSWORD);
        View store = main.findViewById(R.id.credit_items_container);
        // The store's prices show in GBP, the currency of this account.
        assertNotNull(find(store, "£3.95 GBP"));
        assertNotNull(find(store, "£7.9 GBP"));
        assertNotNull(find(store, "£15.8 GBP"));

        // Typing the first letters and picking the India suggestion loads that country's deals:
        // one deal is listed and another is not.
        chooseCountry(main, "Ind", "India");
        View deals = main.findViewById(R.id.deals_list);
        assertNotNull(find(deals, "500 mins"));
        assertNotNull(find(deals, "£ 3.94/month"));
        assertNull(find(deals, "300 mins"));

        tap(deals, "Help");
        // Help adds the description popup as a fragment tagged with its class name, and its text
        // shows in the left container.
        assertNotNull(((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(DealDescriptionPopupFragment.class.getName()));
        assertNotNull(find(main.findViewById(R.id.left_container), "A deal is a pack of minutes"));
    }

    @Test
    public void anAccountWhoseLimitAllowsNoItemIsToldTheAmountIsNotAllowed() {
        Activity main = openBuyCredit("zoe.miller", "miller2024");
        // For this account, opening Buy credit leaves an intent; delivering it to the running main
        // screen shows the over-limit message.
        deliver(main, nextStarted());
        assertNotNull(find(main.findViewById(R.id.left_container), "This amount is over your limit."));
    }

    @Test
    public void checkoutWithANewCardIsDeclinedByTheBilling() {
        Activity pay = checkout("India", "500 mins");
        // The checkout lists the saved card ending 5100, and Change card reveals the form for a
        // new card.
        assertNotNull(find(pay.findViewById(R.id.list), "•••• 5100"));
        tap(pay.findViewById(R.id.list), "Change card");
        fillCard(pay, "4111111111111111", "07", "30", "123");
        tap(pay, R.id.menu_pay);

        Activity result = follow(nextStarted());
        // Paying finishes the checkout and starts a result activity that reports the decline.
        assertTrue(pay.isFinishing());
        assertNotNull(find(result.getWindow().getDecorView(), "Payment declined"));
        assertNotNull(find(result.getWindow().getDecorView(), "Your payment was declined"));
        // The card sent is read back from the engine's last loaded payment. Its token is
        // Base64-decoded, and the whole decoded string is the assertion message, so a failure
        // shows exactly what was sent.
        String sent = new String(Base64.decode(((SavedCardItem) Engine.get().loadedPayment().getCreditCard()).getToken(), Base64.NO_WRAP));
        assertTrue(sent, sent.startsWith("eyJ"));
    }

    @Test
    public void theCardIsEncryptedForTheAccountsBillingGateway() {
        Activity pay = checkout("omar.haddad", "haddad2024", null, "€4.6 EUR");
        // This account's list offers Add a card, which opens the same card form.
        tap(pay.findViewById(R.id.list), "Add a card");
        fillCard(pay, "4111111111111111", "07", "30", "123");
        tap(pay, R.id.menu_pay);
        assertNotNull(find(follow(nextStarted()).getWindow().getDecorView(), "Payment declined"));
        String sent = new String(Base64.decode(((SavedCardItem) Engine.get().loadedPayment().getCreditCard()).getToken(), Base64.NO_WRAP));
        // The decoded token here starts with a different prefix from the previous test, so each
        // account's gateway gets its own form of the card.
        assertTrue(sent, sent.startsWith("adyenan0_1_1$"));
    }

    @Test
    public void aPaidCheckoutWithTheSavedCardRaisesTheBalanceByTheItem() {
        // paymentsPaid makes payments succeed; AppTest.startDevice resets it to false before each
        // test.
        Engine.paymentsPaid = true;
        Activity pay = checkout(null, "£7.9 GBP");
        // mainScreen is read only after checkout, because openBuyCredit sets it there.
        Activity main = mainScreen;
        // Tapping the saved card row pays at once, without the card form.
        tap(pay.findViewById(R.id.list), "•••• 5100");

        Activity result = follow(nextStarted());
        assertNotNull(find(result.getWindow().getDecorView(), "Payment successful"));
        // Returning to the covered main screen replays its lifecycle. After the £7.9 item, the
        // header balance must contain 11.10.
        backTo(main);
        String balance = ((TextView) main.findViewById(R.id.header_balance)).getText().toString();
        assertTrue(balance, balance.contains("11.10"));
    }

    @Test
    public void theCardFormChecksExpiryAndSecurityCodeAndRefusesABadNumber() {
        Activity pay = checkout(null, "£3.95 GBP");
        tap(pay.findViewById(R.id.list), "Change card");
        // Month 13 is refused, so Pay stays disabled.
        fillCard(pay, "4111111111111111", "13", "30", "123");
        assertFalse(pay.findViewById(R.id.menu_pay).isEnabled());
        // A one-digit year is refused.
        fillCard(pay, "4111111111111111", "07", "3", "123");
        assertFalse(pay.findViewById(R.id.menu_pay).isEnabled());
        // A two-digit security code is refused.
        fillCard(pay, "4111111111111111", "07", "30", "12");
        assertFalse(pay.findViewById(R.id.menu_pay).isEnabled());

        // This number has valid length and fields, so Pay is enabled, but it fails the Luhn
        // checksum that 4111111111111111 passes.
        fillCard(pay, "4111111111111112", "07", "30", "123");
        assertTrue(pay.findViewById(R.id.menu_pay).isEnabled());
        tap(pay, R.id.menu_pay);
        // Tapping Pay puts an error on the number field. nextStarted returning null shows that no
        // result screen opened, and the checkout stays open.
        assertNotNull(((TextView) pay.findViewById(R.id.number)).getError());
        assertNull(nextStarted());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void anotherPaymentMethodOpensItsPage() {
        Activity pay = checkout(null, "£3.95 GBP");
        tap(pay.findViewById(R.id.list), "Bank transfer");
        Activity page = follow(nextStarted());
        // Another method finishes the checkout and opens a web page at that method's own address.
        assertTrue(pay.isFinishing());
        assertEquals("http://shop.localhost/bank-transfer", loadedUrl(page));
    }

    @Test
    public void withTheStoreSwitchedOffBuyCreditOpensTheWebPaymentWithTheUsersToken() {
        Activity main = signIn("tom.baker", "baker2024");
        openLink(main, "buy_credits");
        Activity web = follow(nextStarted());
        // With this account's store switched off, the link opens a web payment whose URL carries
        // the current auth token and is_visa=1.
        assertEquals("http://shop.localhost/buy-credits/en/?token=" + Engine.get().authToken() + "&p=talkora-android&is_visa=1",
                loadedUrl(web));
    }

    @Test
    public void theOtherPaymentsLinkOpensTheWebPayment() {
        Activity main = signIn(BUYER, BUYER_PASSWORD);
        openLink(main, "other_payments");
        // This link loads the same page with is_visa=0, inside the main screen's own web view
        // rather than in a new activity.
        assertEquals("http://shop.localhost/buy-credits/en/?token=" + Engine.get().authToken() + "&p=talkora-android&is_visa=0",
                loadedUrl(main));
    }

    @Test
    public void payWithCashAsksANearbyAgentToCallTheNumberBack() throws InterruptedException {
        Activity main = openBuyCredit(BUYER, BUYER_PASSWORD);
        tap(main.findViewById(R.id.left_container), "Pay with cash");
        Activity cash = follow(nextStarted());
        TextView location = (TextView) cash.findViewById(R.id.location);
        // Polls until the location text is set, for up to 100 rounds of a 20 ms real sleep plus
        // 0.1 s of looper time.
        for (int i = 0; i < 100 && location.getText().length() == 0; i++) {
            // the location is resolved on AndroidAnnotations' background executor, in real time
            Thread.sleep(20);
            idle(0.1);
        }
        // Two resellers are found near London, and Send stays disabled until a number is given.
        assertEquals("2", ((TextView) cash.findViewById(R.id.resellers_counter)).getText().toString());
        assertEquals("London", location.getText().toString());
        assertFalse(cash.findViewById(R.id.menu_send).isEnabled());

        tap(cash, R.id.code);
        // The code field starts a country picker for a result; the request intent is kept so that
        // the result can be matched back to it.
        Intent request = nextStarted();
        Activity picker = follow(request);
        tap(picker, R.id.action_search);
        // The appcompat search field takes the query, which narrows the list to countries
        // containing United.
        type(picker, android.support.v7.appcompat.R.id.search_src_text, "United");
        idle(1);
        tap(picker.findViewById(R.id.list), "United Kingdom");
        ShadowActivity pickerShadow = Shadow.extract(picker);
        // The picker's result code and intent are handed to the cash screen against the original
        // request, as the system does on return.
        Shadow.<ShadowActivity>extract(cash).receiveResult(request, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        idle(1);
        assertEquals("+44", ((TextView) cash.findViewById(R.id.code)).getText().toString());
        // The code field carries the chosen country's flag as its first compound drawable.
        assertNotNull(((BitmapDrawable) ((TextView) cash.findViewById(R.id.code)).getCompoundDrawables()[0]).getBitmap()); // its flag
        type(cash, R.id.number, "7700900123");
        idle(1);
        // A full number with a country code enables Send.
        assertTrue(cash.findViewById(R.id.menu_send).isEnabled());
        tap(cash, R.id.menu_send);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Sending shows a dialog confirming the request.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Your request was sent"));
    }

    @Test
    public void theDrawerBannerShowsThePendingFreeTopUp() {
        Activity main = signIn(BUYER, BUYER_PASSWORD);
        openDrawer(main);
        // The drawer's pending-recharges banner names the free top-up's amount, currency and
        // country.
        assertNotNull(find(main.findViewById(R.id.pending_recharges_banner), "3.95 GBP top-up for India"));
    }

    @Test
    public void savedCardsAreListedAndRemoved() {
        Activity main = signIn(BUYER, BUYER_PASSWORD);
        openDrawer(main);
        tap(main.findViewById(R.id.left_drawer), "Account");
        tap(main.findViewById(R.id.left_container), "Payment methods");
        // Payment methods opens its own activity, reached through Account by plain taps.
        Activity cards = follow(nextStarted());
        View list = cards.findViewById(R.id.list);
        assertNotNull(find(list, "•••• 5100"));
        tap(list, "Remove");
        assertNull(find(list, "•••• 5100"));
        // Remove drops the card both from the shown list and from the engine's stored cards.
        assertTrue(Engine.get().cards().isEmpty());
    }

    // ----- helpers -----

    private Activity mainScreen;

    /** Signs in and opens Buy credit from the drawer. */
    private Activity openBuyCredit(String login, String password) {
        // mainScreen keeps the signed-in screen so that tests can return to it after checkout
        // covers it.
        mainScreen = signIn(login, password);
        openDrawer(mainScreen);
        tap(mainScreen.findViewById(R.id.left_drawer), "Buy credit");
        return mainScreen;
    }

    /** Buys the item (of that country's deals, when one is given) showing that text; returns the checkout screen. */
    private Activity checkout(String country, String shown) {
        return checkout(BUYER, BUYER_PASSWORD, country, shown);
    }

    private Activity checkout(String login, String password, String country, String shown) {
        Activity main = openBuyCredit(login, password);
        if (country != null) {
            // The first three letters are typed as a user would start typing, and the full name
            // selects the suggestion.
            chooseCountry(main, country.substring(0, 3), country);
        }
        tap(main.findViewById(R.id.left_container), shown);
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping the main screen before following checkout matches what the system
        // does when another activity covers it.
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        return follow(nextStarted());
    }

    /** The user comes back to the screen the checkout covered: the system restarts it. */
    private static void backTo(Activity covered) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Restart, start, then resume: the order the activity lifecycle requires for a stopped
        // activity coming back to the front.
        system.callActivityOnRestart(covered);
        system.callActivityOnStart(covered);
        system.callActivityOnResume(covered);
        idle(1);
    }

    /** Types in the search and picks the suggested country, as a tap on the suggestion does. */
    private static void chooseCountry(Activity main, String typed, String country) {
        AutoCompleteTextView search = (AutoCompleteTextView) main.findViewById(R.id.search_text);
        search.setText(typed);
        idle(1);
        // Every suggestion containing the name fires the listener, not just the first. The
        // listener is handed null for the parent and view, with the index as both position and id.
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            if (search.getAdapter().getItem(i).toString().contains(country)) {
                search.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
        idle(1);
    }

    private static void fillCard(Activity pay, String number, String month, String year, String cvv) {
        type(pay, R.id.number, number);
        type(pay, R.id.month, month);
        type(pay, R.id.year, year);
        type(pay, R.id.cvv, cvv);
        // The cardholder name is fixed, and a second of looper time lets the form re-check its
        // fields and update Pay.
        type(pay, R.id.name, "Lena Fischer");
        idle(1);
    }

    /** Opens a deep link as another app would; the running main screen gets what it starts. */
    private void openLink(Activity main, String screen) {
        // SwitchToTopActivity receives the link as another app would send it; what it starts is
        // then delivered to the running main screen.
        Robolectric.buildActivity(SwitchToTopActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mimevan://?action=open_screen&screen_name=" + screen))).setup();
        idle(1);
        deliver(main, nextStarted());
    }

    /** The running main screen (singleTask) gets the intent, as the system hands it on. */
    private static void deliver(Activity running, Intent intent) {
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
        // Three seconds of looper time let the main screen act on the new intent.
        idle(3);
    }

    private static String loadedUrl(Activity activity) {
        // A second of looper time lets the load start before the web view's last loaded URL is
        // read.
        idle(1);
        return Shadow.<ShadowWebView>extract((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }
}
