/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding. The key and IV are supplied
 * by the caller as strings. Both methods build the same key and IV specs, and any failure is
 * printed and turned into a null result rather than thrown.
 */
package module.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORM = "AES/CBC/PkcS5Padding";

    private static byte[] getUTF8Bytes(String input) {
        return input.getBytes(Charset.forName("utf8"));
    }

    /**
     * Returns the ciphertext of the UTF-8 bytes of input, or null if input is null or any step
     * throws. AES needs a 16, 24 or 32 byte key and a 16 byte IV, or init fails and null comes
     * back. The key bytes use the platform default charset, while the IV is encoded as UTF-8.
     */
    public static byte[] encryptCbcMode(String input, String key, String iv) {
        byte[] output = null;
        if (input != null) {
            try {
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(getUTF8Bytes(iv));
                Cipher cipher = Cipher.getInstance(TRANSFORM);

                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
                output = cipher.doFinal(getUTF8Bytes(input));

            } catch (Exception e) {
                e.printStackTrace();
                output = null;
            }
        }

        return output;
    }

    /**
     * Reverses encryptCbcMode and returns plaintext bytes, not a String. It needs the same key and
     * IV strings used to encrypt. A wrong key, wrong IV or corrupted input usually fails the
     * padding check, and the method then returns null.
     */
    public static byte[] decryptCbcMode(byte[] input, String key, String iv) {
        byte[] output = null;
        if (input != null) {
            try {
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), ALGORITHM);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(getUTF8Bytes(iv));
                Cipher cipher = Cipher.getInstance(TRANSFORM);

                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
                output = cipher.doFinal(input);

            } catch (Exception e) {
                e.printStackTrace();
                output = null;
            }
        }

        return output;
    }
}
