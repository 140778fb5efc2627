package com.mimevan.api;

/**
 * The keypad's DTMF tones. Each key is the matching android.media.ToneGenerator tone: 0 to 9 for
 * the digits, 10 for star (kS) and 11 for pound (kP).
 */
public enum Dtmf {
    k0(0),
    k1(1),
    k2(2),
    k3(3),
    k4(4),
    k5(5),
    k6(6),
    k7(7),
    k8(8),
    k9(9),
    kP(11),
    kS(10);

    private int key;

    Dtmf(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
