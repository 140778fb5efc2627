package com.mimevan.api;

/**
 * Two values held together, such as a card's payment token and phone number.
 */
public class Pair<F, S> extends Entity {
    private F first;
    private S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
