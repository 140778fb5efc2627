// Stand-in for Adyen's legacy client-side encryption library (com.adyen.clientencryption): card data whose toString() is the JSON to encrypt.
package com.adyen.clientencryption;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Card {
    private final Builder fields;

    private Card(Builder fields) {
        this.fields = fields;
    }

    /** The card as a JSON object; the generation time is written in UTC, ISO 8601. */
    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return new JSONObject()
                    .put("generationtime", format.format(fields.generationTime))
                    .put("number", fields.number)
                    .put("holderName", fields.holderName)
                    .put("cvc", fields.cvc)
                    .put("expiryMonth", fields.expiryMonth)
                    .put("expiryYear", fields.expiryYear)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Date generationTime;
        private String number;
        private String holderName;
        private String cvc;
        private String expiryMonth;
        private String expiryYear;

        public Builder(Date generationTime) {
            this.generationTime = generationTime;
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder holderName(String holderName) {
            this.holderName = holderName;
            return this;
        }

        public Builder cvc(String cvc) {
            this.cvc = cvc;
            return this;
        }

        public Builder expiryMonth(String expiryMonth) {
            this.expiryMonth = expiryMonth;
            return this;
        }

        public Builder expiryYear(String expiryYear) {
            this.expiryYear = expiryYear;
            return this;
        }

        public Card build() {
            return new Card(this);
        }
    }
}
