// Stand-in for the native MimevanApi engine and its service: one in-memory engine seeded from engine.json, answering on the main looper.
package com.mimevan.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mimevan.api.AutoRecharge;
import com.mimevan.api.AutoRechargeInfo;
import com.mimevan.api.BalanceInfo;
import com.mimevan.api.Country;
import com.mimevan.api.CountryCodePrefix;
import com.mimevan.api.CreditCard;
import com.mimevan.api.Currency;
import com.mimevan.api.Destination;
import com.mimevan.api.DetailedRates;
import com.mimevan.api.AreaRate;
import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.HelloPointsHistoryEntry;
import com.mimevan.api.HistoryEntry;
import com.mimevan.api.HistoryEntryCall;
import com.mimevan.api.HistoryEntrySms;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.LoginErrorMessage;
import com.mimevan.api.Money;
import com.mimevan.api.Payment;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2DisplayMethod;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.PhoneField;
import com.mimevan.api.PrimaryRate;
import com.mimevan.api.Promotion;
import com.mimevan.api.PurchaseHistoryEntry;
import com.mimevan.api.SavedCreditCard;
import com.mimevan.api.SmsMessage;
import com.mimevan.api.SwrveData;
import com.mimevan.api.StatementEntry;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.Subscription;
import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.listener.AsyncChangeCallback;
import com.mimevan.api.listener.IAccountListener;
import com.mimevan.api.listener.ICallListener;
import com.mimevan.api.phone.engine.jni.types.PairString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The engine behind the JNI shadows. Requests answer through the listeners the app set, posted to
 * the main looper as the native side does. Money in the data file is in US dollars; answers are in
 * the signed-in user's currency.
 */
public final class Engine {

    /** Billing stand-in: payments are declined unless test code sets this. */
    public static boolean paymentsPaid = false;

    /** A broken install: the native library can't be loaded, so the first native call fails to link. Test code may set it. */
    public static boolean libraryMissing = false;

    private static Engine instance;

    public static synchronized Engine get() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    /** Puts the data back as the data file has it; listeners the app set stay. */
    public static synchronized void reseed() {
        Map<String, Object> kept = instance == null ? new HashMap<String, Object>() : instance.listeners;
        instance = new Engine();
        instance.listeners.putAll(kept);
    }

    private final JSONObject data;
    private final Map<String, Object> listeners = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<Integer, Call> calls = new LinkedHashMap<>();
    private final Map<String, Payment2> payments = new HashMap<>();
    private User user;
    private boolean initialized, online, deviceRegistered;
    private int loginAttempt, nextId = 1000;
    private String selectedDevice = "00000000-0000-0000-0000-000000000001";
    private String authToken, createdPaymentId;
    private LoginErrorMessage loginError;
    private Payment2 loadedPayment;
    private Promotion loadedPromotion;
    private List<Payment2DisplayMethod> methods = new ArrayList<>();
    private final Map<String, List<String>> tickets = new LinkedHashMap<>();
    /** Tickets support received: sender, subject, message, then the attachments. */
    public final List<List<String>> sentTickets = new ArrayList<>();
    private final List<String> deletedPromotions = new ArrayList<>();

