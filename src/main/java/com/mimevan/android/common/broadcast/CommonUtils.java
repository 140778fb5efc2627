/*
 * Static helpers shared across the app. They parse and format phone numbers through the API phone
 * interface, and format amounts and prices into styled spans using the app's format locale. They
 * describe store items from pack countries, minutes and credits, copy and delete file trees, and
 * check permissions. They also launch apps, store pages and URLs, and dump logcat into a gzip
 * archive. Most helpers read the context, locale helper or initializer from BaseApplication, so
 * the application must be set up before they are called.
 */
package com.mimevan.android.common.broadcast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.model.PaymentItem;
import com.mimevan.android.common.model.LayoutConfig;
import com.mimevan.android.common.views.text.PriceFormatter;
import com.mimevan.android.R;
import com.mimevan.api.InterpretedPhoneNumber;
import com.mimevan.api.Money;
import com.mimevan.api.StoreItemEntry;
import com.mimevan.api.exception.MimevanApiException;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.PhoneNumber;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

@SuppressWarnings({"UnusedDeclaration", "WeakerAccess", "unused"})
public class CommonUtils {
    private static final Class<?> TAG = CommonUtils.class;

    private static Random random = new Random(System.currentTimeMillis());
    // Passing this as the quantity to describeStoreItem drops the deals word from the description.
    public static int noQuantity = -123;

    public CommonUtils() {
    }

    // Country code 0 leaves the country to the phone parser. The result is null when parsing
    // fails.
    public static InterpretedPhoneNumber parsePhoneNumber(@Nullable String number) {
        return parsePhoneNumberWithCountry(number, 0);
    }

    // Strips every non-digit, so "+44 20-7" becomes "44207". A null input is returned as null.
    public static String digitsOnly(String src) {
        if (src != null) {
            return src.replaceAll("\\D+", "");
        }
        return src;
    }

    // A MimevanApiException is reported and turned into null, so callers must handle a null
    // result.
    public static InterpretedPhoneNumber parsePhoneNumberWithCountry(@Nullable String number, int countryCode) {
        try {
            return PhoneNumber.getInterface(Phone.instance()).parse(number, countryCode);
        } catch (MimevanApiException e) {
            Logger.reportErrorWithException(TAG, "", e);
        }
        return null;
    }

    // Falls back to the raw input when parsing gives null.
    public static String formatPhoneNumber(@Nullable String number) {
        InterpretedPhoneNumber phoneNumber = parsePhoneNumber(number);
        return phoneNumber != null ? phoneNumber.getFormatted() : number;
    }

    @NonNull
    public static String formatAmount(float value) {
        NumberFormat formatter = NumberFormat.getNumberInstance(BaseApplication.getLocaleHelper().getFormatLocale());
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(2);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(value);
    }

