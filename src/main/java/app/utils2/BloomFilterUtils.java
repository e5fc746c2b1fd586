/*
 * Finds which candidate key a Bloom filter probably contains. Each key is hashed with SHA-256,
 * eight bit positions come from the digest, and the result is the list index of the first key
 * whose eight bits are all set, or -1.
 */
package app.utils2;

import app.utils.FileUtils;
import app.utils.Logger2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;

public class BloomFilterUtils {

    public static SecureRandom random = new SecureRandom();
    public static int findTargetByBloomFilter(List<byte[]> list, int keyLength, byte[] filter, byte[] bloomGlobalSalt) {
        boolean maybeHit;
        int filterLength = filter.length;
        byte[] temp = new byte[keyLength];
        // Starts at -1 and is incremented before any check, so it matches the list position even
        // when keys are skipped.
        int index = -1;
        if (list.isEmpty()) {
            Logger2.w("AccountUtils", "findTargetByBloomFilter, from cache is empty.");
            return -1;
        }
        for (byte[] key : list) {
            index++;
            // Null or wrong-length keys are logged and skipped.
            if (key == null  ||  key.length != keyLength) {
                Logger2.w("AccountUtils", new StringBuilder("filter key length is error: ").append(key == null ? 0 : key.length).append(". It should be ").append(keyLength).toString());
            } else {
                System.arraycopy(key, 0, temp, 0, keyLength);
                byte[] hashed = null;
                if (temp.length != 0) {
                    try {
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                        messageDigest.update(temp);
                        hashed = messageDigest.digest();
                    } catch (NoSuchAlgorithmException e) {
                        Logger2.d("FileUtils", "hashData: $data", e);
                    }
                }
                byte[] hash = hashed;
                if (hash != null) {
                    maybeHit = true;
                    // each 4-byte chunk of the digest selects one bit of the filter
                    for (int round = 0; round < 8; round++) {
                        // Bytes are combined big-endian and masked to an unsigned value; chunk
                        // bytes 00 00 01 02 give 258.
                        long number = ((hash[(round << 2) + 3] & 255) | ((hash[(round << 2) + 1] & 255) << 16) | ((hash[round << 2] & 255) << 24) | ((hash[(round << 2) + 2] & 255) << 8)) & 4294967295L;
                        // A 16-byte filter has 128 bits, so 258 selects bit 2, tested as mask 1<<2
                        // in filter[0]; a zero-length filter makes this modulo by zero throw
                        // ArithmeticException.
                        int bit = (int) (number % (filterLength * 8));
                        maybeHit = ((filter[bit / 8] & (1 << (bit % 8))) != 0);
                        if (!maybeHit) {
                            break;
                        }
                    }
                    if (maybeHit) {
                        // Bloom filters can report false positives, so this index is only a
                        // probable match.
                        return index;
                    }
                }
            }
        }
        return -1;
    }
}
