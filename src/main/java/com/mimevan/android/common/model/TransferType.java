/*
 * Four transfer kinds: credits, a deal, a resold deal, or a card.
 */
package com.mimevan.android.common.model;

public enum TransferType {
    TRANSFER_CREDITS, TRANSFER_DEAL, RESELL_DEAL, SEND_CARD
}
