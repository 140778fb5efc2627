// Stand-in for the Worldpay client-side encryption SDK (com.worldpay.cse): validates card data and encrypts it for a Worldpay RSA key as a compact JWE (RSA-OAEP, A256GCM) with the JDK's crypto.
package com.worldpay.cse;

import android.util.Base64;

import com.worldpay.cse.exception.WPCSEException;
import com.worldpay.cse.exception.WPCSEInvalidCardData;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class WorldpayCSE {
    public static final int ERROR_CARD_NUMBER = 101;
    public static final int ERROR_CARD_HOLDER_NAME = 102;
    public static final int ERROR_EXPIRY_MONTH = 103;
    public static final int ERROR_EXPIRY_YEAR = 104;
    public static final int ERROR_CVC = 105;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private PublicKey publicKey;
    private String keySequence;

    /** Takes a key written as "sequence#exponent#modulus", the two numbers in hexadecimal. */
    public void setPublicKey(String key) {
        String[] parts = key == null ? new String[0] : key.split("#");
        if (parts.length != 3) {
            throw new WPCSEException("Invalid public key");
        }
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(parts[2], 16), new BigInteger(parts[1], 16)));
            keySequence = parts[0];
        } catch (GeneralSecurityException | NumberFormatException e) {
            throw new WPCSEException("Invalid public key", e);
        }
    }

    public String encrypt(WPCardData card) {
        Set<Integer> errors = validate(card);
        if (!errors.isEmpty()) {
            throw new WPCSEInvalidCardData(errors);
        }
        if (publicKey == null) {
            throw new WPCSEException("No public key set");
        }
        try {
            JSONObject payload = new JSONObject()
                    .put("cardNumber", card.getCardNumber())
                    .put("cvc", card.getCvc())
                    .put("expiryMonth", card.getExpiryMonth())
                    .put("expiryYear", card.getExpiryYear())
                    .put("cardHolderName", card.getCardHolderName());
            JSONObject header = new JSONObject().put("alg", "RSA-OAEP").put("enc", "A256GCM").put("kid", keySequence);
            String encodedHeader = base64Url(header.toString().getBytes(UTF8));

            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey contentKey = generator.generateKey();
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedKey = rsa.doFinal(contentKey.getEncoded());

            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, contentKey, new GCMParameterSpec(128, iv));
            aes.updateAAD(encodedHeader.getBytes(UTF8));
            byte[] sealed = aes.doFinal(payload.toString().getBytes(UTF8));
            // GCM appends its 16-byte tag to the cipher text; JWE carries the two apart.
            byte[] cipherText = new byte[sealed.length - 16];
            byte[] tag = new byte[16];
            System.arraycopy(sealed, 0, cipherText, 0, cipherText.length);
            System.arraycopy(sealed, cipherText.length, tag, 0, 16);
            return encodedHeader + "." + base64Url(encryptedKey) + "." + base64Url(iv) + "."
                    + base64Url(cipherText) + "." + base64Url(tag);
        } catch (GeneralSecurityException | JSONException e) {
            throw new WPCSEException("Encryption failed", e);
        }
    }

    private static Set<Integer> validate(WPCardData card) {
        Set<Integer> errors = new LinkedHashSet<>();
        if (!isLuhnValid(card.getCardNumber())) {
            errors.add(ERROR_CARD_NUMBER);
        }
        if (card.getCardHolderName() == null || card.getCardHolderName().trim().isEmpty()) {
            errors.add(ERROR_CARD_HOLDER_NAME);
        }
        int month = parse(card.getExpiryMonth(), 2);
        int year = parse(card.getExpiryYear(), 4);
        if (month < 1 || month > 12) {
            errors.add(ERROR_EXPIRY_MONTH);
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        if (year < thisYear || (year == thisYear && month >= 1 && month <= 12 && month < now.get(Calendar.MONTH) + 1)) {
            errors.add(ERROR_EXPIRY_YEAR);
        }
        String cvc = card.getCvc();
        if (cvc != null && !cvc.isEmpty() && !cvc.matches("\\d{3,4}")) {
            errors.add(ERROR_CVC);
        }
        return errors;
    }

    private static boolean isLuhnValid(String number) {
        if (number == null || !number.matches("\\d{12,20}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** The value of a field of up to {@code maxDigits} digits, or -1 when it is not one. */
    private static int parse(String value, int maxDigits) {
        return value != null && value.matches("\\d{1," + maxDigits + "}") ? Integer.parseInt(value) : -1;
    }

    private static String base64Url(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
