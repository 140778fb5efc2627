package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /statement: /statement/load_item
 *
 * It provides a high level interaction with user statement actions.
 */
public interface IStatement {

    /**
     * Get Statement item with value in minutes and date range when
     * this statement is valid.
     *
     * @return Statement item details.
     */
    StatementEntry getItem();

    /**
     * Load StatementEntry item into inner structure.
     *
     * To handle result subscribe for IBroadcast.STATEMENT_LOADED
     *
     */
    void loadItem();

    /**
     * Register listener responsible to react on loaded item status update.
     *
     * @param listener callback on the given event.
     */
    void setLoadItemListener(AsyncCallback listener);

    
}
