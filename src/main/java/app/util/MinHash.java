/*
 * Turns a string into a 128-value MinHash signature, so strings that share many two- and
 * three-character substrings get signatures that agree in many positions. signature collects the
 * distinct 2- and 3-character substrings, hashes each to 32 bits with SHA-1, and for each position
 * applies (h * a + b) % (2^61 - 1) with that position's fixed parameters, keeping the smallest
 * result's low 32 bits. The parameters come from a Random seeded with 1, so the same string gives
 * the same signature in every run and process.
 */
package app.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Random;

/**
 * Can create minhash signatures of string.
 */
public final class MinHash {
    private static final int NUM_HASH_VALUES = 128;
    private static final long LARGE_PRIME = (1L << 61) - 1L;

    /**
     * Index i pairs multipliers[i], drawn from 1 upward, with offsets[i], drawn from 0 upward,
     * both scaled toward LARGE_PRIME.
     */
    private static final long[] multipliers, offsets;

    static {
        // Multipliers are drawn before offsets from the same generator, so swapping these two
        // lines changes every signature.
        Random rnd = new Random(1);
        multipliers = generateParams(1, rnd);
        offsets = generateParams(0, rnd);
    }

    private static void fillSignature(String text, int[] signature) {
        long[] shingleHashes = hashShingles(text);

        for (int i = 0; i < NUM_HASH_VALUES; i++) {
            long multiplier = multipliers[i];
            long offset = offsets[i];

            long minHash = Long.MAX_VALUE;

            for (long shingleHash : shingleHashes) {
                // The mask keeps the low 32 bits, so each candidate lies between 0 and 2^32 - 1
                // before the int cast below.
                minHash = Math.min(minHash, ((shingleHash * multiplier + offset) % LARGE_PRIME) & 0xffffffffL);
            }

            // Values of 2^31 or more become negative ints while keeping the same bits.
            signature[i] = (int) minHash;
        }
    }


    /**
     * An empty string gives an empty array, and null throws NullPointerException. A one-character
     * string has no shingles, so every position keeps Long.MAX_VALUE, which the int cast turns
     * into -1.
     */
    public static int[] signature(String value) {
        if (value.length() == 0)
            return new int[0];

        int[] signature = new int[NUM_HASH_VALUES];
        fillSignature(value, signature);
        return signature;
    }

    private static String[] getShingles(String text) {
        HashSet<String> shingles = shingleSet(text);
        String[] result = new String[shingles.size()];
        shingles.toArray(result);

        return result;
    }

    private static HashSet<String> shingleSet(final String text) {
        final int length = text.length();
        return new HashSet<String>() {{
            for (int i = 2; i <= 3; i++) {
                // For "abcd" this yields ab, bc, cd, abc and bcd; when the text is shorter than i,
                // lim is negative and that size adds nothing.
                for (int j = 0, lim = length - i; j <= lim; j++) {
                    add(text.substring(j, j + i));
                }
            }
        }};
    }

    private static long[] hashShingles(String text) {
        String[] shingles = getShingles(text);
        long[] res = new long[shingles.length];

        for (int i = 0; i < shingles.length; i++) {
            res[i] = sha1Hash32(shingles[i]);
        }

        return res;
    }

    private static long[] generateParams(long start, Random rnd) {
        long[] data = new long[NUM_HASH_VALUES];

        for (int i = 0; i < NUM_HASH_VALUES; i++) {
            data[i] = randomParam(start, rnd);
        }

        return data;
    }

    private static long randomParam(long start, Random rnd) {
        return start + (long) (rnd.nextDouble() * (LARGE_PRIME - start));
    }

    /**
     * Returns an unsigned value between 0 and 2^32 - 1 built from the first four bytes of the
     * SHA-1 digest.
     */
    public static long sha1Hash32(String value) {
        int result;

        try {
            MessageDigest message = MessageDigest.getInstance("SHA-1");
            byte[] hash = message.digest(value.getBytes(StandardCharsets.UTF_8));

            // first four digest bytes read in little endian order
            byte[] leastSignificant32Bits = new byte[]{hash[3], hash[2], hash[1], hash[0]};

            result = ByteBuffer.wrap(leastSignificant32Bits).getInt();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);// should not be reached.
        }

        return result & 0xffffffffL;
    }
}
