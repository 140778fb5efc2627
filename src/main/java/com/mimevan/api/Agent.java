package com.mimevan.api;

/**
 * A nearby reseller agent, returned natively (IReseller.nearbyAgents). The app reads none of its
 * members, so it carries none.
 */
public class Agent extends Entity {
}
