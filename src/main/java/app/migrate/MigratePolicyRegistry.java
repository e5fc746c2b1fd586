/*
 * Shared static list of migration policies that starts empty.
 */
package app.migrate;

import java.util.ArrayList;
import java.util.List;

public class MigratePolicyRegistry {
    public static List<AbsDataMigratePolicy> policies = new ArrayList<>();
}
