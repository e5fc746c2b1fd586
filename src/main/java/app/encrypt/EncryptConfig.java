/*
 * A singleton whose isEnabled answer is fixed at true; the private constructor leaves INSTANCE as
 * the only object.
 */
package app.encrypt;

/**
 * Whether device rows read back from the database in plain form are rewritten in the hashed form.
 * The encrypting DAOs always store addresses and names hashed, so rows left plain by an older
 * version are always rewritten.
 */
public final class EncryptConfig {
    public static final EncryptConfig INSTANCE = new EncryptConfig();

    private EncryptConfig() {
    }

    public boolean isEnabled() {
        return true;
    }
}
