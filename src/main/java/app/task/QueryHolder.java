/*
 * Holds the Room query callback that kind 0 of both runnables invokes.
 */
package app.task;

import androidx.room.RoomDatabase;

public final class QueryHolder {
    public RoomDatabase.QueryCallback helper;
}
