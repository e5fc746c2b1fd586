package app.crypto.siv;

import app.common2.StringUtils;

import com.google.crypto.tink.subtle.Bytes;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.logging.Logger;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.PrimitiveSet;
import com.google.crypto.tink.PrimitiveWrapper;

/**
 * A wrapper around primitives of type {@code DeterministicAead}. When encrypting, the
 * wrapper forwards the plaintext to the primary primitive and puts the primary key's
 * identifier in front of the resulting ciphertext.
 *
 * When decrypting, the wrapper tries the primitives whose identifier matches the
 * ciphertext prefix, then falls back to the raw primitives, and returns the first
 * resulting plaintext.
 */
public class AesSivPrimitiveWrapper implements PrimitiveWrapper<DeterministicAead, DeterministicAead> {
    /**
     * Keeps the given set itself, not a copy, so later changes to primitiveSet are seen by encrypt
     * and decrypt.
     */
    public static class WrappedAesSiv implements DeterministicAead {
        public PrimitiveSet<DeterministicAead> primitiveSet;

        public WrappedAesSiv(PrimitiveSet<DeterministicAead> primitiveSet) {
            this.primitiveSet = primitiveSet;
        }

        @Override
        public byte[] encryptDeterministically(final byte[] plaintext, final byte[] associatedData)
                throws GeneralSecurityException {
            // Always encrypts with the primary entry, and decrypt expects that entry's identifier
            // ahead of the ciphertext.
            return Bytes.concat(
                    primitiveSet.getPrimary().getIdentifier(),
                    primitiveSet.getPrimary().getPrimitive().encryptDeterministically(plaintext, associatedData));
        }

        @Override
        public byte[] decryptDeterministically(final byte[] ciphertext, final byte[] associatedData)
                throws GeneralSecurityException {
            // Prefixed ciphertexts start with a 5-byte key identifier.
            if (ciphertext.length > 5) {
                // The input must be strictly longer than 5 bytes; 5 bytes or fewer go straight to
                // the raw keys. For example, a 31-byte input splits into a 5-byte prefix and a
                // 26-byte body.
                byte[] prefix = Arrays.copyOfRange(ciphertext, 0, 5);
                byte[] ciphertextNoPrefix =
                        Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
                for (PrimitiveSet.Entry<DeterministicAead> entry :
                        primitiveSet.getPrimitive(prefix)) {
                    try {
                        // The first matching key that decrypts wins. A failure is logged and the
                        // next match is tried.
                        return entry.getPrimitive().decryptDeterministically(ciphertextNoPrefix, associatedData);
                    } catch (GeneralSecurityException e) {
                        logger.info(
                                StringUtils.newBuilder(
                                        "ciphertext prefix matches a key, but cannot decrypt: ")
                                        .append(e.toString())
                                        .toString());
                        continue;
                    }
                }
                // Let's try all RAW keys.
            }
            // Raw keys get the full input, prefix bytes included. They are also tried after every
            // prefix match has failed, and their failures are not logged.
            for (PrimitiveSet.Entry<DeterministicAead> entry :
                    primitiveSet.getRawPrimitives()) {
                try {
                    return entry.getPrimitive().decryptDeterministically(ciphertext, associatedData);
                } catch (GeneralSecurityException e) {
                    continue;
                }
            }
            // nothing works.
            throw new GeneralSecurityException("decryption failed");
        }
    }

    public static final Logger logger = Logger.getLogger(AesSivPrimitiveWrapper.class.getName());

    @Override
    public DeterministicAead wrap(final PrimitiveSet<DeterministicAead> primitiveSet) {
        return new WrappedAesSiv(primitiveSet);
    }

    @Override
    public Class<DeterministicAead> getPrimitiveClass() {
        return DeterministicAead.class;
    }

    @Override
    public Class<DeterministicAead> getInputPrimitiveClass() {
        // Both class getters return DeterministicAead because the wrapper takes and yields the
        // same primitive type.
        return DeterministicAead.class;
    }
}
