// Stand-in for Adyen's legacy client-side encryption library (com.adyen.clientencryption): seals data with a fresh AES key (GCM) and wraps that key with the merchant's RSA key, using the JDK's crypto.
package com.adyen.clientencryption;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Encrypter {
    private static final String PREFIX = "adyenan";
    private static final String VERSION = "0_1_1";
    private final PublicKey publicKey;

    /** Takes a key written as "exponent|modulus", both in hexadecimal. */
    public Encrypter(String publicKeyString) throws EncrypterException {
        String[] parts = publicKeyString == null ? new String[0] : publicKeyString.split("\\|");
        try {
            if (parts.length != 2) {
                throw new IllegalArgumentException("expected exponent|modulus");
            }
            publicKey = KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(parts[1], 16), new BigInteger(parts[0], 16)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new EncrypterException("Invalid public key", e);
        }
    }

    /** Returns "adyenan0_1_1$" + RSA-wrapped AES key + "$" + nonce and cipher text, each part Base64. */
    public String encrypt(String data) throws EncrypterException {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            SecretKey aesKey = generator.generateKey();
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);

            // The stub seals with AES in GCM mode from the JDK's providers, while Adyen's library
            // seals in CCM mode through Bouncy Castle; both put the 12-byte nonce ahead of the
            // cipher text.
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(128, nonce));
            byte[] sealed = aes.doFinal(data.getBytes(Charset.forName("UTF-8")));
            byte[] nonceAndSealed = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, nonceAndSealed, 0, nonce.length);
            System.arraycopy(sealed, 0, nonceAndSealed, nonce.length, sealed.length);

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] wrappedKey = rsa.doFinal(aesKey.getEncoded());

            return PREFIX + VERSION + "$" + Base64.encodeToString(wrappedKey, Base64.NO_WRAP)
                    + "$" + Base64.encodeToString(nonceAndSealed, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new EncrypterException("Encryption failed", e);
        }
    }
}
