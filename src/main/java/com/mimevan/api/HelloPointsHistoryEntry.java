package com.mimevan.api;

import java.util.Date;

/**
 * One change of the user's points: why, by how many points and when.
 */
public class HelloPointsHistoryEntry extends Entity {
    private String reason;
    private int amount;
    private Date when;

    @SuppressWarnings("unused, used by JNI")
    public HelloPointsHistoryEntry(String reason, int amount, Date when) {
        this.reason = reason;
        this.amount = amount;
        this.when = when;
    }

    public int getAmount() {
        return amount;
    }

    public String getReason() {
        return reason;
    }

    public Date getWhen() {
        return when;
    }
}
