/*
 * Static helpers used across the app. They cover unit conversion and measure-spec resolution for
 * views, phone labels and phone-field edits on contacts, and display labels for favorites and
 * contacts. They also launch the companion package or its store page, tear down view trees, check
 * the network and intents, create directories, prepare text for display and load typefaces. The
 * class keeps no instance state: the label table is filled once in a static block and only read by
 * getLabelResId. Many helpers read the application context through
 * MimevanApplication.getAppContext(), so they need the application to exist first. The companion
 * launch calls getAppVersion, then isSupportedPlusVersion, and falls back to openInPlayStore.
 */
package com.mimevan.android;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.text.BidiFormatter;
import android.support.v4.text.TextDirectionHeuristicsCompat;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.api.FavoriteEntry;
import com.mimevan.api.PhoneBookEntry;
import com.mimevan.api.PhoneField;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.phone.Favorites;
import com.mimevan.api.phone.Phone;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class AppUtils extends CommonUtils {
    private static final String TAG = AppUtils.class.getName();
    /**
     * Maps lowercase English phone labels to string resource ids. It is filled in the static block
     * and read afterwards, so lookups must use lowercase keys, which getLabelResId produces.
     */
    private static final HashMap<String, Integer> labelResIds = new HashMap<>();
    private static String cachedValue = null;

    static {
        labelResIds.put("home", R.string.contact_home);
        labelResIds.put("mobile", R.string.contact_mobile);
        labelResIds.put("office", R.string.contact_office);
        labelResIds.put("other", R.string.contact_other);
    }

    /**
     * Private, so the class cannot be instantiated from outside; all members are static.
     */
    private AppUtils() {
    }

    /**
     * Converts using scaled pixels, so the result follows the user's font scale in the metrics as
     * well as the density, whatever the parameter is called.
     */
    public static float spToPixels(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp, metrics);
    }

    /**
     * Multiplies by the metrics' density: for example 16 at density 2.0 gives 32.0.
     */
    public static float dipToPixels(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    // Prefers an exact positive size from the first spec, then from the second, else the smaller size.
    public static int resolveMeasureSpec(int measuredSpec, int viewSpec) {
        final int measuredMeasureMode = MeasureSpec.getMode(measuredSpec);
        final int measuredMeasureSize = MeasureSpec.getSize(measuredSpec);
        final int viewMeasureMode = MeasureSpec.getMode(viewSpec);
        final int viewMeasureSize = MeasureSpec.getSize(viewSpec);

        int resolvedSize;
        // Example: measured EXACTLY 0 with view AT_MOST 300 falls through to the smaller size, 0.
        // Measured UNSPECIFIED 500 with view EXACTLY 200 gives 200.
        if (!(measuredMeasureMode == MeasureSpec.EXACTLY && measuredMeasureSize > 0)) {
            if (viewMeasureMode == MeasureSpec.EXACTLY && viewMeasureSize > 0) {
                resolvedSize = viewMeasureSize;
            } else {
                resolvedSize = measuredMeasureSize < viewMeasureSize ? measuredMeasureSize
                        : viewMeasureSize;
            }
        } else {
            resolvedSize = measuredMeasureSize;
        }

        // The mode is EXACTLY whatever the input modes were, so a child measured with this spec
        // gets a fixed size.
        return MeasureSpec.makeMeasureSpec(resolvedSize, MeasureSpec.EXACTLY);
    }

    /**
     * Lowercases with an English locale so the key does not change with the device locale. An
     * unknown label returns 0, which callers must treat as having no resource. A null label
     * throws.
     */
    public static int getLabelResId(String label) {
        label = label.toLowerCase(Locale.ENGLISH);
        return labelResIds.containsKey(label) ? labelResIds.get(label) : 0;
    }

    /**
     * Edits the contact's phone list in place for one label, comparing the field type exactly and
     * case-sensitively, and touching only the first match. A null or empty phone removes that
     * field; otherwise its value is replaced. With no match and a non-empty phone, a new field is
     * appended. Returns the changed, removed or added field, or null when there was nothing to
     * remove.
     */
    public static PhoneField setPhoneField(PhoneBookEntry contact, String label, String phone) {
        boolean remove = TextUtils.isEmpty(phone);
        boolean set = false;
        PhoneField field = null;
        List<PhoneField> phones = contact.getPhones();
        for (int i = 0; i < phones.size(); i++) {
            PhoneField current = phones.get(i);
            if (!label.equals(current.getType())) continue;

            field = current;
            set = true;
            // The loop breaks right after the removal, so the shift of later indexes is never
            // seen.
            if (remove) contact.removePhoneNumber(i);
            else field.setValue(phone);

            break;
        }
        if (!remove && !set) {
            field = new PhoneField(phone, label, false);
            contact.addPhoneNumber(field);
        }

        return field;
    }

    /**
     * Null name or phone becomes an empty string before the shared short-name lookup. A null
     * favorite gives an empty label without calling it.
     */
    public static String getFavoriteLabel(FavoriteEntry favorite) {
        if (favorite != null) {
            String name = favorite.getName() != null
                    ? favorite.getName()
                    : "";

            String phone = favorite.getPhone() != null
                    ? favorite.getPhone()
                    : "";

            return getShortName(name, phone);
        }

        return "";
    }

    /**
     * Only the first phone's value is used. A null or empty phone list passes an empty phone.
     */
    public static String getContactLabel(PhoneBookEntry contact) {
        if (contact != null) {
            String name = contact.getFullName() != null
                    ? contact.getFullName()
                    : "";

            String phone = "";
            List<PhoneField> phones = contact.getPhones();
            if (phones != null && !phones.isEmpty()) {
                phone = phones.get(0).getValue() != null
                        ? phones.get(0).getValue()
                        : "";
            }

            return getShortName(name, phone);
        }
        return "";
    }

    @Nullable
    public static String getPromotionText(@NonNull StoreItemEntry item) {
        String result = null;
        if (item.getPromotionType() != null) {
            switch (item.getPromotionType()) {
                case "nymcard":
                    NumberFormat priceFormat = NumberFormat.getInstance();
                    priceFormat.setMinimumFractionDigits(0);
                    priceFormat.setMaximumFractionDigits(1);
                    priceFormat.setRoundingMode(RoundingMode.HALF_UP);

                    result = MimevanApplication.getAppContext().getString(R.string.nymcard_promo,
                            priceFormat.format(item.getPromotionValue()));
                    break;
            }
        }
        return result;
    }

    /**
     * Any exception from the phone layer is reported and turned into an empty string, so callers
     * get "" instead of an error.
     */
    public static String getShortName(String name, String phone) {

        try {
            return Favorites.getInterface(Phone.instance()).shortName(name, phone);
        } catch (Exception e) {
            Logger.reportErrorWithException(AppUtils.class, "", e);
        }

        return "";
    }

    /**
     * Runs pending finalizers first, then asks for collection twice. Both gc calls are only
     * requests the runtime may ignore.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public static void launchMimevanPlus(@NonNull Context context, boolean sendInterrupt) {
        launchMimevanPlusWithCredentials(context, sendInterrupt, false);
    }

    /**
     * A missing package gives a null version, which fails isSupportedPlusVersion and opens the
     * store page instead. Credentials from UserPrefs are added only when this app and the target
     * package have matching signatures.
     */
    public static void launchMimevanPlusWithCredentials(@NonNull Context context, boolean sendInterrupt, boolean sendCredentials) {
        String packageName = "com.mimevan.plus";
        String plusVersion = AppUtils.getAppVersion(packageName);
        if (AppUtils.isSupportedPlusVersion(plusVersion)) {
            Intent launchIntent;
            PackageManager manager = context.getPackageManager();
            launchIntent = manager.getLaunchIntentForPackage(packageName);
            if (sendInterrupt) launchIntent.putExtra("reason", "imtu");
            if (sendCredentials
                    && manager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
                final UserPrefs prefs = UserPrefs.getInstance4();
                final String username = prefs.getUsername();
                final String password = prefs.getPassword();
                launchIntent.putExtra("username", username);
                launchIntent.putExtra("password", password);
            }
            context.startActivity(launchIntent);
        } else openInPlayStore(packageName, context);
    }

    /**
     * Walks the tree depth-first. It drops each background drawable's callback, recurses into
     * children, then empties each ViewGroup except AdapterViews, which refuse removeAllViews. An
     * exception is logged verbosely and ends the walk at that point.
     */
    public static void recycleView(View v) {
        try {
            if (v != null && v.getBackground() != null)
                v.getBackground().setCallback(null);

            // Children are visited before removeAllViews; removing first would leave nothing to
            // recurse into.
            if (!(v instanceof ViewGroup)) return;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                recycleView(((ViewGroup) v).getChildAt(i));

            if (!(v instanceof AdapterView))
                ((ViewGroup) v).removeAllViews();
        } catch (Exception e) {
            Log.v(TAG, e.getMessage(), e);
        }
    }

    /**
     * After a 100 ms delay, sends a synthetic down and up touch at the view's origin so the field
     * gains focus as if tapped, then puts the cursor at the end.
     */
    public static void focusEditTextAtEnd(final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN,
                            0, 0, 0));
                    editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP,
                            0, 0, 0));

                    // Set after the touches because the synthetic tap itself moves the cursor to
                    // the touch point.
                    editText.setSelection(editText.length());
                } catch (Exception e) {
                    Logger.reportErrorWithException(AppUtils.class, "", e);
                }
            }
        }, 100);
    }

    /**
     * Tries the app-store URL first. If no activity handles it, a second URL from another string
     * resource is opened in a browser. Either intent runs in its own task without staying in
     * history.
     */
    public static void openInPlayStore(@NonNull String packageName, @NonNull Context context) {
        if (context != null) {
            try {
                final String googlePlayUrl = MimevanApplication.getAppContext().getString(R.string.google_play_url_app, packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                String googlePlayUrl = MimevanApplication.getAppContext().getString(R.string.google_play_url_browser, packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * A null context, a missing service or no active network all give false. Otherwise the active
     * network must be both connected and available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                context != null
                        ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)
                        : null;

        NetworkInfo activeNetworkInfo = connectivityManager != null
                ? connectivityManager.getActiveNetworkInfo()
                : null;

        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * True only when at least one activity in the default category can handle the intent; a null
     * context gives false.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context != null && context.getPackageManager().
                queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * True when both are null or are the same reference, otherwise when a.equals(b). Only a's
     * equals is consulted.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    public static void logThreadInfo() {
        Log.d("Thread", "id " + Thread.currentThread().getId()
                + ", is main - " + (Looper.myLooper() == Looper.getMainLooper()
                ? "yes"
                : "no"));
    }

    /**
     * Split out so the API-level annotation covers only this call; ensureDirectory calls it after
     * checking the SDK level.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private static void makeWritable(File folder) {
        folder.setWritable(true);
    }

    /**
     * Creates the folder with any missing parents, then tries to make it writable. Each failure is
     * only logged or reported, never thrown, so callers must check the folder themselves. A null
     * or empty path returns at once.
     */
    public static void ensureDirectory(String folderAsString) {
        try {

            if (TextUtils.isEmpty(folderAsString)) {
                Log.e("Utils", "Failed check EMPTY PATH " + folderAsString);
                return;
            }
            final File folder = new File(folderAsString);
            if (!folder.exists())
                folder.mkdirs();

            if (!folder.exists())
                Log.e("Utils", "Failed to create folder " + folderAsString);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                makeWritable(folder);
                if (!folder.canWrite())
                    Log.e("Utils", "Failed to set folder writable");
            }
        } catch (Exception e) {
            Logger.reportErrorWithException(AppUtils.class, "Cant check file", e);
        }
    }

    /**
     * Wraps the text as left-to-right, so a number, a currency symbol or a unit keeps its order
     * inside right-to-left text.
     */
    public static String forceLtr(String text) {
        // The formatter's context direction comes from the app's locale helper, not from the text.
        return BidiFormatter.getInstance(BaseApplication.getLocaleHelper().isRtl()).unicodeWrap(text, TextDirectionHeuristicsCompat.LTR);
    }

    /**
     * Text for display on one line: each control character (a line break, a tab) becomes a space,
     * so every other character keeps its position. Null gives "".
     */
    @NonNull
    public static String sanitizeText(@Nullable String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Example: "a\nb\tc" becomes "a b c", and the length stays 5.
            if (Character.isISOControl(chars[i])) {
                chars[i] = ' ';
            }
        }
        return new String(chars);
    }

    /**
     * Null or empty numbers never match. Otherwise either the platform's loose phone comparison or
     * exact string equality is enough.
     */
    public static boolean isSamePhoneNumber(String a, String b) {
        return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && (PhoneNumberUtils.compare
                (MimevanApplication.getAppContext(), a, b) || a.equals(b));
    }

    @Nullable
    public static String getAppVersion(@NonNull String packageName) {
        String version = null;
        final PackageManager manager = MimevanApplication.getAppContext().getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                version = packageInfo.versionName;
            } else {
                Logger.reportError(AppUtils.class, "mimevanPackageInfo =" + ((packageInfo != null) ? packageInfo.versionName : "null"));
            }
        } catch (Exception ignore) {
            Logger.logDebugWithException(AppUtils.class, "", ignore);
        }

        return version;
    }

    // Accepts versions of the form x.y.z (a "d" marker is ignored) that are 0.5.8 or newer.
    public static boolean isSupportedPlusVersion(@Nullable String version) {
        boolean result = false;
        if (version != null) {
            // Every "d" is removed before splitting. Example: "1.2.3d" gives 1, 2, 3 and is
            // accepted; "0.5.7" is rejected; "0.5" has two parts and gives false; "0.5.x" fails to
            // parse and is logged.
            String[] versions = version.replace("d", "").split("\\.");
            if (versions != null && versions.length == 3) {
                try {
                    int major = Integer.valueOf(versions[0]);
                    int minor = Integer.valueOf(versions[1]);
                    int bugfix = Integer.valueOf(versions[2]);
                    result = (major > 0) || (major == 0 && minor > 5) || (major == 0 && minor == 5 && bugfix >= 8);
                } catch (Exception ignore) {
                    Log.e(TAG, "failed to determine Mimevan Plus app version = " + version);
                }
            }
        }
        return result;
    }

    @NonNull
    public static Typeface loadTypeface(@NonNull String path) {
        try {
            // A bad path or unreadable asset is reported and Typeface.DEFAULT is returned, so
            // callers always get a usable typeface.
            return Typeface.createFromAsset(MimevanApplication.getAppContext().getAssets(), path);
        } catch (Exception e) {
            Logger.reportErrorWithException(AppUtils.class, "getFont(" + path + ")", e);
        }
        return Typeface.DEFAULT;
    }

}
