/*
 * Enumerates the three product kinds VOIP, IMTU and NYMCARD.
 */
package com.mimevan.android.common.model;

public enum ProductType {
    VOIP, IMTU, NYMCARD
}
