package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the server stand-in: the body cipher it shares with the app's AESUtil (both protocols).
 * AES/ECB/PKCS5Padding, key = the 16 ASCII bytes "tellador-smp-key", output Base64 (standard
 * alphabet, no line wrap) of the cipher text of the UTF-8 JSON. Tests may use it to build requests.
 */
public final class Aes {
    public static final String KEY = "tellador-smp-key";
    private static final String SCHEME = "AES/ECB/PKCS5Padding";

    private Aes() {
    }

    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(SCHEME);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws IllegalArgumentException when the text is not Base64 or not cipher text of this key. */
    public static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance(SCHEME);
            cipher.init(Cipher.DECRYPT_MODE, key());
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt request body: " + e, e);
        }
    }

    /** 32 lower-case hex characters, as AESUtil.md5Hex sends passwords. */
    public static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES");
    }
}
