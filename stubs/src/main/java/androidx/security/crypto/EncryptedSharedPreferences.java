package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain stand-in for androidx.security:security-crypto's EncryptedSharedPreferences, which the registry here
 * does not serve. It does NOT encrypt: {@link #create} returns the plain SharedPreferences file of that name.
 */
public final class EncryptedSharedPreferences {
    private EncryptedSharedPreferences() {
    }

    /** How keys would be encrypted. */
    public enum PrefKeyEncryptionScheme { AES256_SIV }

    /** How values would be encrypted. */
    public enum PrefValueEncryptionScheme { AES256_GCM }

    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
            PrefKeyEncryptionScheme keyScheme, PrefValueEncryptionScheme valueScheme) {
        // Alias and schemes are ignored; the library's create also throws GeneralSecurityException
        // and IOException.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
