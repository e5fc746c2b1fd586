package app.migrate;

/**
 * Policy that does nothing: migrate returns false and close has nothing to release.
 */
public class NoOpMigratePolicy extends AbsDataMigratePolicy {

    @Override
    public boolean migrate() {
        return false;
    }

    @Override
    public void close() {
    }
}
