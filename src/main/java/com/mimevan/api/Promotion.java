package com.mimevan.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A promotion with text fields, an optional store item and a string-to-string details map. The map
 * is never null when it is set through setDetails or the constructors.
 */
public class Promotion extends Entity implements Parcelable {

    private String ref;
    private String link;
    private String type;
    private String title;
    private String desc;
    private StoreItemEntry item;
    private Map<String, String> details = new HashMap<>();

    /**
     * The strings and item stay null, and details starts empty.
     */
    public Promotion() {
    }

    protected Promotion(Parcel in) {
        ref = in.readString();
        link = in.readString();
        type = in.readString();
        title = in.readString();
        desc = in.readString();
        item = in.readParcelable(StoreItemEntry.class.getClassLoader());

        // The details map is flattened as a count followed by that many key and value pairs.
        int size = in.readInt();

        // Sized up front so the map does not have to grow while the pairs are read.
        details = new HashMap<>(size);

        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();

            // If a key appears twice, the later value wins. Pairs written from a map never repeat
            // a key.
            details.put(key, value);
        }
    }

    /**
     * <p>Creates a new instance of {@link Promotion}.</p>
     *
     * @param ref       The ref
     * @param link      The link
     * @param type      The type
     * @param title     The title
     * @param desc      The desc
     * @param item      The item
     * @param details   The details
     */
    public Promotion(String ref, String link, String type, String title, String desc, StoreItemEntry item, Map<String, String> details) {
        setRef(ref);
        setLink(link);
        setType(type);
        setTitle(title);
        setDesc(desc);
        setItem(item);
        setDetails(details);
    }

    /**
     * <p>Returns the desc.</p>
     *
     * @return The desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * <p>Returns the detail for the specified key.</p>
     *
     * @param key The key
     *
     * @return The detail for the specified key
     */
    public String getDetail(String key) {
        // Returns null both for a missing key and for a key mapped to null. Use hasDetail to tell
        // the two apart.
        return !hasDetail(key) ? null : details.get(key);
    }

    /**
     * <p>Returns the details.</p>
     *
     * @return The details
     */
    public Map<String, String> getDetails() {
        return details;
    }

    /**
     * <p>Returns the promo's store item.</p>
     *
     * @return The promo's store item
     */
    public StoreItemEntry getItem() {
        return item;
    }

    /**
     * <p>Returns the link.</p>
     *
     * @return The link
     */
    public String getLink() {
        return link;
    }

    /**
     * <p>Returns the ref.</p>
     *
     * @return The ref
     */
    public String getRef() {
        return ref;
    }

    /**
     * <p>Returns the title.</p>
     *
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * <p>Returns the type.</p>
     *
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * <p>Indicates whether the detail key exists.</p>
     *
     * @param key The detail key
     *
     * @return {@code True} if the detail key exists - {@code False} otherwise
     */
    public boolean hasDetail(String key) {
        return details.containsKey(key);
    }

    /**
     * <p>Sets the promo's desc.</p>
     *
     * @param desc The promo's desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * <p>Sets the details for the specified key, value associate.</p>
     *
     * @param key   The detail key
     * @param value The detail value
     */
    public void setDetail(String key, String value) {
        // Writes into the map that was passed in, because setDetails keeps it by reference.
        details.put(key, value);
    }

    /**
     * <p>Sets the details.</p>
     *
     * @param details The detail key-value pair entries
     */
    public void setDetails(Map<String, String> details) {
        // Null becomes an empty map, so hasDetail, setDetail and writeToParcel need no null check.
        // A map that is not null is kept by reference, not copied.
        this.details = details == null ? new HashMap<String, String>() : details;
    }

    /**
     * <p>Sets a promo's store item.</p>
     *
     * @param item The promo's store item
     */
    public void setItem(StoreItemEntry item) {
        this.item = item;
    }

    /**
     * <p>Sets the promo's link.</p>
     *
     * @param link The promo's link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * <p>Sets the promo's ref.</p>
     *
     * @param ref The promo's ref
     */
    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * <p>Sets the promo's title.</p>
     *
     * @param title The promo's title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * <p>Sets the promo's type.</p>
     *
     * @param type The promo's type
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ref);
        dest.writeString(link);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeParcelable(item, flags);

        // The count goes first so the reader knows how many pairs follow. HashMap order is
        // unspecified, but the reader rebuilds a map, so order does not matter.
        dest.writeInt(details.size());

        for (Map.Entry<String, String> mapEntry : details.entrySet()) {
            dest.writeString(mapEntry.getKey());
            dest.writeString(mapEntry.getValue());
        }
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
