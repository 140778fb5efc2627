package com.mimevan.api;

/**
 * An audio route the engine can play a call through (IAudioControl). The app reads none of its
 * members, so it carries none.
 */
public class AudioDevice extends Entity {
}
