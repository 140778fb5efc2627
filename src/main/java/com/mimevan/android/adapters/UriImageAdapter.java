/*
 * Supplies recipient suggestions with photos read from content or file uris, and filters them by
 * display name or destination. Photo bytes are read either on a serial background executor or on
 * the caller's thread, and both paths store successful reads in the inherited mPhotoCacheMap keyed
 * by uri. Of the two, only the synchronous path checks that cache first. matches compiles the
 * typed text into a pattern once per distinct lowercased filter string and reuses it for later
 * items.
 */
package com.mimevan.android.adapters;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * executeOnExecutor, used below, exists only from API level 11.
 */
@TargetApi(11)
public class UriImageAdapter extends com.android.ex.chipsmodified.BaseRecipientAdapter {
    private static final String TAG = UriImageAdapter.class.getName();
    /**
     * Pattern compiled from lastFilter; matches updates the two together.
     */
    private Pattern filterPattern;
    private String lastFilter;


    public UriImageAdapter(Context context, int resource, List<com.android.ex.chipsmodified.RecipientEntry> objects) {
        super(context, resource, objects);
    }

    @Override
    protected void fetchPhotoAsync(final com.android.ex.chipsmodified.RecipientEntry holder, final Uri uri) {
        // Reads the uri off the UI thread. fetchPhoto(holder, uri) below does the same read on the caller's
        // thread.
        new AsyncTask<Void, Void, byte[]>() {

            // Tasks go to AsyncTask.SERIAL_EXECUTOR, so these photo reads run one at a time in the
            // order they were requested.
            @Override
            protected byte[] doInBackground(Void... params) {
                byte[] result = null;

                if (uri != null) {
                    String scheme = uri.getScheme();
                    // android.resource uris are logged and not read, so result stays null; any
                    // scheme other than content and file also gives null.
                    if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                            Log.w("ImageView", "Unable to open content: " + uri);
                    }
                    else if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                            || ContentResolver.SCHEME_FILE.equals(scheme)) {
                        InputStream stream = null;
                        try {
                            stream = mContext.getContentResolver().openInputStream(uri);
                            result = readStream(stream);

                        } catch (Exception e) {
                            // Any failure while opening or reading leaves result null, and that
                            // null still reaches holder.setPhotoBytes.
                            Log.w("ImageView", "Unable to open content: " + uri, e);
                        } finally {
                            if (stream != null) {
                                try {
                                    stream.close();
                                } catch (IOException e) {
                                    Log.w("ImageView", "Unable to close content: " + uri, e);
                                }
                            }
                        }
                    }
                }

                return result;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                // Runs on the UI thread and passes even null to the holder; only non-null bytes
                // are cached and refresh the list.
                holder.setPhotoBytes(bytes);
                if (bytes != null) {
                    mPhotoCacheMap.put(uri, bytes);
                    notifyDataSetChanged();
                }

            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected boolean matches(CharSequence constraint, com.android.ex.chipsmodified.RecipientEntry item) {
        // Lowercasing with the default locale lets Ann and ann share one cached pattern, which is
        // rebuilt only when this string differs from lastFilter.
        String filterString = constraint.toString().toLowerCase(Locale.getDefault());
        if (!TextUtils.equals(lastFilter, filterString)) {
            filterPattern = ContactPatternFilter.buildPattern(filterString);
            lastFilter = filterString;
        }

        boolean res = false;

        // Both fields are always tested; a match in either the display name or the destination
        // accepts the item.
        res |= filterPattern.matcher(item.getDisplayName()).find();
        res |= filterPattern.matcher(item.getDestination()).find();

        return res;
    }

    public byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Each read may return fewer than 1024 bytes, and only the count actually read is copied,
        // so a 2500-byte stream yields exactly 2500 bytes however the reads split it.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            bo.write(buffer, 0, read);
        }
        return bo.toByteArray();
    }

    @Override
    protected void fetchPhoto(com.android.ex.chipsmodified.RecipientEntry holder, Uri uri) {
        // A cached array for this uri is handed over without opening the stream again.
        byte[] loadedBytes = mPhotoCacheMap.get(uri);

        if (loadedBytes != null) {
            holder.setPhotoBytes(loadedBytes);
        } else if (uri != null) {
            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
                Log.w("ImageView", "Unable to open content: " + uri);
            }
            else if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                    || ContentResolver.SCHEME_FILE.equals(scheme)) {
                InputStream stream = null;
                try {
                    stream = mContext.getContentResolver().openInputStream(uri);
                    byte[] bytes = readStream(stream);
                    // On failure holder.setPhotoBytes is not called, unlike the asynchronous path, which
                    // passes null.
                    holder.setPhotoBytes(bytes);

                    mPhotoCacheMap.put(uri, bytes);
                } catch (Exception e) {
                    Log.w("ImageView", "Unable to open content: " + uri, e);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            Log.w("ImageView", "Unable to close content: " + uri, e);
                        }
                    }
                }
            }
        }
    }
}
