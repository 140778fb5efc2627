package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * Provides access to account express medias.
 */
public interface IExpressMedias {
    /**
     * Find express media id by name.
     *
     * @param name   Express media name.
     * @return Id of express media, null of id by provided name was not found.
     */
    String find(String name);

    /**
     * Get express media info by id.
     *
     * @param id   Express media id.
     * @return Express media info or null if info by provided id was not found.
     */
    ExpressMediaEntry get(String id);

    /**
     * Update express media and call completed callback if success.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     *
     * @param id   Express media id.
     */
    void update(String id);

    /**
     * Set express medias update listener.
     * <p/>
     *
     * @param listener Instance of {@link AsyncCallback} or null to remove listener.
     * @see AsyncCallback#onFailed(Error, int, Object, String)
     * @see AsyncCallback#onSucceed(Object)
     * @see #update(String)
     */
    void setUpdateListener(AsyncCallback listener);

    /**
     * Sync express medias and call completed callback if success.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     */
    void sync();

    /**
     * Set express medias sync listener.
     * <p/>
     *
     * @param listener Instance of {@link AsyncCallback} or null to remove listener.
     * @see AsyncCallback#onFailed(Error, int, Object, String)
     * @see AsyncCallback#onSucceed(Object)
     * @see #sync()
     */
    void setSyncListener(AsyncCallback listener);

    /**
     * Get a list of all available express medias.
     *
     * @return List of express medias or null if empty.
     */
    List<ExpressMediaEntry> list();

    /**
     * Complete express media and call completed callback if success.
     * <p/>
     * Events:
     * <ul>
     * <li> failed(), succeed()
     * </ul>
     * </p>
     *
     * @param id     Express media id.
     * @param answer Answer to express media.
     */
    void complete(String id, String answer);
}
