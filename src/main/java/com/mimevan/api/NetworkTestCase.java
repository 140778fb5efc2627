package com.mimevan.api;

/**
 * One case of the network test's result, returned natively (INetworkTest). The app reads none of its
 * members, so it carries none.
 */
public class NetworkTestCase extends Entity {
}
