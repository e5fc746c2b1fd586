package app.task;

import sqlite.QueryCallback;

/**
 * Holds the helper that branch 0 receives queries through.
 */
public final class QueryHolder implements QueryCallback {
    public BaseDatabase.DbHelper helper;
}
