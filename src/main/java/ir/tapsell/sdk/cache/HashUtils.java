/*
 * A single static helper turns any string into a fixed-length hex digest.
 */
package ir.tapsell.sdk.cache;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits, usable as a file name.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x
            // pads it back to 32 digits, so a digest whose first byte is 0x0a still prints as
            // "0a…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
