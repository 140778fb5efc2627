package com.mimevan.api;

/**
 * A reseller's or user's wallet, returned natively (IReseller). The app reads none of its
 * members, so it carries none.
 */
public class Wallet extends Entity {
}
