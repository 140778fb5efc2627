package com.mimevan.api;

/**
 * An express media item, returned natively (IExpressMedias). The app reads none of its
 * members, so it carries none.
 */
public class ExpressMediaEntry extends Entity {
}
