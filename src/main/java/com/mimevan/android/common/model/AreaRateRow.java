/*
 * List row item that pairs an AreaRate entry with its CountryRate; its view type is the class hash
 * code.
 */
package com.mimevan.android.common.model;

import com.mimevan.api.AreaRate;

public class AreaRateRow extends ExtraListItem<AreaRate, CountryRate> {

    public static final int viewType = AreaRateRow.class.hashCode();

    public AreaRateRow(AreaRate entry, CountryRate addition) {
        super(entry, addition);
    }
}