    @NonNull
    public static SpannableString buildStyledPrice(float value, String currencyCode, String currencySymbol,
                                                   @NonNull LayoutConfig priceFormatStyle) {

        String amount = String.format("%s%s", !priceFormatStyle.enabled ? "" : currencySymbol,
            com.mimevan.android.common.broadcast.CommonUtils.formatAmount(value));
        SpannableString result = new SpannableString(String.format("%s %s", amount,
            (currencyCode != null) ? currencyCode.toUpperCase() : ""));

        // floats are relative text sizes, ints are typeface style flags for StyleSpan, and
        // boxedInts are text colors.
        if (priceFormatStyle.floats != null) {
            if (priceFormatStyle.floats[0] != LayoutConfig.defaultScale) {
                result.setSpan(new RelativeSizeSpan(priceFormatStyle.floats[0]), 0, amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (priceFormatStyle.floats[1] != LayoutConfig.defaultScale) {
                result.setSpan(new RelativeSizeSpan(priceFormatStyle.floats[1]), amount.length(), result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (priceFormatStyle.ints != null) {
            if (priceFormatStyle.ints[0] != LayoutConfig.defaultFlags) {
                result.setSpan(new StyleSpan(priceFormatStyle.ints[0]), 0, amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (priceFormatStyle.ints[1] != LayoutConfig.defaultFlags) {
                result.setSpan(new StyleSpan(priceFormatStyle.ints[1]), amount.length(), result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        if (priceFormatStyle.boxedInts != null) {
            if (priceFormatStyle.boxedInts[0] != LayoutConfig.nullableDefault) {
                result.setSpan(new ForegroundColorSpan(priceFormatStyle.boxedInts[0]), 0, amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (priceFormatStyle.boxedInts[1] != LayoutConfig.nullableDefault) {
                result.setSpan(new ForegroundColorSpan(priceFormatStyle.boxedInts[1]), amount.length(), result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return result;
    }

    // A null money or style is logged and gives an empty string. A missing currency gives an empty
    // code and symbol.
    public static SpannableString formatPrice(@NonNull Money money, @NonNull LayoutConfig priceFormatStyle) {
        SpannableString result;

        if (money == null || priceFormatStyle == null) {
            Logger.logError(TAG, "formatPrice(), money = " + money + ", priceFormatStyle = " + priceFormatStyle);
            result = new SpannableString("");
        } else {
            result = buildStyledPrice(
                money.getValue(),
                (money.getCurrency() != null) ? money.getCurrency().getCode() : "",
                (money.getCurrency() != null) ? money.getCurrency().getSymbol() : "",
                priceFormatStyle
            );
        }

        return result;
    }

    @NonNull
    public static String describeSingleStoreItem(@NonNull StoreItemEntry storeItem) {
        return describeStoreItem(storeItem, 1);
    }

    @NonNull
    public static String describeCartItem(@NonNull PaymentItem cartItem) {
        return describeStoreItem(cartItem.getMainItem(), cartItem.getMainQuantity());
    }

    @NonNull
    public static String describeStoreItem(@NonNull StoreItemEntry storeItem, int quantity) {
        String description = "";
        if (storeItem != null) {
            String formattedCountries = formatPackCountries(storeItem);
            int packMinutes = storeItem.getPackMinutes();
            if (!TextUtils.isEmpty(formattedCountries) && packMinutes > 0) {
                String creditsDescription = "";
                Money credits = storeItem.getCredits();
                if (credits != null && credits.getValue() > 0 && credits.getCurrency() != null && credits.getCurrency().getCode() != null) {
                    creditsDescription = TextUtils.concat(" + ",
                        PriceFormatter.getPriceValue(credits) + "\u00A0" + credits.getCurrency().getCode().toUpperCase()).toString();
                }
                description = String.format(BaseApplication.getLocaleHelper().getFormatLocale(), "%s%s %d %s%s", formattedCountries,
                    quantity == noQuantity ? "" : " " + BaseApplication.getAppContext().getResources().getQuantityString(
                        R.plurals.number_of_deals, 1),
                    packMinutes, BaseApplication.getAppContext().getResources().getQuantityString(
                        R.plurals.number_of_minutes, packMinutes), creditsDescription);
            } else if (storeItem.getName() != null) {
                description = storeItem.getName();
            }
        }
        
        return description;
    }

    @NonNull
    public static String formatPackCountries(@Nullable StoreItemEntry storeItem) {
        // A null item gives an empty string.
        return (storeItem != null) ? joinCountryNames(storeItem.getPackCountries()) : "";
    }

    @NonNull
    public static String joinCountryNames(@Nullable List<String> countryCodes) {
        List<String> countryNames = new ArrayList<>();

        if (countryCodes != null && !countryCodes.isEmpty()) {
            String language = BaseApplication.getLocaleHelper().getLocale().getLanguage().toLowerCase();
            for (String alpha2Code : countryCodes) {
                String name = RatesManager.getCountries().countryName(alpha2Code, language);
                if (TextUtils.isDigitsOnly(name)) {
                    continue;
                }

                countryNames.add(name);
            }
        }

        return TextUtils.join(" & ", countryNames);
    }

    // Adds the permission to the list only if it is not yet granted, collecting the ones still to
    // request.
    public static void addMissingPermission(AppCompatActivity context, List<String> permissionsList, String permission) {
        if (!hasPermission(context, permission)) {
            permissionsList.add(permission);
        }
    }

    // Reports failure code 499, the same code ItemRepository uses when no user is logged in. A
    // null callback is ignored.
    public static void notifyNotSignedIn(@Nullable AsyncCallback callback) {
        if (null != callback) {
            callback.onFailed(499, "User is not signed in");
        }
    }

    // Children are deleted first, because a directory must be empty before it can be deleted.
    // Failures to delete are not reported.
    public static void deleteRecursively(File target) {
        if (target.isDirectory()) {
            for (File child : target.listFiles()) {
                deleteRecursively(child);
            }
        }

        target.delete();
    }

    // Copies a file or a directory tree, creating any missing directories and throwing IOException
    // when one cannot be made. Files that already exist at the destination are overwritten.
    public static void copyRecursively(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            if (!dest.exists() && !dest.mkdirs()) {
                throw new IOException("Cannot create dir " + dest.getAbsolutePath());
            }

            String[] list = src.list();
            for (String file : list) {
                File srcFile = new File(src, file);
                File destFile = new File(dest, file);
                copyRecursively(srcFile, destFile);
            }
        } else {
            File parent = dest.getParentFile();
            if (parent != null) {
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Cannot create dir " + parent.getAbsolutePath());
                }
            }

            InputStream in = new FileInputStream(src);
            OutputStream out = null;
            try {
                out = new FileOutputStream(dest);

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                // Closing explicitly lets close errors surface as IOException. The quiet closes in
                // finally then only matter when an error cut the copy short.
                in.close();
                out.close();
            } finally {
                IoUtils.closeSilently(in);
                IoUtils.closeSilently(out);
            }
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // True for a null view or for text that is blank by isBlank.
    public static boolean isTextEmpty(@Nullable TextView textView) {
        return null == textView || isBlank(textView.getText());
    }

    // Blank means null, or nothing left after trim() removes leading and trailing whitespace and
    // control characters.
    public static boolean isBlank(@Nullable CharSequence text) {
        return null == text || text.toString().trim().isEmpty();
    }

    // Starts the installed app's launch intent. When there is none, it opens the app's store page
    // instead. A failure to start is only logged.
    public static void openApp(@NonNull String appId, @NonNull Context context) {
        Intent intent = getLaunchIntent(appId, context);
        if (intent == null) {
            openAppInStore(appId, context);
        } else {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                Logger.logError(TAG, "Failed to open app, appId = " + appId + ", intent = " + intent);
            }
        }
    }

    public static Intent getLaunchIntent(@NonNull String appId, @NonNull Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(appId);
    }

    // Tries the store-app link first and falls back to the web link when no activity can open it.
    public static void openAppInStore(@NonNull String appId, @NonNull Context context) {
        if (context != null) {
            try {
                openUrl(BaseApplication.getInstance().getString(R.string.google_play_url_app, appId), context);
            } catch (ActivityNotFoundException e1) {
                try {
                    openUrl(BaseApplication.getInstance().getString(R.string.google_play_url_browser, appId), context);
                } catch (ActivityNotFoundException e2) {
                    Logger.logError(TAG, "Failed to open app link, appId = " + appId);
                }
            }
        }
    }

    // Activities outside an activity context must be started with FLAG_ACTIVITY_NEW_TASK.
    // ActivityNotFoundException reaches the caller, and openAppInStore relies on this for its
    // fallback.
    public static void openUrl(@NonNull String url, @NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Dumps logcat to a raw file in the logs folder, gzips it into a .gz file beside it, and
    // returns the archive, or null when no archive exists. The raw file is deleted when the dump
    // fails. After a successful dump it remains.
    public static File createLogArchive() {
        // The two names come from separate currentTimeMillis calls, so their timestamps may
        // differ.
        String rawFileName = "Talkora_" + System.currentTimeMillis() + "_raw.log";
        String fileName = "Talkora_" + System.currentTimeMillis() + ".gz";

        File rawLogFile = new File(BaseApplication.getInitializer().logsFolderPath() + "/" + rawFileName);
        File archiveFile = new File(BaseApplication.getInitializer().logsFolderPath() + "/" + fileName);

        Process process = null;
        try {
            // "-d" dumps the current log buffer and exits, and "-f" writes the dump to the raw
            // file.
            process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-f", rawLogFile.getAbsolutePath()});

            InputStream is = new BufferedInputStream(process.getInputStream());
            byte[] b = new byte[4 * 1024];

            // drain the process output until logcat finishes
            while (is.read(b) != -1) {
            }

            // Waiting for logcat to exit ensures the raw file is complete before it is compressed.
            process.waitFor();
        } catch (IOException e) {
            Logger.reportErrorWithException(TAG, "", e);
            if (rawLogFile.exists()) {
                rawLogFile.delete();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (rawLogFile.exists()) {
                rawLogFile.delete();
            }
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        // Compresses only when the dump left a file. A failed compression deletes the partial
        // archive.
        if (rawLogFile.exists()) {
            InputStream rawLogStream = null;
            GZIPOutputStream gzipOS = null;
            try {
                rawLogStream = new FileInputStream(rawLogFile);
                gzipOS = new GZIPOutputStream(new FileOutputStream(archiveFile));

                byte[] buffer = new byte[8 * 1024];
                int len;
                while ((len = rawLogStream.read(buffer)) > 0) {
                    gzipOS.write(buffer, 0, len);
                }

                gzipOS.flush();
                gzipOS.close();
                rawLogStream.close();
            } catch (FileNotFoundException fnf) {
                fnf.printStackTrace();
                if (archiveFile.exists()) { archiveFile.delete(); }
            } catch (IOException e) {
                e.printStackTrace();
                if (archiveFile.exists()) { archiveFile.delete(); }
            } finally {
                IoUtils.closeSilently(gzipOS);
                IoUtils.closeSilently(rawLogStream);
            }
        }

        return !archiveFile.exists() ? null : archiveFile;
    }

    @Nullable
    public static String getAppVersionName(@NonNull String appPackageName) {
        PackageManager manager = BaseApplication.getInstance().getPackageManager();
        String versionName = null;
        try {
            PackageInfo mimevanPackageInfo = manager.getPackageInfo(appPackageName, 0);
            if (mimevanPackageInfo != null && !TextUtils.isEmpty(mimevanPackageInfo.versionName)) {
                versionName = mimevanPackageInfo.versionName;
            } else {
                Logger.logError(TAG, "talkoraPackageInfo =" + (mimevanPackageInfo != null ? mimevanPackageInfo.versionName : "null"));
            }

        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getLocalizedString(String key) {
        return BaseApplication.getLocaleHelper().localize(key);
    }


    @NonNull
    public static String getTransferStatusText(@NonNull String status) {
        int stringResId = R.string.transferred;
        if (status != null) {
            switch (status) {
                case "RESELL":
                    stringResId = R.string.resold;
                    break;
                case "REDEEM":
                case "TRANSFER":
                default:
                    stringResId = R.string.transferred;
                    break;
            }
        }

        return BaseApplication.getAppContext().getString(stringResId);
    }
}
