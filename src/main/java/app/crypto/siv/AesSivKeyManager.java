/*
 * Plugs AES-SIV deterministic AEAD keys into Tink's key-manager framework. The superclass gets a
 * factory that turns a stored AesSivKey into an AesSiv primitive. validateKey, parseKey and the
 * nested key factory enforce the one accepted shape: version 0 and exactly 64 key bytes. New keys
 * come from keyFactory, which checks the requested size and then fills a fresh key with that many
 * random bytes.
 */
package app.crypto.siv;

import app.common2.StringUtils;

import com.google.crypto.tink.subtle.AesSiv;
import com.google.crypto.tink.subtle.Random;
import com.google.crypto.tink.subtle.Validators;

import com.google.crypto.tink.proto.AesSivKey;
import com.google.crypto.tink.proto.AesSivKeyFormat;
import com.google.crypto.tink.proto.KeyData;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.google.crypto.tink.DeterministicAead;
import com.google.crypto.tink.internal.KeyTypeManager;
import com.google.crypto.tink.internal.PrimitiveFactory;

/**
 * This key manager produces new instances of {@code AesSiv}.
 */
public final class AesSivKeyManager extends KeyTypeManager<AesSivKey> {
    /**
     * Registers AesSivKey as the key class with a single PrimitiveFactory, so this manager hands
     * out only DeterministicAead primitives.
     */
    public AesSivKeyManager() {
        super(
            AesSivKey.class,
            new PrimitiveFactory<DeterministicAead, AesSivKey>(DeterministicAead.class) {
                @Override
                public DeterministicAead getPrimitive(AesSivKey key)
                        throws InvalidAlgorithmParameterException, InvalidKeyException,
                        NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
                        NoSuchPaddingException, GeneralSecurityException {
                    // The ByteString is copied into a new array that becomes AesSiv's raw key; the
                    // key size is enforced by validateKey, not here.
                    return new AesSiv(key.getKeyValue().toByteArray());
                }
            });
    }

    @Override
    public String getKeyType() {
        // The registry finds this manager under this type URL; key data naming another URL is not
        // routed here.
        return "type.googleapis.com/google.crypto.tink.AesSivKey";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public KeyData.KeyMaterialType keyMaterialType() {
        return KeyData.KeyMaterialType.SYMMETRIC;
    }

    @Override
    public void validateKey(AesSivKey key) throws GeneralSecurityException {
        // Rejects keys whose version is above 0, the only version createKey writes.
        Validators.validateVersion(key.getVersion(), 0);
        // 64 bytes holds the two 32-byte AES keys that AES-SIV splits its key into; a 32-byte key,
        // for example, fails with "invalid key size: 32".
        if (key.getKeyValue().size() != 64) {
            throw new InvalidKeyException(
                    StringUtils.newBuilder("invalid key size: ")
                            .append(key.getKeyValue().size())
                            .append(". Valid keys must have 64 bytes.").toString());
        }
    }

    @Override
    public AesSivKey parseKey(ByteString byteString)
            throws InvalidProtocolBufferException {
        // Parses with an empty extension registry, so no protobuf extensions are resolved.
        return AesSivKey.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
    }

    @Override
    public KeyFactory<AesSivKeyFormat, AesSivKey> keyFactory() {
        return new KeyFactory<AesSivKeyFormat, AesSivKey>(AesSivKeyFormat.class) {
            @Override
            public void validateKeyFormat(AesSivKeyFormat format)
                    throws InvalidAlgorithmParameterException {
                // Applies the same 64-byte rule to the requested size before any key is generated.
                if (format.getKeySize() != 64) {
                    throw new InvalidAlgorithmParameterException(
                            StringUtils.newBuilder("invalid key size: ")
                                    .append(format.getKeySize())
                                    .append(". Valid keys must have 64 bytes.").toString());
                }
            }

            @Override
            public AesSivKeyFormat parseKeyFormat(ByteString byteString)
                    throws InvalidProtocolBufferException {
                return AesSivKeyFormat.parseFrom(byteString, ExtensionRegistryLite.getEmptyRegistry());
            }

            @Override
            public AesSivKey createKey(AesSivKeyFormat format) {
                AesSivKey.Builder keyProto = AesSivKey.newBuilder();
                // createKey does not recheck the size, so the number of random bytes is whatever
                // the format asks for.
                byte[] keyValue = Random.randBytes(format.getKeySize());
                ByteString randomBytes = ByteString.copyFrom(keyValue, 0, keyValue.length);
                // The builder's setters copy its message before writing, so a message already
                // built from this builder is not altered.
                keyProto.setKeyValue(randomBytes);
                keyProto.setVersion(0);
                return (AesSivKey) keyProto.build();
            }
        };
    }
}
