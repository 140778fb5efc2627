package com.mimevan.api;

/**
 * It provides access to the phone UI audio triggerable controls, like press sound effect.
 *
 */
public interface ISoundEffects {

    /**
     * Play selected key sound effect.
     *
     * @param key pressed dtmf key.
     */
    void playDtmfTone(Dtmf key);

    /**
     * Play sound given native sound id.
     *
     * @param soundId internal id of loaded sound.
     */
    void playSoundFile(int soundId);
    
}
