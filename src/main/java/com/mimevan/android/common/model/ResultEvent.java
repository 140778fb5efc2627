/*
 * List item pairing a StoreItem with a CountryRate, with a type id taken from its class.
 */
package com.mimevan.android.common.model;

public class ResultEvent extends ExtraListItem<StoreItem, CountryRate> {

    public static final int typeId = ResultEvent.class.hashCode();

    public ResultEvent(StoreItem item, CountryRate extra) {
        super(item, extra);
    }
}
