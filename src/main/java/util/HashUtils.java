package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

/**
 * Hashes for analytics ids and for comparing rule sets with the server's copy.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * SHA-256 hex digest of the user id joined with the account id; null without a user id.
     */
    public static String computeHash(String userId, Object accountId) {
        if (userId == null) {
            return null;
        }
        String value = userId + ":" + accountId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-32 of the UTF-8 bytes. */
    public static long hash(String value) {
        CRC32 crc = new CRC32();
        crc.update(value.getBytes(StandardCharsets.UTF_8));
        return crc.getValue();
    }
}
