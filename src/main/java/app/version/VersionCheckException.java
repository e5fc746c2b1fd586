/*
 * Checked exception for version checks, with or without a message.
 */
package app.version;

public class VersionCheckException extends Exception {
    public VersionCheckException() {
    }

    public VersionCheckException(String str) {
        super(str);
    }
}
