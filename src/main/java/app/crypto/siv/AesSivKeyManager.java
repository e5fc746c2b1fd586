package app.crypto.siv;

import app.common2.StringUtils;

import com.google.crypto.tink.subtle.AesSiv;
import com.google.crypto.tink.subtle.Random;
import com.google.crypto.tink.subtle.Validators;

import cryptoproto.AesSivKey;
import cryptoproto.AesSivKeyFormat;
import cryptoproto.KeyData;

import protolite.ByteString;
import protolite.ExtensionRegistryLite;
import protolite.GeneratedMessageLite;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import cryptoapi.DeterministicAead;
import cryptoapi.KeyTypeManager;

/**
 * This key manager produces new instances of {@code AesSiv}.
 */
public final class AesSivKeyManager extends KeyTypeManager<AesSivKey> {
    /**
     * Registers a single primitive factory: each AesSivKey becomes an AesSiv instance built from
     * its raw key bytes and exposed as DeterministicAead.
     */
    public AesSivKeyManager() {
        super(
            AesSivKey.class,
            new PrimitiveFactory<DeterministicAead, AesSivKey>(DeterministicAead.class) {
                @Override
                public DeterministicAead getPrimitive(AesSivKey key)
                        throws InvalidAlgorithmParameterException, InvalidKeyException,
                        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
                        NoSuchPaddingException {
                    // No size check happens here; only validateKey enforces the 64-byte rule.
                    return new AesSiv(key.getKeyValue().toByteArray());
                }
            });
    }

    @Override
    public String getTypeUrl() {
        // Keysets name their key type by this exact string, so changing it leaves existing keys
        // without a matching manager.
        return "type.googleapis.com/google.crypto.tink.AesSivKey";
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public void validateKey(AesSivKey key) throws GeneralSecurityException {
        Validators.d(key.getVersion(), 0);
        // Exactly 64 bytes (512 bits) are accepted; shorter, longer or empty key values fail with
        // InvalidKeyException.
        if (key.getKeyValue().size() != 64) {
            throw new InvalidKeyException(
                    StringUtils.newBuilder("invalid key size: ")
                            .append(key.getKeyValue().size())
                            .append(". Valid keys must have 64 bytes.").toString());
        }
    }

    @Override
    public AesSivKey parseKey(ByteString byteString)
            {
        // With the empty extension registry, extensions in the bytes are not resolved.
        return AesSivKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public KeyFactory<AesSivKeyFormat, AesSivKey> getKeyFactory() {
        return new KeyFactory<AesSivKeyFormat, AesSivKey>(AesSivKeyFormat.class) {
            @Override
            public void validateKeyFormat(AesSivKeyFormat format)
                    throws InvalidAlgorithmParameterException {
                // The same 64-byte rule as validateKey, applied to the requested size rather than
                // to key bytes.
                if (format.getKeySize() != 64) {
                    throw new InvalidAlgorithmParameterException(
                            StringUtils.newBuilder("invalid key size: ")
                                    .append(format.getKeySize())
                                    .append(". Valid keys must have 64 bytes.").toString());
                }
            }

            @Override
            public AesSivKeyFormat parseKeyFormat(ByteString byteString)
                    {
                return AesSivKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }

            @Override
            public AesSivKey createKey(AesSivKeyFormat format) {
                GeneratedMessageLite.Builder keyProto = AesSivKey.newBuilder();
                byte[] keyValue = Random.a(format.getKeySize());
                ByteString randomBytes = ByteString.copyFrom(keyValue, 0, keyValue.length);
                // copyOnWrite comes before each direct write to the builder's instance, so a
                // message already built from this builder is not altered.
                keyProto.copyOnWrite();
                AesSivKey.setKeyValue((AesSivKey) keyProto.instance, randomBytes);
                keyProto.copyOnWrite();
                // Version 0 is the same value validateKey passes alongside the key's version.
                AesSivKey.setVersion((AesSivKey) keyProto.instance, 0);
                return (AesSivKey) keyProto.build();
            }
        };
    }
}
