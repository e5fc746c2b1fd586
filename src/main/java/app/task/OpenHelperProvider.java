package app.task;

/**
 * Gives callers the z0.c_2 behind a wrapper; OpenHelperWrapper returns its delegate.
 */
public interface OpenHelperProvider {
    z0.c_2 getOpenHelper();
}
