package androidx.security.crypto;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * Plain stand-in for androidx.security:security-crypto's MasterKeys, which the registry here does not serve.
 * It creates no key in the Android key store: it only names the master key alias that
 * {@link EncryptedSharedPreferences} is given.
 */
public final class MasterKeys {
    private static final String MASTER_KEY_ALIAS = "_androidx_security_master_key_";

    /** AES-256 GCM key spec under the library's default alias. */
    public static final KeyGenParameterSpec AES256_GCM_SPEC = new KeyGenParameterSpec.Builder(MASTER_KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build();

    private MasterKeys() {
    }

    /** Returns the alias of the key that the spec describes. */
    public static String getOrCreate(KeyGenParameterSpec spec) {
        // Returns the spec's alias without checking it; the library rejects specs that are not
        // 256-bit GCM without padding.
        return spec.getKeystoreAlias();
    }
}
