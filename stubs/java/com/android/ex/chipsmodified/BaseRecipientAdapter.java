// Stand-in for the recipient chips library (com.android.ex.chipsmodified, a fork of AOSP chips): the suggestion list under a recipient field, filtered by what is typed, with contact photos.
package com.android.ex.chipsmodified;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the adapter in AOSP chips, which queries the contacts provider as the user types and
 * reads contact photos itself, this stub filters only the fixed list given to its constructor and
 * leaves both photo reads to subclasses.
 */
public abstract class BaseRecipientAdapter extends BaseAdapter implements Filterable {
    protected final Context mContext;
    /** Photo bytes already read, by photo uri. */
    protected final LruCache<Uri, byte[]> mPhotoCacheMap = new LruCache<>(20);
    private final int preferredMaxResultCount;
    private final List<RecipientEntry> entries;
    private List<RecipientEntry> shown = new ArrayList<>();

    public BaseRecipientAdapter(Context context, int preferredMaxResultCount, List<RecipientEntry> entries) {
        this.mContext = context;
        this.preferredMaxResultCount = preferredMaxResultCount;
        this.entries = new ArrayList<>(entries);
    }

    /** Reads the photo off the UI thread and hands it to the entry. */
    protected abstract void fetchPhotoAsync(RecipientEntry entry, Uri uri);

    /** Reads the photo on the calling thread and hands it to the entry. */
    protected abstract void fetchPhoto(RecipientEntry entry, Uri uri);

    protected boolean matches(CharSequence constraint, RecipientEntry entry) {
        String query = constraint.toString().toLowerCase(Locale.getDefault());
        return String.valueOf(entry.getDisplayName()).toLowerCase(Locale.getDefault()).contains(query)
                || String.valueOf(entry.getDestination()).contains(query);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public RecipientEntry getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow();
        RecipientEntry entry = getItem(position);
        ImageView photo = (ImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(entry.getDisplayName());
        ((TextView) texts.getChildAt(1)).setText(entry.getDestinationLabel() == null
                ? entry.getDestination() : entry.getDestinationLabel() + " " + entry.getDestination());
        byte[] bytes = entry.getPhotoBytes();
        Uri uri = entry.getPhotoThumbnailUri();
        if (bytes == null && uri != null) {
            bytes = mPhotoCacheMap.get(uri);
            if (bytes == null) {
                fetchPhotoAsync(entry, uri);
            } else {
                entry.setPhotoBytes(bytes);
            }
        }
        photo.setImageBitmap(bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        return row;
    }

    private LinearLayout newRow() {
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(mContext);
        row.setPadding(padding, padding, padding, padding);
        ImageView photo = new ImageView(mContext);
        row.addView(photo, new LinearLayout.LayoutParams(5 * padding, 5 * padding));
        LinearLayout texts = new LinearLayout(mContext);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        texts.addView(new TextView(mContext));
        texts.addView(new TextView(mContext));
        row.addView(texts);
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<RecipientEntry> matched = new ArrayList<>();
                if (constraint != null) {
                    for (RecipientEntry entry : entries) {
                        if (matched.size() >= preferredMaxResultCount) {
                            break;
                        }
                        if (matches(constraint, entry)) {
                            // Filtering runs on a worker thread, where a photo may be read directly.
                            if (entry.getPhotoBytes() == null && entry.getPhotoThumbnailUri() != null) {
                                fetchPhoto(entry, entry.getPhotoThumbnailUri());
                            }
                            matched.add(entry);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matched;
                results.count = matched.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                shown = (List<RecipientEntry>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
