package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * Provides access to account favorites.
 */
public interface IFavorites {
    /**
     * Synchronise favorites with server and call completed callback if success.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     */
    void sync();

    /**
     * Set favorites sync listener.
     * <p/>
     *
     * @param listener Instance of {@link AsyncCallback} or null to remove listener.
     * @see AsyncCallback#onFailed(Error, int, Object, String)
     * @see AsyncCallback#onSucceed(Object)
     * @see #sync()
     */
    void setSyncListener(AsyncCallback listener);

    /**
     * Get list of all favorites saved locally.
     *
     * @return List of favorites or null if empty.
     */
    List<FavoriteEntry> list();

    /**
     * Replace favorites with new entries and call completed callback if success.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     *
     * @param entries List of new favorites.
     * @see AsyncCallback#onFailed(Error, int, Object, String)
     * @see AsyncCallback#onSucceed(Object)
     */
    void save(List<FavoriteEntry> entries);

    /**
     * Populate favorites with user contacts.
     *
     * @param countryCode Code of user country.
     */
    void populate(int countryCode);

    /**
     * Get short name for contact
     *
     * @param name
     *              Favorite name
     * @param phone
     *              Favorite phone
     * @return shortened name for favorite
     */
    String shortName(String name, String phone);
}
