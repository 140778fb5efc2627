package com.mimevan.api;

import com.mimevan.api.listener.ICallListener;

/**
 * Access to call management methods.
 */
public interface ICalls {
    /**
     * Set call listener.
     *
     * @param listener Instance of {@link ICallListener} or null to remove listener.
     * @see ICallListener
     */
    void setCallListener(ICallListener listener);

    /**
     * Make new call to specified phone number.
     *
     * @param number Number to make call to.
     * @return Call ID - number of active call entry. Call ID can be -1, this means that call can not be performed.
     * @see #hangup(int)
     */
    int makeCall(String number);

    /**
     * Send call into hold and unhold state.
     *
     * @param id   Call identifier.
     * @param hold State that should be set to current call entry.
     */
    void putOnHold(int id, boolean hold);

    /**
     * Send dtmf tones(sequences) into call.
     *
     * @param id  Call identifier.
     * @param dtm List of dtmf sequence chars to be sent.
     *            Each char in dtm should be one of the set: {"1234567890*#ABCD"}
     */
    void sendDtmf(int id, String dtm);

    /**
     * Start call audio stream recording.
     *
     * @param id       Call identifier.
     * @param fileName name of file to be stored. Should be web-accessible location(like file:///sdcard/test.wav).
     */
    void startRecording(int id, String fileName);

    /**
     * Finish call audio stream recording.
     *
     * @param id Call identifier.
     */
    void stopRecording(int id);

    /**
     * Verify if microphone is muted for specific call.
     *
     * @param id Call identifier.
     * @return True if microphone is muted otherwise false.
     */
    boolean isMute(int id);

    /**
     * Mute or unmute specific call.
     *
     * @param id   Call identifier.
     * @param flag True to mute microphone otherwise false.
     */
    void setMute(int id, boolean flag);

    /**
     * Return network quality rate.
     *
     * @param id Call identifier.
     * @return network quality rate.
     * @see Quality
     */
    Quality quality(int id);

    /**
     * Hangup call.
     *
     * @param id Call identifier.
     */
    void hangup(int id);

    /**
     * Hangup all active calls.
     */
    void hangupAll();

    /**
     * @return call limit.
     */
    int maximumCalls();
}
