/*
 * A string-to-string HashMap that also carries a public, mutable Date.
 */
package com.mimevan.android.model;

import java.util.Date;
import java.util.HashMap;

public class TimestampedMap extends HashMap<String, String> {
    public Date date;
}
