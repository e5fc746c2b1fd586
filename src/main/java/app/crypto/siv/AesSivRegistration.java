package app.crypto.siv;

import com.google.crypto.tink.proto.RegistryConfig;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.Registry;

/**
 * Registers the AES-SIV key manager and the deterministic AEAD primitive wrapper
 * with the Registry when this class is loaded.
 */
public final class AesSivRegistration {
  public static final int VERSION = 0;

  static {
    new AesSivKeyManager();
    int configNameField = RegistryConfig.CONFIG_NAME_FIELD_NUMBER;
    // This runs once, when the class loads. A failure becomes ExceptionInInitializerError, and
    // every later use of the class then fails.
    try {
      Registry.registerKeyManager(new AesSivKeyManager(), true);
      Registry.registerPrimitiveWrapper(new AesSivPrimitiveWrapper());
    } catch (GeneralSecurityException ex) {
      throw new ExceptionInInitializerError(ex);
    }
  }
}
