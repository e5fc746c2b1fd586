/*
 * A runtime exception carrying an integer code. The factories build it without a cause and use
 * code 0 by default. toString falls back to the cause's message or class name, and appends the
 * code only when it is nonzero; for example, newExceptionWithCode("busy", 5) prints
 * "MelodyException: busy code=5".
 */
package app.executor;

public final class MelodyException extends RuntimeException {
    public final int code;

    public MelodyException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public static MelodyException newException(String message) {
        return newExceptionWithCode(message, 0);
    }

    public static MelodyException newExceptionWithCode(String message, int code) {
        return new MelodyException(code, message, null);
    }

    @Override
    public String toString() {
        String message = getLocalizedMessage();
        Throwable cause = getCause();
        if (message == null && cause != null) {
            message = getCause().getLocalizedMessage();
        }
        StringBuilder ret = new StringBuilder("MelodyException");
        if (message != null) {
            ret.append(": ").append(message);
        } else if (cause != null) {
            ret.append(": ").append(cause.getClass().getName());
        }
        if (code != 0) {
            ret.append(" code=").append(code);
        }
        return ret.toString();
    }
}
