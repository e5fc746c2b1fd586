package com.heytap.env;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Stand-in for the vendor's test-environment settings of the cloud-config service (com.heytap.env.TestEnv;
 * also imported as com.nearx.env.TestEnv). The test server cannot be had: its address and signature key are
 * settings (system properties {@code testenv.cloudconfig.url} and {@code testenv.cloudconfig.key}), by
 * default this machine and no key; its bundled resources are read from the class path.
 */
public final class TestEnv {
    private TestEnv() {
    }

    /** Base url of the test cloud-config server. */
    public static String cloudConfigUrl() {
        return System.getProperty("testenv.cloudconfig.url", "http://localhost:8080");
    }

    /** Public key that signs the test server's configs. */
    public static String cloudConfigSignatureKey() {
        return System.getProperty("testenv.cloudconfig.key", "");
    }

    /** A bundled config resource; throws FileNotFoundException when there is none of that name. */
    public static InputStream cloudConfigResource(String name) throws FileNotFoundException {
        InputStream in = TestEnv.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }
}
