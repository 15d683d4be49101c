/*
 * Hashes text with the platform's MD5 MessageDigest and spells each digest byte as two uppercase
 * hex digits.
 */
package module.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * MD5 of the UTF-8 bytes of text as 32 uppercase hex digits.
     */
    public static String compute(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0..255, so -1 prints as "FF", and %02X pads
                // 0x0A to "0A", keeping every output 32 characters.
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a digest every Java platform must provide, so this is rethrown unchecked
            // instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
