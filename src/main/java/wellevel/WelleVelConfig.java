package wellevel;

/**
 * The control guide's configuration defaults; callers read {@link #DEFAULT} before calling in.
 */
public final class WelleVelConfig {
    public static final WelleVelConfig DEFAULT = new WelleVelConfig();

    /** The guide's entry page. */
    public final Entry entry = new Entry();

    /** A guide page by its index. */
    public static final class Entry {
        public final int index = 0;
    }
}