    private Engine() {
        try (InputStream in = Engine.class.getResourceAsStream("/engine.json")) {
            if (in == null) {
                throw new IllegalStateException("engine.json is not on the class path");
            }
            java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            data = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            JSONArray accounts = data.getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                users.add(new User(accounts.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("engine.json: " + e.getMessage(), e);
        }
    }

    // ----- answering -----

    public void listen(String key, Object listener) {
        listeners.put(key, listener);
    }

    private static void post(long delayMs, Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    private void succeed(String key) {
        final AsyncCallback callback = (AsyncCallback) listeners.get(key);
        if (callback != null) {
            post(0, new Runnable() {
                public void run() {
                    callback.onSucceeded();
                }
            });
        }
    }

    private void fail(String key, final int code, final String text) {
        final AsyncCallback callback = (AsyncCallback) listeners.get(key);
        if (callback != null) {
            post(0, new Runnable() {
                public void run() {
                    callback.onFailed(code, text);
                }
            });
        }
    }

    /** Fails with 401 unless a user is signed in; returns whether one is. */
    private boolean signedIn(String key) {
        if (user == null) {
            fail(key, 401, "Unauthorized");
        }
        return user != null;
    }

    private void balanceChanged() {
        final AsyncChangeCallback callback = (AsyncChangeCallback) listeners.get("credits.changed");
        if (callback != null && user != null && user.monitor) {
            post(0, new Runnable() {
                public void run() {
                    callback.onChanged();
                }
            });
        }
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ----- phone -----

    public void initialize() {
        initialized = true;
        succeed("phone.config");
    }

    public String version() {
        return data.optString("version");
    }

    // ----- account -----

    public void login(final String login, final String password) {
        final int attempt = ++loginAttempt;
        post(0, new Runnable() {
            public void run() {
                if (attempt != loginAttempt) {
                    return;
                }
                User found = findUser(login);
                IAccountListener listener = (IAccountListener) listeners.get("account");
                if (!initialized || found == null || !found.password.equals(password) || !found.active) {
                    if (listener != null) {
                        listener.onLoginFailed(!initialized ? 503 : found == null || !found.password.equals(password) ? 401 : 403,
                                !initialized ? "Service Unavailable" : found == null || !found.password.equals(password)
                                        ? "Unauthorized" : "Not Verified");
                    }
                    return;
                }
                user = found;
                online = true;
                deviceRegistered = true;
                if (listener != null) {
                    listener.onConnected();
                    listener.onLoginSucceeded();
                }
            }
        });
    }

    public void cancelLogin() {
        loginAttempt++;
    }

    public void logout() {
        hangupAll();
        boolean was = user != null;
        user = null;
        online = false;
        authToken = null;
        final IAccountListener listener = (IAccountListener) listeners.get("account");
        if (was && listener != null) {
            post(0, new Runnable() {
                public void run() {
                    listener.onDisconnected();
                }
            });
        }
    }

    public boolean logged() {
        return user != null;
    }

    public boolean online() {
        return user != null && online;
    }

    private User findUser(String login) {
        for (User candidate : users) {
            if (login != null && (login.equalsIgnoreCase(candidate.username) || login.equalsIgnoreCase(candidate.email))) {
                return candidate;
            }
        }
        return null;
    }

    // ----- sign-up and passwords -----

    private static boolean validLogin(String login) {
        return login != null && login.matches("[A-Za-z0-9._-]{3,32}");
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    public void checkUsernameIsAvailable(String login) {
        if (!validLogin(login)) {
            fail("login.username", 400, "Use 3 to 32 letters, digits, dots, dashes or underscores");
        } else if (findUser(login) != null) {
            fail("login.username", 409, "This username is already taken");
        } else {
            succeed("login.username");
        }
    }

    public void checkEmailIsAvailable(String email) {
        if (!validEmail(email)) {
            fail("login.email", 400, "Enter a valid e-mail address");
        } else if (findUser(email) != null) {
            fail("login.email", 409, "This e-mail is already registered");
        } else {
            succeed("login.email");
        }
    }

    /** The app hands in the login, the password and an optional referral or brand. */
    public void addUser(UserInfo info, String login, String password, String referral) {
        String name = info == null ? null : info.getFullName();
        String email = info == null ? null : info.getEmail();
        String nameError = name == null || name.trim().isEmpty() ? "Enter your name" : null;
        String emailError = !validEmail(email) ? "Enter a valid e-mail address"
                : findUser(email) != null ? "This e-mail is already registered" : null;
        String loginText = !validLogin(login) ? "Use 3 to 32 letters, digits, dots, dashes or underscores"
                : findUser(login) != null ? "This username is already taken" : null;
        String passwordError = password == null || password.length() < 6 ? "Use at least 6 characters" : null;
        if (nameError != null || emailError != null || loginText != null || passwordError != null) {
            loginError = new LoginErrorMessage(nameError, emailError, loginText, passwordError, null, null, null, null, null);
            fail("login.addUser", 400, "Bad Request");
            return;
        }
        User created = new User(login, password, email, name, info.getBillingCurrency());
        if (info.getMobile() != null) {
            created.mobile = info.getMobile().getValue();
        }
        users.add(created);
        deviceRegistered = true;
        succeed("login.addUser");
    }

    public LoginErrorMessage lastLoginError() {
        return loginError;
    }

    public void checkDeviceId() {
        if (deviceRegistered) {
            succeed("login.device");
        } else {
            fail("login.device", 404, "Not Found");
        }
    }

    public void activate(String code) {
        for (User candidate : users) {
            if (code != null && code.equals(candidate.activation)) {
                if (candidate.active) {
                    fail("login.activate", 409, "Conflict");
                } else {
                    candidate.active = true;
                    succeed("login.activate");
                }
                return;
            }
        }
        fail("login.activate", 404, "Not Found");
    }

    public void resetPassword(String login, String email) {
        User found = findUser(login == null || login.isEmpty() ? email : login);
        if (found == null || email == null || !email.equalsIgnoreCase(found.email)) {
            fail("login.reset", 404, "Not Found");
        } else {
            found.resetCode = UUID.randomUUID().toString().substring(0, 8);
            succeed("login.reset");
        }
    }

    /** The code in the reset-password link mailed to that login (null until a reset is asked for). */
    public String resetCode(String login) {
        User found = findUser(login);
        return found == null ? null : found.resetCode;
    }

    /** The app hands in the code of the reset link and the new password. */
    public void confirmResetPassword(String code, String password) {
        User found = null;
        for (User candidate : users) {
            found = code != null && code.equals(candidate.resetCode) ? candidate : found;
        }
        if (found == null) {
            fail("login.confirmReset", 404, "Not Found");
        } else if (password == null || password.length() < 6) {
            loginError = new LoginErrorMessage(null, null, null, "Use at least 6 characters", null, null, null, null, null);
            fail("login.confirmReset", 400, "Bad Request");
        } else {
            found.password = password;
            found.resetCode = null;
            succeed("login.confirmReset");
        }
    }

    public void createAuthToken() {
        if (signedIn("login.token")) {
            authToken = UUID.randomUUID().toString();
            succeed("login.token");
        }
    }

    public String authToken() {
        return authToken;
    }

    // ----- profile -----

    public UserInfo userInfo() {
        if (user == null) {
            return null;
        }
        PhoneField mobile = user.mobile == null ? null : new PhoneField(user.mobile, "mobile", true);
        try {
            // as the native side does, through the constructor that takes the account's billing gateway
            Constructor<UserInfo> full = UserInfo.class.getDeclaredConstructor(String.class, String.class, PhoneField.class,
                    PhoneField.class, List.class, String.class, String.class, String.class, String.class, String.class, String.class);
            full.setAccessible(true);
            return full.newInstance(user.name, user.email, mobile, null, new ArrayList<>(user.roles), user.currency,
                    user.displayCurrency, user.gateway, "", "", "");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void loadUserInfo() {
        if (signedIn("profile.load")) {
            succeed("profile.load");
        }
    }

    public void saveUserInfo(UserInfo info) {
        if (!signedIn("profile.save")) {
            return;
        }
        String nameError = info.getFullName() == null || info.getFullName().trim().isEmpty() ? "Enter your name" : null;
        String displayError = info.getDisplayCurrency() != null && currency(info.getDisplayCurrency()) == null ? "Unknown currency" : null;
        JSONObject billing = currency(info.getBillingCurrency());
        if (billing != null && !billing.optBoolean("billing")) {
            displayError = "Not a billing currency";
        }
        if (nameError != null || displayError != null) {
            fail("profile.save", 400, "Bad Request");
            return;
        }
        user.name = info.getFullName();
        if (billing != null && !billing.optString("code").equals(user.currency)) { // the balance (dollars) changes currency
            user.currency = billing.optString("code");
            balanceChanged();
        }
        if (info.getDisplayCurrency() != null) {
            user.displayCurrency = info.getDisplayCurrency().toLowerCase(Locale.ROOT);
        }
        if (info.getMobile() != null) {
            user.mobile = info.getMobile().getValue();
        }
        succeed("profile.save");
    }

    // ----- currencies and countries -----

    private JSONObject currency(String code) {
        JSONArray list = data.optJSONArray("currencies");
        for (int i = 0; code != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optString("code").equalsIgnoreCase(code)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private static Locale locale(String tag) {
        return tag == null || tag.isEmpty() ? Locale.ENGLISH : Locale.forLanguageTag(tag.replace('_', '-'));
    }

    private static Currency toCurrency(JSONObject entry, String locale) {
        String code = entry.optString("code");
        String name = code.toUpperCase(Locale.ROOT);
        try {
            name = java.util.Currency.getInstance(name).getDisplayName(locale(locale));
        } catch (IllegalArgumentException e) {
            // not an ISO code: the code is its name
        }
        Currency currency = new Currency(code, name, entry.optString("symbol"));
        currency.setCountry(entry.optString("country"));
        return currency;
    }

    public Currency findCurrency(String code, String locale) {
        JSONObject entry = currency(code);
        return entry == null ? null : toCurrency(entry, locale);
    }

    public List<Currency> currencies(boolean billingOnly, String locale) {
        List<Currency> result = new ArrayList<>();
        JSONArray list = data.optJSONArray("currencies");
        for (int i = 0; i < list.length(); i++) {
            if (!billingOnly || list.optJSONObject(i).optBoolean("billing")) {
                result.add(toCurrency(list.optJSONObject(i), locale));
            }
        }
        return result;
    }

    /** A dollar amount in the given currency (dollars when it is unknown), to four decimals. */
    private Money money(double usd, String code) {
        JSONObject entry = currency(code);
        if (entry == null) {
            entry = currency("usd");
        }
        double value = Math.round(usd * entry.optDouble("perUsd", 1) * 10000) / 10000.0;
        return new Money((float) value, toCurrency(entry, ""));
    }

    /** Store prices are whole cents of the user's currency. */
    private Money price(double usd, String code) {
        Money money = money(usd, code);
        return new Money(Math.round(money.getValue() * 100) / 100f, money.getCurrency());
    }

    private double toUsd(Money money) {
        JSONObject entry = money == null || money.getCurrency() == null ? null : currency(money.getCurrency().getCode());
        return money == null ? 0 : money.getValue() / (entry == null ? 1 : entry.optDouble("perUsd", 1));
    }

    public Money convert(Money from, String toCode) {
        if (from == null) {
            return null;
        }
        if (currency(toCode) == null) {
            return new Money(0, from.getCurrency());
        }
        return money(toUsd(from), toCode);
    }

    private String userCurrency() {
        return user == null ? "usd" : user.currency;
    }

    private JSONObject country(String code) {
        JSONArray list = data.optJSONArray("countries");
        for (int i = 0; code != null && i < list.length(); i++) {
            if (list.optJSONObject(i).optString("code").equalsIgnoreCase(code)) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    public String countryName(String code, String locale) {
        return code == null ? "" : new Locale("", code.toUpperCase(Locale.ROOT)).getDisplayCountry(locale(locale));
    }

    /** The countries, named in the locale; availableOnly keeps those that can be called. */
    public List<Country> countries(String locale, boolean availableOnly) {
        List<Country> result = new ArrayList<>();
        JSONArray list = data.optJSONArray("countries");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (!availableOnly || entry.has("fixed")) {
                result.add(new Country(entry.optString("code"), countryName(entry.optString("code"), locale)));
            }
        }
        return result;
    }

    public List<CountryCodePrefix> prefixes() {
        List<CountryCodePrefix> result = new ArrayList<>();
        JSONArray list = data.optJSONArray("countries");
        for (int i = 0; i < list.length(); i++) {
            result.add(new CountryCodePrefix(list.optJSONObject(i).optString("code"), list.optJSONObject(i).optString("prefix")));
        }
        return result;
    }

    // ----- phone numbers and rates -----

    /** The country whose calling code starts the digits, longest code first. */
    private JSONObject countryOfNumber(String digits) {
        JSONObject best = null;
        JSONArray list = data.optJSONArray("countries");
        for (int i = 0; i < list.length(); i++) {
            String prefix = list.optJSONObject(i).optString("prefix");
            if (digits.startsWith(prefix) && (best == null || prefix.length() > best.optString("prefix").length())) {
                best = list.optJSONObject(i);
            }
        }
        return best;
    }

    private static boolean isMobile(JSONObject country, String national) {
        JSONArray prefixes = country.optJSONArray("mobile");
        for (int i = 0; prefixes != null && i < prefixes.length(); i++) {
            if (national.startsWith(prefixes.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static String digits(String text) {
        String digits = text == null ? "" : text.replaceAll("\\D", "");
        return digits.startsWith("00") ? digits.substring(2) : digits;
    }

    /** Parses an international number; cursor is the input position to carry over, or -1. */
    public InterpretedPhoneNumber parse(String input, int cursor) {
        String text = input == null ? "" : input;
        int before = 0;
        for (int i = 0; i < Math.min(Math.max(cursor, 0), text.length()); i++) {
            before += Character.isDigit(text.charAt(i)) ? 1 : 0;
        }
        String all = text.replaceAll("\\D", "");
        String digits = digits(text);
        before = Math.max(0, before - (all.length() - digits.length()));
        JSONObject country = countryOfNumber(digits);
        String formatted;
        boolean valid = false;
        InterpretedPhoneNumber.Type type = InterpretedPhoneNumber.Type.kUnknown;
        Money callRate = null;
        Money smsRate = null;
        String code = null;
        String area = "";
        if (country == null) {
            formatted = digits.isEmpty() ? (text.trim().startsWith("+") ? "+" : "") : "+" + digits;
        } else {
            String prefix = country.optString("prefix");
            String national = digits.substring(prefix.length());
            formatted = "+" + prefix + (national.isEmpty() ? "" : " " + national);
            code = country.optString("code");
            JSONArray length = country.optJSONArray("digits");
            valid = national.length() >= length.optInt(0) && national.length() <= length.optInt(1);
            boolean mobile = isMobile(country, national);
            type = mobile ? InterpretedPhoneNumber.Type.kMobile : InterpretedPhoneNumber.Type.kFixedLine;
            area = countryName(code, "") + (mobile ? " Mobile" : "");
            if (country.has("fixed")) {
                callRate = money(country.optDouble(mobile ? "mobileRate" : "fixed"), userCurrency());
                smsRate = money(mobile ? country.optDouble("sms", 0) : 0, userCurrency());
            }
        }
        int position = -1;
        if (cursor >= 0) {
            // after as many digits as the input had before the cursor
            position = text.substring(0, Math.min(cursor, text.length())).contains("+") && formatted.startsWith("+") ? 1 : 0;
            for (int i = 0, seen = 0; before > 0 && i < formatted.length(); i++) {
                if (Character.isDigit(formatted.charAt(i)) && ++seen == before) {
                    position = i + 1;
                    break;
                }
            }
        }
        return new InterpretedPhoneNumber(code, area, formatted, type, callRate, smsRate, position, valid, new ArrayList<String>());
    }

    /** Per-minute rate in US dollars for a number, or -1 where calls are not offered. */
    private double rateUsd(String number) {
        String digits = digits(number);
        JSONObject country = countryOfNumber(digits);
        if (country == null || !country.has("fixed")) {
            return -1;
        }
        return country.optDouble(isMobile(country, digits.substring(country.optString("prefix").length())) ? "mobileRate" : "fixed");
    }

    /** The rates of every country that has them, in the given currency (the app hands in its language and a currency). */
    public List<PrimaryRate> primaryRates(String language, String currencyCode) {
        List<PrimaryRate> result = new ArrayList<>();
        JSONArray list = data.optJSONArray("countries");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry.has("fixed")) {
                result.add(new PrimaryRate(new Country(entry.optString("code"), countryName(entry.optString("code"), language)),
                        money(Math.min(entry.optDouble("fixed"), entry.optDouble("mobileRate")), currencyCode),
                        dealRate(entry.optString("code"), currencyCode)));
            }
        }
        return result;
    }

    /** The cheapest per-minute price among the deals for a country, or null. */
    private Money dealRate(String countryCode, String currencyCode) {
        double best = -1;
        JSONArray store = data.optJSONArray("store");
        for (int i = 0; i < store.length(); i++) {
            JSONObject item = store.optJSONObject(i);
            JSONArray countries = item.optJSONArray("countries");
            if (countries != null && item.optInt("minutes") > 0 && countries.toString().contains("\"" + countryCode + "\"")) {
                double perMinute = item.optDouble("price") / item.optInt("minutes");
                best = best < 0 ? perMinute : Math.min(best, perMinute);
            }
        }
        return best < 0 ? null : money(best, currencyCode);
    }

    public DetailedRates detailedRates(String countryCode, String language, String currencyCode) {
        JSONObject entry = country(countryCode);
        if (entry == null || !entry.has("fixed")) {
            return null;
        }
        String prefix = entry.optString("prefix");
        StringBuilder mobile = new StringBuilder();
        for (int i = 0; i < entry.optJSONArray("mobile").length(); i++) {
            mobile.append(i == 0 ? "" : ", ").append(prefix).append(entry.optJSONArray("mobile").optString(i));
        }
        // The primary rate is the landline one; the mobile lines are an area of their own where their rate differs.
        List<AreaRate> callAreas = new ArrayList<>();
        if (entry.optDouble("mobileRate") != entry.optDouble("fixed")) {
            callAreas.add(new AreaRate(money(entry.optDouble("mobileRate"), currencyCode), "Mobile", mobile.toString()));
        }
        List<AreaRate> smsAreas = new ArrayList<>();
        smsAreas.add(new AreaRate(money(entry.optDouble("sms", 0), currencyCode), "Mobile", mobile.toString()));
        try {
            // the constructor the native side uses is private
            Constructor<DetailedRates> constructor = DetailedRates.class.getDeclaredConstructor(Country.class, Money.class, List.class, List.class);
            constructor.setAccessible(true);
            return constructor.newInstance(new Country(entry.optString("code"), countryName(entry.optString("code"), language)),
                    money(entry.optDouble("fixed"), currencyCode), callAreas, smsAreas);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ----- calls -----

    private final class Call {
        final int id;
        final String number;
        final double rateUsd;
        final Subscription plan;
        long connectedAt;
        boolean ended, muted, held;
        String recording;
        long recordingFrom;
        final StringBuilder dtmf = new StringBuilder();

        Call(int id, String number, double rateUsd, Subscription plan) {
            this.id = id;
            this.number = number;
            this.rateUsd = rateUsd;
            this.plan = plan;
        }
    }

    private ICallListener callListener() {
        return (ICallListener) listeners.get("calls");
    }

    private Subscription planFor(String number) {
        String digits = digits(number);
        for (Subscription plan : user.plans) {
            for (String prefix : plan.getPrefixes()) {
                if (digits.startsWith(prefix) && plan.getRemainingMinutes() != 0) {
                    return plan;
                }
            }
        }
        return null;
    }

    public int makeCall(String number) {
        final int id = nextId++;
        int error = 0;
        double rate = rateUsd(number);
        Subscription plan = null;
        if (user == null || !online) {
            error = 401;
        } else if (!parse(number, -1).isValid()) {
            error = 484;
        } else if (rate < 0) {
            error = 403;
        } else {
            plan = planFor(number);
            if (plan == null && user.balanceUsd < rate) {
                error = 402;
            }
        }
        if (error != 0) {
            final int code = error;
            post(300, new Runnable() {
                public void run() {
                    ICallListener listener = callListener();
                    if (listener != null) {
                        listener.onCallError(id, code, code == 402 ? "Payment Required" : code == 403 ? "Forbidden"
                                : code == 484 ? "Address Incomplete" : "Unauthorized");
                        listener.onCallHungUp(id);
                    }
                }
            });
            return id;
        }
        final Call call = new Call(id, number, rate, plan);
        calls.put(id, call);
        post(500, new Runnable() {
            public void run() {
                ICallListener listener = callListener();
                if (!call.ended && listener != null) {
                    listener.onCallRinging(id);
                }
            }
        });
        post(2500, new Runnable() {
            public void run() {
                if (call.ended) {
                    return;
                }
                ICallListener listener = callListener();
                // A line of the data file's "unreachable" list never answers: the network gives up on it.
                if (String.valueOf(data.optJSONArray("unreachable")).contains("\"" + digits(call.number) + "\"")) {
                    if (listener != null) {
                        listener.onCallError(id, 480, "Temporarily Unavailable");
                    }
                    hangup(id);
                    return;
                }
                call.connectedAt = SystemClock.uptimeMillis();
                if (listener != null) {
                    listener.onCallEstablished(id);
                }
                // The line drops when the plan's minutes or the credit run out.
                long minutes = call.plan != null ? (call.plan.getRemainingMinutes() < 0 ? -1 : call.plan.getRemainingMinutes())
                        : (long) Math.floor(user.balanceUsd / call.rateUsd);
                if (minutes >= 0) {
                    post(Math.max(minutes, 1) * 60000L, new Runnable() {
                        public void run() {
                            hangup(id);
                        }
                    });
                }
            }
        });
        return id;
    }

    public void hangup(int id) {
        final Call call = calls.get(id);
        if (call == null || call.ended) {
            return;
        }
        call.ended = true;
        calls.remove(id);
        stopRecording(call);
        long ms = call.connectedAt == 0 ? 0 : SystemClock.uptimeMillis() - call.connectedAt;
        if (ms > 0 && user != null) {
            user.connectedCalls++;
            long minutes = ms / 60000L + 1;
            double cost = 0;
            if (call.plan != null) {
                if (call.plan.getRemainingMinutes() > 0) {
                    call.plan.setRemainingMinutes((int) Math.max(0, call.plan.getRemainingMinutes() - minutes));
                }
            } else {
                cost = Math.min(user.balanceUsd, minutes * call.rateUsd);
                user.balanceUsd -= cost;
            }
            Money charged = money(cost, user.currency);
            StatementEntry.Call item = call.plan == null ? new StatementEntry.Call(charged, destination(call.number), ms / 1000f)
                    : new StatementEntry.Call(charged, destination(call.number), ms / 1000f, call.plan.getName(),
                    call.plan.getCountries(), call.plan.getMinutes(), call.plan.getRate());
            user.statement.add(0, new StatementEntry.StatementItem(newId("S"), new Date(), item));
            balanceChanged();
        }
        post(200, new Runnable() {
            public void run() {
                ICallListener listener = callListener();
                if (listener != null) {
                    listener.onCallHungUp(call.id);
                }
            }
        });
    }

    public void hangupAll() {
        for (Integer id : new ArrayList<>(calls.keySet())) {
            hangup(id);
        }
    }

    public void hold(int id, boolean onHold) {
        if (calls.containsKey(id)) {
            calls.get(id).held = onHold;
        }
    }

    public void mute(int id, boolean mute) {
        if (calls.containsKey(id)) {
            calls.get(id).muted = mute;
        }
    }

    public void sendDtmf(int id, String digit) {
        if (calls.containsKey(id) && digit != null) {
            calls.get(id).dtmf.append(digit);
        }
    }

    /** The live call's line as the engine keeps it, for tests to read: its number, "muted", "held" and the DTMF digits sent. */
    public String line() {
        for (Call call : calls.values()) {
            return call.number + (call.muted ? " muted" : "") + (call.held ? " held" : "") + " dtmf:" + call.dtmf;
        }
        return null;
    }

    public String selectedDevice() {
        return selectedDevice;
    }

    public void startRecording(int id, String path) {
        Call call = calls.get(id);
        if (call != null && path != null) {
            call.recording = path;
            call.recordingFrom = SystemClock.uptimeMillis();
        }
    }

    public void stopRecording(int id) {
        stopRecording(calls.get(id));
    }

    /** Writes what was recorded: an 8 kHz WAV file of the recorded time (the stand-in hears only silence). */
    private void stopRecording(Call call) {
        if (call == null || call.recording == null) {
            return;
        }
        int samples = (int) Math.min(8L * (SystemClock.uptimeMillis() - call.recordingFrom), 8000L * 3600);
        File file = new File(call.recording);
        call.recording = null;
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        } catch (IOException e) {
            // the recording is lost, as on a full disk
        }
    }

    public void selectDevice(String device) {
        selectedDevice = device;
    }

    // ----- history -----

    private Destination destination(String number) {
        String digits = digits(number);
        if (user != null) {
            for (PhoneBookEntry entry : user.book) {
                for (PhoneField phone : entry.getPhones()) {
                    if (digits(phone.getValue()).equals(digits)) {
                        return new Destination(number, entry.getFullName(), phone.getType());
                    }
                }
            }
        }
        return new Destination(number, null, null);
    }

    /** Adds to the latest entry when it is of the same kind and number, as the engine groups them. */
    private HistoryEntry history(HistoryEntry.Type type, Destination destination, Date when) {
        HistoryEntry latest = user.history.isEmpty() ? null : user.history.get(0);
        if (latest != null && latest.getType() == type && latest.getDestinations().size() == 1
                && digits(latest.getDestinations().get(0).getPhone()).equals(digits(destination.getPhone()))) {
            latest.setWhen(when);
            return latest;
        }
        HistoryEntry entry = new HistoryEntry(newId("H"), type, when, new ArrayList<>(Collections.singletonList(destination)),
                new ArrayList<HistoryEntryCall>(), new ArrayList<HistoryEntrySms>());
        user.history.add(0, entry);
        return entry;
    }

    public void logCall(Destination destination, float seconds, float cost, String currencyCode) {
        if (user == null || destination == null) {
            return;
        }
        Date now = new Date();
        JSONObject entry = currency(currencyCode);
        Money charged = new Money(cost, entry == null ? findCurrency(user.currency, "") : toCurrency(entry, ""));
        history(HistoryEntry.Type.kCall, destination, now).getCallList().add(0, new HistoryEntryCall(seconds, charged, now));
    }

    public List<HistoryEntry> history(int typeKey, Destination[] numbers) {
        List<HistoryEntry> result = new ArrayList<>();
        if (user == null) {
            return result;
        }
        for (HistoryEntry entry : user.history) {
            boolean matches = numbers == null;
            for (int i = 0; numbers != null && i < numbers.length && !matches; i++) {
                for (Destination destination : entry.getDestinations()) {
                    matches |= numbers[i] != null && digits(numbers[i].getPhone()).equals(digits(destination.getPhone()));
                }
            }
            if (matches && (typeKey == 0 || entry.getType().getKey() == typeKey)) {
                result.add(entry);
            }
        }
        return result;
    }

    public void removeHistory(String id) {
        if (user != null) {
            for (Iterator<HistoryEntry> it = user.history.iterator(); it.hasNext(); ) {
                if (it.next().getId().equals(id)) {
                    it.remove();
                }
            }
        }
    }

    // ----- phone book and favourites -----

    public void syncPhoneBook() {
        if (signedIn("phonebook")) {
            succeed("phonebook");
        }
    }

    public List<PhoneBookEntry> phoneBook() {
        return user == null ? new ArrayList<PhoneBookEntry>() : new ArrayList<>(user.book);
    }

    /** Saves a contact; a new one gets its id here. */
    public void savePhoneBook(PhoneBookEntry entry, Object[] phones) {
        if (!signedIn("phonebook")) {
            return;
        }
        List<PhoneField> fields = new ArrayList<>();
        for (Object phone : phones) {
            fields.add((PhoneField) phone);
        }
        entry.setPhones(fields);
        removePhoneBookEntry(entry.getId());
        if (entry.getId() == null || entry.getId().isEmpty()) {
            entry.setId(newId("pb"));
        }
        user.book.add(entry);
        succeed("phonebook");
    }

    public void removePhoneBook(String id) {
        if (signedIn("phonebook")) {
            removePhoneBookEntry(id);
            succeed("phonebook");
        }
    }

    private void removePhoneBookEntry(String id) {
        for (Iterator<PhoneBookEntry> it = user.book.iterator(); id != null && it.hasNext(); ) {
            if (id.equals(it.next().getId())) {
                it.remove();
            }
        }
    }

    public void syncFavorites() {
        if (signedIn("favorites")) {
            succeed("favorites");
        }
    }

    /** Copies, as they come over the wire. */
    public List<FavoriteEntry> favorites() {
        List<FavoriteEntry> result = new ArrayList<>();
        for (FavoriteEntry entry : user == null ? Collections.<FavoriteEntry>emptyList() : user.favorites) {
            result.add(new FavoriteEntry(null, entry.getPhone(), entry.getName(), entry.getLink()));
        }
        return result;
    }

    public void saveFavorites(FavoriteEntry[] favorites) {
        if (user != null) {
            user.favorites.clear();
            user.favorites.addAll(Arrays.asList(favorites));
        }
    }

    public String shortName(String phone) {
        for (PhoneBookEntry entry : user == null ? Collections.<PhoneBookEntry>emptyList() : user.book) {
            for (PhoneField field : entry.getPhones()) {
                if (digits(field.getValue()).equals(digits(phone))) {
                    return entry.getFullName().trim().split("\\s+")[0];
                }
            }
        }
        return phone;
    }

    // ----- SMS -----

    /** Counts characters and parts: 160 per message (153 when split) in GSM letters, 70 (67) otherwise. */
    public SmsMessage parseSms(String text) {
        String message = text == null ? "" : text;
        boolean gsm = message.matches("[\\p{ASCII}£¥èéùìòÇØøÅåÄÖÑÜ§äöñüà€]*");
        int single = gsm ? 160 : 70;
        int part = gsm ? 153 : 67;
        int length = message.length();
        int messages = length <= single ? 1 : (length + part - 1) / part;
        int left = (length <= single ? single : messages * part) - length;
        return new SmsMessage(length, left, messages, message);
    }

    public void sendSms(String[] to, String text) {
        if (!signedIn("sms")) {
            return;
        }
        if (to == null || to.length == 0 || text == null || text.isEmpty()) {
            fail("sms", 400, "Bad Request");
            return;
        }
        int parts = parseSms(text).getMessages();
        double cost = 0;
        List<Destination> destinations = new ArrayList<>();
        for (String number : to) {
            InterpretedPhoneNumber parsed = parse(number, -1);
            JSONObject country = countryOfNumber(digits(number));
            if (!parsed.isValid() || parsed.getType() != InterpretedPhoneNumber.Type.kMobile || country == null || !country.has("sms")) {
                fail("sms", 403, "Forbidden");
                return;
            }
            cost += parts * country.optDouble("sms");
            destinations.add(destination(parsed.getFormatted()));
        }
        if (cost > user.balanceUsd) {
            fail("sms", 402, "Payment Required");
            return;
        }
        user.balanceUsd -= cost;
        Date now = new Date();
        for (Destination destination : destinations) {
            history(HistoryEntry.Type.kSms, destination, now).getSmsList().add(0, new HistoryEntrySms(now));
        }
        user.statement.add(0, new StatementEntry.StatementItem(newId("S"), now, new StatementEntry.Sms(destinations, money(cost, user.currency))));
        succeed("sms");
        balanceChanged();
    }

    // ----- credits, points -----

    public BalanceInfo balanceInfo() {
        return user == null ? null : new BalanceInfo(money(user.balanceUsd, user.currency), new ArrayList<>(user.plans), money(0, user.currency));
    }

    public void loadBalance() {
        if (signedIn("credits.balance")) {
            succeed("credits.balance");
        }
    }

    public void monitorBalance(boolean on) {
        if (user != null) {
            user.monitor = on;
        }
    }

    public void transfer(String to, Money amount) {
        if (!signedIn("credits.transfer")) {
            return;
        }
        User receiver = findUser(to);
        double usd = toUsd(amount);
        if (receiver == null || receiver == user) {
            fail("credits.transfer", 404, "Not Found");
        } else if (usd <= 0 || usd > user.balanceUsd) {
            fail("credits.transfer", 402, "Payment Required");
        } else {
            user.balanceUsd -= usd;
            receiver.balanceUsd += usd;
            Date now = new Date();
            user.statement.add(0, new StatementEntry.StatementItem(newId("S"), now,
                    new StatementEntry.Credit("TRANSFER", user.username, receiver.username, money(usd, user.currency), "credits")));
            receiver.statement.add(0, new StatementEntry.StatementItem(newId("S"), now,
                    new StatementEntry.Credit("TRANSFER", user.username, receiver.username, money(usd, receiver.currency), "credits")));
            succeed("credits.transfer");
            balanceChanged();
        }
    }

    public void loadPurchaseHistory() {
        if (signedIn("credits.purchases")) {
            succeed("credits.purchases");
        }
    }

    public List<PurchaseHistoryEntry> purchaseHistory() {
        return user == null ? new ArrayList<PurchaseHistoryEntry>() : new ArrayList<>(user.purchases);
    }

    public AutoRechargeInfo autoRechargeInfo() {
        if (user == null) {
            return null;
        }
        SavedCreditCard card = defaultCard();
        JSONArray store = data.optJSONArray("store");
        JSONObject entry = null;
        for (int s = 0; s < store.length(); s++) {
            entry = store.optJSONObject(s).optInt("id") == user.recharge.optInt("item") ? store.optJSONObject(s) : entry;
        }
        StoreItemEntry item = storeItem(entry, user.currency);
        double limitUsd = user.purchaseLimit >= 0 ? user.purchaseLimit : 100;
        // Without a saved card there is no auto-recharge; one whose amount is over the account's purchase limit can't run.
        AutoRecharge recharge = card == null ? null : new AutoRecharge(!user.autoRecharge ? AutoRecharge.Status.kAutoRechargeDisabled
                : toUsd(item.getPrice()) > limitUsd ? AutoRecharge.Status.kAutoRechargeLimitReached : AutoRecharge.Status.kAutoRechargeEnabled,
                "", item, money(user.recharge.optDouble("below"), user.currency), card.getId(), card.getCard());
        return new AutoRechargeInfo(money(0, user.currency), money(limitUsd, user.currency), recharge);
    }

    public void loadAutoRecharge() {
        if (signedIn("credits.autoRecharge")) {
            succeed("credits.autoRecharge");
        }
    }

    public void enableAutoRecharge(boolean enable) {
        if (!signedIn("credits.enableAutoRecharge")) {
            return;
        }
        if (enable && defaultCard() == null) {
            fail("credits.enableAutoRecharge", 412, "No saved card");
        } else {
            user.autoRecharge = enable;
            succeed("credits.enableAutoRecharge");
        }
    }

    public int points() {
        return user == null ? 0 : user.points;
    }

    public void loadPoints() {
        if (signedIn("points.load")) {
            succeed("points.load");
        }
    }

    public List<Integer> exchanges() {
        List<Integer> result = new ArrayList<>();
        JSONArray list = data.optJSONArray("pointExchanges");
        for (int i = 0; user != null && i < list.length(); i++) {
            if (list.optInt(i) <= user.points) {
                result.add(list.optInt(i));
            }
        }
        return result;
    }

    public void loadExchanges() {
        if (signedIn("points.exchanges")) {
            succeed("points.exchanges");
        }
    }

    public void loadRedeemHistory() {
        if (signedIn("points.history")) {
            succeed("points.history");
        }
    }

    public List<HelloPointsHistoryEntry> redeemHistory() {
        return user == null ? new ArrayList<HelloPointsHistoryEntry>() : new ArrayList<>(user.pointsHistory);
    }

    public void redeem(int points) {
        if (!signedIn("points.redeem")) {
            return;
        }
        if (points <= 0 || points > user.points || !data.optJSONArray("pointExchanges").toString().matches(".*\\b" + points + "\\b.*")) {
            fail("points.redeem", 400, "Bad Request");
            return;
        }
        double usd = points * data.optDouble("pointValueUsd");
        user.points -= points;
        user.balanceUsd += usd;
        Date now = new Date();
        user.pointsHistory.add(0, new HelloPointsHistoryEntry("redeem", -points, now));
        user.statement.add(0, new StatementEntry.StatementItem(newId("S"), now, new StatementEntry.Hello(points, money(usd, user.currency))));
        succeed("points.redeem");
        balanceChanged();
    }

    // ----- store, payments, cards -----

    private StoreItemEntry storeItem(JSONObject item, String currencyCode) {
        List<String> countries = new ArrayList<>();
        JSONArray list = item.optJSONArray("countries");
        for (int i = 0; list != null && i < list.length(); i++) {
            countries.add(list.optString(i));
        }
        Date now = new Date();
        return new StoreItemEntry(item.optInt("id"), item.optString("type"), money(item.optDouble("credits", 0), currencyCode),
                price(item.optDouble("price"), currencyCode), money(0, currencyCode), item.optString("name"), item.optInt("minutes"),
                countries, now, item.has("days") ? new Date(now.getTime() + item.optInt("days") * 86400000L) : null,
                null, "", false, item.optBoolean("popular"));
    }

    private List<StoreItemEntry> storeItems(String key, String category, String currencyCode) {
        List<StoreItemEntry> result = new ArrayList<>();
        JSONArray list = data.optJSONArray(key);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (category == null || category.isEmpty() || category.equals(list.optJSONObject(i).optString("type"))) {
                result.add(storeItem(list.optJSONObject(i), currencyCode));
            }
        }
        return result;
    }

    public void loadItems(String category) {
        if (signedIn("store.items")) {
            user.items = storeItems("store", category, user.currency);
            // The store offers only what fits in the account's purchase limit (USD), where it has one.
            for (Iterator<StoreItemEntry> it = user.items.iterator(); user.purchaseLimit >= 0 && it.hasNext(); ) {
                if (toUsd(it.next().getPrice()) > user.purchaseLimit) {
                    it.remove();
                }
            }
            succeed("store.items");
        }
    }

    public void loadFreeItems(String category) {
        if (signedIn("store.free")) {
            user.freeItems = storeItems("freeItems", category, user.currency);
            succeed("store.free");
        }
    }

    public List<StoreItemEntry> items(boolean free) {
        return user == null ? new ArrayList<StoreItemEntry>() : new ArrayList<>(free ? user.freeItems : user.items);
    }

    /** The deals (items with minutes) that cover a country, priced in the currency (the user's when it is unknown). */
    public List<StoreItemEntry> offlineItems(String countryCode, String currencyCode) {
        List<StoreItemEntry> result = new ArrayList<>();
        for (StoreItemEntry item : storeItems("store", null, currency(currencyCode) != null ? currencyCode : userCurrency())) {
            if (item.getPackMinutes() > 0 && item.getPackCountries().contains(countryCode == null ? "" : countryCode.toUpperCase(Locale.ROOT))) {
                result.add(item);
            }
        }
        return result;
    }

    public void loadMethods(String recipient) {
        if (!signedIn("payments.methods")) {
            return;
        }
        methods = new ArrayList<>();
        JSONArray list = data.optJSONArray("paymentMethods");
        for (int i = 0; i < list.length(); i++) {
            JSONObject method = list.optJSONObject(i);
            methods.add(new Payment2DisplayMethod(method.optString("name"), method.optString("url"), method.optString("icon")));
        }
        succeed("payments.methods");
    }

    public List<Payment2DisplayMethod> methods() {
        return methods;
    }

    /** Billing: the order is taken and answered unpaid (refused) unless test code set paymentsPaid. */
    public void createPayment(Payment2 payment) {
        if (!signedIn("payments.create")) {
            return;
        }
        if (payment == null || payment.getItems() == null || payment.getItems().isEmpty()) {
            fail("payments.create", 400, "Bad Request");
            return;
        }
        Date now = new Date();
        double totalUsd = 0;
        for (Payment2Item item : payment.getItems()) {
            totalUsd += toUsd(item.getMainItem().getPrice()) * Math.max(1, item.getMainQuantity());
        }
        payment.setRef(newId("PAY-"));
        payment.setCreated(now);
        payment.setModified(now);
        payment.setStatus(paymentsPaid ? Payment2.Status.kAuthorized : Payment2.Status.kRefused);
        payment.setStatusMessage(paymentsPaid ? "" : "Declined");
        if (paymentsPaid) {
            for (Payment2Item item : payment.getItems()) {
                fulfil(item.getMainItem(), Math.max(1, item.getMainQuantity()), now);
            }
            SavedCreditCard card = payment.getCreditCard();
            if (card != null && card.getContract() == Payment.RecurringContract.kAuto && card.getCard() != null) {
                card.setId(newId("card"));
                user.cards.add(card);
            }
        }
        payments.put(payment.getRef(), payment);
        createdPaymentId = payment.getRef();
        user.purchases.add(0, new PurchaseHistoryEntry(money(totalUsd, user.currency), now, "card", paymentsPaid ? 2 : 1));
        user.statement.add(0, new StatementEntry.StatementItem(newId("S"), now, new StatementEntry.Purchase2(payment)));
        succeed("payments.create");
        if (paymentsPaid) {
            balanceChanged();
        }
    }

    private void fulfil(StoreItemEntry item, int quantity, Date now) {
        JSONArray list = data.optJSONArray("store");
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry.optInt("id") != item.getId()) {
                continue;
            }
            if ("credits".equals(entry.optString("type"))) {
                user.balanceUsd += entry.optDouble("credits") * quantity;
            } else {
                user.plans.add(plan(entry, entry.optInt("minutes") * quantity, now));
            }
        }
    }

    private Subscription plan(JSONObject item, int remaining, Date created) {
        List<String> prefixes = new ArrayList<>();
        List<String> countries = new ArrayList<>();
        for (int i = 0; i < item.optJSONArray("prefixes").length(); i++) {
            prefixes.add(item.optJSONArray("prefixes").optString(i));
        }
        for (int i = 0; i < item.optJSONArray("countries").length(); i++) {
            countries.add(item.optJSONArray("countries").optString(i));
        }
        Date expires = new Date(created.getTime() + item.optInt("days", 30) * 86400000L);
        return new Subscription(item.optString("name"), remaining, prefixes, expires, created, countries, item.optInt("minutes"),
                money(item.optDouble("price") / item.optInt("minutes"), user == null ? "usd" : user.currency));
    }

    public void loadPayment(String ref) {
        if (!signedIn("payments.item")) {
            return;
        }
        loadedPayment = payments.get(ref);
        if (loadedPayment == null) {
            fail("payments.item", 404, "Not Found");
        } else {
            succeed("payments.item");
        }
    }

    public Payment2 loadedPayment() {
        return loadedPayment;
    }

    public String createdPaymentId() {
        return createdPaymentId;
    }

    /** Reads the issuer from the number's first digits; null when there are no digits. */
    public CreditCard parseCard(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return null;
        }
        CreditCard.Issuer issuer = CreditCard.Issuer.kUnknown;
        String[][] ranges = {{"4", "kVisa"}, {"51", "kMasterCard"}, {"52", "kMasterCard"}, {"53", "kMasterCard"}, {"54", "kMasterCard"},
                {"55", "kMasterCard"}, {"2", "kMasterCard"}, {"34", "kAmex"}, {"37", "kAmex"}, {"36", "kDiners"}, {"38", "kDiners"},
                {"6011", "kDiscover"}, {"65", "kDiscover"}, {"35", "kJcb"}, {"62", "kUnionPay"}};
        for (String[] range : ranges) {
            if (digits.startsWith(range[0]) && issuer == CreditCard.Issuer.kUnknown) {
                issuer = CreditCard.Issuer.valueOf(range[1]);
            }
        }
        String last = digits.substring(Math.max(0, digits.length() - 4));
        return new CreditCard(issuer.getKey(), issuer == CreditCard.Issuer.kUnknown ? "" : issuer.name().substring(1),
                "•••• " + last, "", "");
    }

    public void loadCards() {
        if (signedIn("cards.list")) {
            succeed("cards.list");
        }
    }

    public List<SavedCreditCard> cards() {
        return user == null ? new ArrayList<SavedCreditCard>() : new ArrayList<>(user.cards);
    }

    private SavedCreditCard defaultCard() {
        for (SavedCreditCard card : cards()) {
            if (card.isDefault()) {
                return card;
            }
        }
        return user == null || user.cards.isEmpty() ? null : user.cards.get(0);
    }

    public void removeCard(String id) {
        if (!signedIn("cards.remove")) {
            return;
        }
        for (Iterator<SavedCreditCard> it = user.cards.iterator(); it.hasNext(); ) {
            if (it.next().getId().equals(id)) {
                it.remove();
                if (user.cards.isEmpty()) {
                    user.autoRecharge = false;
                }
                succeed("cards.remove");
                return;
            }
        }
        fail("cards.remove", 404, "Not Found");
    }

    // ----- promotions, statement -----

    /**
     * A promotion of the signed-in account or of the data file, or the referral offer when the code
     * is a user's name (an invite). A referral's earnings are in the user's currency.
     */
    public void loadPromotion(String ref) {
        JSONArray list = new JSONArray();
        for (JSONArray from : Arrays.asList(user == null ? null : user.promotions, data.optJSONArray("promotions"))) {
            for (int i = 0; from != null && i < from.length(); i++) {
                list.put(from.opt(i));
            }
        }
        User inviter = findUser(ref);
        for (int i = 0; i < list.length() && !deletedPromotions.contains(ref); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry.optString("ref").equals(ref) || (inviter != null && entry.optString("ref").equals("referral"))) {
                Map<String, String> details = new HashMap<>();
                details.put("credits", entry.optString("credits"));
                Money earn = money(entry.optDouble("credits"), user == null ? "usd" : user.currency);
                details.put("earn_amount", String.valueOf(earn.getValue()));
                details.put("earn_currency", earn.getCurrency().getCode());
                if (inviter != null) {
                    details.put("inviter", inviter.name);
                }
                // the signed-in user's own referral offer carries their invite link (their name is the invite code)
                String link = user != null && ref.equals(entry.optString("ref")) && entry.has("invite")
                        ? entry.optString("invite").replace("{user}", user.username) : entry.optString("link");
                loadedPromotion = new Promotion(ref, link, entry.optString("type"), entry.optString("title"),
                        entry.optString("text"), null, details);
                succeed("promotions.item");
                return;
            }
        }
        fail("promotions.item", 404, "Not Found");
    }

    public Promotion loadedPromotion() {
        return loadedPromotion;
    }

    public void deletePromotion(String ref) {
        deletedPromotions.add(ref);
        succeed("promotions.delete");
    }

    public void loadStatement() {
        if (signedIn("statement")) {
            succeed("statement");
        }
    }

    public StatementEntry statement() {
        return user == null ? null : new StatementEntry(new ArrayList<>(user.statement));
    }

    // ----- caller id, support, features, location -----

    public void loadCallerId() {
        if (signedIn("callerId")) {
            succeed("callerId");
        }
    }

    public void sendCallerIdCode(String number) {
        if (!signedIn("callerId")) {
            return;
        }
        InterpretedPhoneNumber parsed = parse(number, -1);
        if (!parsed.isValid()) {
            fail("callerId", 400, "Enter a valid phone number");
        } else {
            user.pendingCallerId = parsed.getFormatted();
            user.callerIdStatus = 1;
            succeed("callerId");
        }
    }

    public void confirmCallerId(String code) {
        if (!signedIn("callerId")) {
            return;
        }
        if (user.pendingCallerId == null || code == null || !code.equals(user.callerIdCode)) {
            fail("callerId", 412, "Wrong code");
        } else {
            user.callerId = user.pendingCallerId;
            user.pendingCallerId = null;
            user.callerIdStatus = 2;
            succeed("callerId");
        }
    }

    public void resetCallerId() {
        if (user != null) {
            user.callerId = "";
            user.pendingCallerId = null;
            user.callerIdStatus = 0;
            succeed("callerId");
        }
    }

    public String callerId() {
        return user == null ? "" : user.callerId;
    }

    public int callerIdStatus() {
        return user == null ? 0 : user.callerIdStatus;
    }

    public String createTicket(String subject, String message) {
        String id = newId("T");
        tickets.put(id, new ArrayList<>(Arrays.asList(subject, message)));
        return id;
    }

    public void attach(String ticketId, String what) {
        if (tickets.containsKey(ticketId)) {
            tickets.get(ticketId).add(what);
        }
    }

    public void submitTickets() {
        if (!signedIn("support")) {
            return;
        }
        for (List<String> ticket : tickets.values()) {
            ticket.add(0, user.username);
            sentTickets.add(ticket);
        }
        tickets.clear();
        succeed("support");
    }

    /** The signed-in account's own features (data file "features") override the engine's. */
    public boolean feature(String name) {
        JSONObject own = user == null ? null : user.features;
        return own != null && own.has(name) ? own.optBoolean(name) : data.optJSONObject("features").optBoolean(name);
    }

    public int freeWelcomeMinutes() {
        return data.optJSONObject("features").optInt("freeWelcomeMinutes");
    }

    public String buyCreditsUrl(String countryCode) {
        return data.optJSONObject("features").optString("buyCreditsUrl") + (countryCode == null ? "" : countryCode);
    }

    public void loadLocation() {
        succeed("location");
    }

    public String location(String field) {
        return data.optJSONObject("location").optString(field);
    }

    // ----- analytics, cash agents -----

    public void loadSwrveData() {
        if (signedIn("analytics.swrve")) {
            succeed("analytics.swrve");
        }
    }

    public SwrveData swrveData() {
        if (user == null) {
            return null;
        }
        return new SwrveData(new ArrayList<>(Arrays.asList(new PairString("mimevan.user.currency", user.currency),
                new PairString("mimevan.user.points", String.valueOf(user.points)))));
    }

    /** After a call: quality feedback every qualityEvery connected calls, else "rate us" when its turn has come. */
    public int nextDialog() {
        JSONObject rules = data.optJSONObject("dialogs");
        if (user == null || user.connectedCalls == 0) {
            return 0;
        }
        if (user.connectedCalls % rules.optInt("qualityEvery") == 0) {
            return 2;
        }
        if (user.rateUsAt > 0 && user.connectedCalls >= user.rateUsAt) {
            user.rateUsAt = user.connectedCalls + rules.optInt("rateUsAfter");
            return 1;
        }
        return 0;
    }

    /** kDoNotShowAgain (0) stops the dialog; kRemindLater (1) asks again later. */
    public void setDialogProperty(int type, int property) {
        if (user != null && type == 1) {
            user.rateUsAt = property == 0 ? 0 : user.connectedCalls + data.optJSONObject("dialogs").optInt("rateUsAfter");
        }
    }

    public void trackCallQuality(String number, int quality) {
        if (user != null) {
            user.ratings.add(quality);
        }
    }

    /** The call-quality ratings the signed-in user sent (tests read them). */
    public List<Integer> ratings() {
        return user == null ? new ArrayList<Integer>() : new ArrayList<>(user.ratings);
    }

    /** Agents are near when they are in the engine's location country. */
    public int nearbyAgents() {
        int count = 0;
        JSONArray agents = data.optJSONArray("agents");
        for (int i = 0; agents != null && i < agents.length(); i++) {
            count += agents.optJSONObject(i).optString("country").equals(location("country")) ? 1 : 0;
        }
        return count;
    }

    public void loadNearbyAgents() {
        if (signedIn("reseller.agents")) {
            succeed("reseller.agents");
        }
    }

    /** An agent is asked to call the given number back. */
    public void contactAgent(String number, String message) {
        if (!signedIn("reseller.contact")) {
            return;
        }
        if (!parse(number, -1).isValid() || nearbyAgents() == 0) {
            fail("reseller.contact", nearbyAgents() == 0 ? 404 : 400, nearbyAgents() == 0 ? "Not Found" : "Bad Request");
        } else {
            user.agentRequests.add(number + " " + message);
            succeed("reseller.contact");
        }
    }

    public void loadWalletInfo() {
        if (signedIn("reseller.wallet")) {
            succeed("reseller.wallet");
        }
    }

    // ----- accounts -----

    private final class User {
        String username, password, email, name, currency, displayCurrency, mobile, activation, resetCode;
        JSONObject features, recharge = data.optJSONObject("recharge");
        String gateway = "WORLDPAY";
        JSONArray promotions;
        String callerId = "", callerIdCode, pendingCallerId;
        boolean active = true, monitor, autoRecharge;
        double balanceUsd, purchaseLimit = -1;
        int points, callerIdStatus, connectedCalls, rateUsAt = data.optJSONObject("dialogs").optInt("rateUsAfter");
        final List<Integer> ratings = new ArrayList<>();
        final List<String> agentRequests = new ArrayList<>();
        final List<String> roles = new ArrayList<>(Collections.singletonList("USER"));
        final List<PhoneBookEntry> book = new ArrayList<>();
        final List<FavoriteEntry> favorites = new ArrayList<>();
        final List<HistoryEntry> history = new ArrayList<>();
        final List<StatementEntry.StatementItem> statement = new ArrayList<>();
        final List<SavedCreditCard> cards = new ArrayList<>();
        final List<PurchaseHistoryEntry> purchases = new ArrayList<>();
        final List<HelloPointsHistoryEntry> pointsHistory = new ArrayList<>();
        final List<Subscription> plans = new ArrayList<>();
        List<StoreItemEntry> items = new ArrayList<>();
        List<StoreItemEntry> freeItems = new ArrayList<>();

        User(String username, String password, String email, String name, String currency) {
            this.username = username;
            this.password = password;
            this.email = email;
            this.name = name;
            this.currency = Engine.this.currency(currency) == null ? "usd" : currency.toLowerCase(Locale.ROOT);
            this.displayCurrency = this.currency;
        }

        /** A data file account: the user signs in as it, so its lists are built as that user. */
        User(JSONObject json) throws JSONException {
            this(json.getString("username"), json.getString("password"), json.optString("email"), json.optString("name"),
                    json.optString("currency", "usd"));
            balanceUsd = json.optDouble("balance", 0) / Engine.this.currency(currency).optDouble("perUsd", 1);
            points = json.optInt("points");
            mobile = json.optString("mobile", null);
            active = json.optBoolean("active", true);
            activation = json.optString("activation", null);
            callerIdCode = json.optString("callerIdCode", null);
            features = json.optJSONObject("features");
            gateway = json.optString("gateway", gateway);
            promotions = json.optJSONArray("promotions");
            purchaseLimit = json.optDouble("purchaseLimit", -1);
            User signedIn = user;
            user = this;
            Date now = new Date();
            JSONArray list = json.optJSONArray("phonebook");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                List<PhoneField> phones = new ArrayList<>();
                for (int p = 0; p < entry.getJSONArray("phones").length(); p++) {
                    JSONObject phone = entry.getJSONArray("phones").getJSONObject(p);
                    phones.add(new PhoneField(phone.getString("value"), phone.optString("type"), p == 0));
                }
                book.add(new PhoneBookEntry(entry.getString("id"), entry.getString("name"), entry.optString("country"), phones));
            }
            list = json.optJSONArray("favorites");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                favorites.add(new FavoriteEntry(null, entry.getString("phone"), entry.optString("name"), entry.optString("link", null)));
            }
            list = json.optJSONArray("history");
            List<JSONObject> oldestFirst = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                oldestFirst.add(list.getJSONObject(i));
            }
            // each entry goes on top, as the engine adds new ones: the newest ends first
            Collections.sort(oldestFirst, (a, b) -> Long.compare(b.optLong("minutesAgo"), a.optLong("minutesAgo")));
            for (JSONObject entry : oldestFirst) {
                Date when = new Date(now.getTime() - entry.optLong("minutesAgo") * 60000L);
                Destination destination = new Destination(entry.getString("phone"), entry.optString("name", null), null);
                if ("call".equals(entry.optString("type"))) {
                    Money cost = money(entry.optDouble("cost"), currency);
                    history(HistoryEntry.Type.kCall, destination, when).getCallList().add(0,
                            new HistoryEntryCall(entry.optInt("seconds"), cost, when));
                    statement.add(0, new StatementEntry.StatementItem(newId("S"), when,
                            new StatementEntry.Call(cost, destination, entry.optInt("seconds"))));
                } else {
                    history(HistoryEntry.Type.kSms, destination, when).getSmsList().add(0, new HistoryEntrySms(when));
                    statement.add(0, new StatementEntry.StatementItem(newId("S"), when, new StatementEntry.Sms(
                            Collections.singletonList(destination), money(entry.optDouble("cost"), currency))));
                }
            }
            list = json.optJSONArray("cards");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                CreditCard parsed = parseCard(entry.getString("number"));
                CreditCard card = new CreditCard(parsed.getIssuer().getKey(), parsed.getIssuerName(), parsed.getOpaqueString(),
                        UUID.randomUUID().toString(), "", entry.optInt("year"), entry.optInt("month"));
                cards.add(new SavedCreditCard(entry.getString("id"), entry.optBoolean("default"), entry.optString("gateway"),
                        Payment.RecurringContract.kAuto, card));
            }
            list = json.optJSONArray("plans");
            JSONArray store = data.optJSONArray("store");
            for (int i = 0; list != null && i < list.length(); i++) {
                for (int s = 0; s < store.length(); s++) {
                    if (store.getJSONObject(s).getInt("id") == list.getJSONObject(i).getInt("item")) {
                        plans.add(plan(store.getJSONObject(s), list.getJSONObject(i).getInt("remaining"), now));
                    }
                }
            }
            autoRecharge = json.optBoolean("autoRecharge");
            recharge = json.has("recharge") ? json.optJSONObject("recharge") : recharge;
            list = json.optJSONArray("purchases");
            for (int i = 0; list != null && i < list.length(); i++) {
                for (int s = 0; s < store.length(); s++) {
                    if (store.getJSONObject(s).getInt("id") == list.getJSONObject(i).getInt("item")) {
                        Date when = new Date(now.getTime() - list.getJSONObject(i).optLong("daysAgo") * 86400000L);
                        StoreItemEntry item = storeItem(store.getJSONObject(s), currency);
                        Payment2 payment = new Payment2();
                        payment.setRef(newId("PAY-"));
                        payment.setStatus(Payment2.Status.kAuthorized);
                        payment.setCreated(when);
                        payment.setModified(when);
                        payment.setItems(Collections.singletonList(new Payment2Item(1, item)));
                        purchases.add(new PurchaseHistoryEntry(item.getPrice(), when, "card", 2));
                        statement.add(new StatementEntry.StatementItem(newId("S"), when, new StatementEntry.Purchase2(payment)));
                    }
                }
            }
            user = signedIn;
        }
    }
}
