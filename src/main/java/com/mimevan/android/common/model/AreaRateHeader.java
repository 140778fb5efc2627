/*
 * List header item that pairs an AreaRate with its CountryRate; its view type is the class hash
 * code.
 */
package com.mimevan.android.common.model;

import com.mimevan.api.AreaRate;

public class AreaRateHeader extends ExtraListItem<AreaRate, CountryRate> {

    public static final int viewType = AreaRateHeader.class.hashCode();

    public AreaRateHeader(AreaRate area, CountryRate addition) {
        super(area, addition);
    }
}
